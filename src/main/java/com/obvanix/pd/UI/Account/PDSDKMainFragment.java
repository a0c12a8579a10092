/*
 * Builds the start dialog, which cannot be cancelled; each of its five buttons passes the
 * fragment's arguments to PDSDKLoginFragment.moveTo under a screen tag. Login and register each go
 * straight to their own tag. The guest, Google and Facebook buttons share the
 * PDSDKInternationalLoginFragment tag and differ only in the international_login value written
 * into the bundle first.
 */
package com.obvanix.pd.UI.Account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.utils.PDUtils.ResourcesUtil;

/**
 * First screen when no account is stored: account login, register, guest, Google or Facebook.
 */
public class PDSDKMainFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * This is the object getArguments returns, so putting international_login into it in onClick
     * also changes the fragment's own arguments.
     */
    private Bundle mBundle;
    private Button mBtnLogin, mBtnRegist, mBtnGuest, mBtnGoogle, mBtnFacebook;

    public static PDSDKMainFragment newInstance(Bundle bundle) {
        PDSDKMainFragment fragment = new PDSDKMainFragment();
        fragment.setArguments(bundle);
        fragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        // The host swallows back on this screen, so the dialog does not close on back either.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_main", getActivity()), container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    protected void initView(View view) {
        mBtnLogin = view.findViewById(ResourcesUtil.getId("pd_sdk_main_login"));
        mBtnRegist = view.findViewById(ResourcesUtil.getId("pd_sdk_main_regist"));
        mBtnGuest = view.findViewById(ResourcesUtil.getId("pd_sdk_main_guest"));
        mBtnGoogle = view.findViewById(ResourcesUtil.getId("pd_sdk_main_google"));
        mBtnFacebook = view.findViewById(ResourcesUtil.getId("pd_sdk_main_facebook"));
    }

    @Override
    protected void initData() {
        // Precondition: newInstance must receive a non-null bundle, because the third branch of
        // onClick writes into it.
        mBundle = getArguments();
    }

    @Override
    protected void initEvent() {
        mBtnLogin.setOnClickListener(this);
        mBtnRegist.setOnClickListener(this);
        mBtnGuest.setOnClickListener(this);
        mBtnGoogle.setOnClickListener(this);
        mBtnFacebook.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are compared by reference. Any view that is neither mBtnGuest nor mBtnGoogle
        // counts as Facebook. For example, a Google tap fails the guest test, passes the Google
        // test and stores 1, replacing any value left by an earlier tap.
        if (v == mBtnLogin) {
            PDSDKLoginFragment.moveTo(this, "PDSDKLoginFragment", mBundle);
        } else if (v == mBtnRegist) {
            PDSDKLoginFragment.moveTo(this, "PDSDKRegistFragment", mBundle);
        } else {
            // 0 guest, 1 Google, 2 Facebook
            mBundle.putInt("international_login", v == mBtnGuest ? 0 : v == mBtnGoogle ? 1 : 2);
            PDSDKLoginFragment.moveTo(this, "PDSDKInternationalLoginFragment", mBundle);
        }
    }
}
