/*
 * Shows the account name and user id that PDDBManager returns from getLoginAcc in a dialog with
 * two bind buttons. Each button sends a new bundle to PDSDKLoginFragment.moveTo with the
 * PDSDKBindGuestFragment tag, and that bundle holds bind_guest_type set to bind_fb or bind_google.
 * Cancelling the dialog sends the PDSDKUserCenterFragment tag and the original arguments, and does
 * not finish the activity as BaseDialogFragment does.
 */
package com.obvanix.pd.UI.Account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.utils.PDUtils.ResourcesUtil;

public class PDSDKLookTemporaryAccount extends BaseDialogFragment implements View.OnClickListener {

    private TextView mName, mUserId;
    private Button mBindFb, mBindGoogle;

    public static PDSDKLookTemporaryAccount newInstance(Bundle bundle) {
        PDSDKLookTemporaryAccount fragment = new PDSDKLookTemporaryAccount();
        fragment.setArguments(bundle);
        fragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_temporary_account", getActivity()), container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    protected void initView(View view) {
        mName = view.findViewById(ResourcesUtil.getId("pd_sdk_temporary_account_name"));
        mUserId = view.findViewById(ResourcesUtil.getId("pd_sdk_temporary_account_userid"));
        mBindFb = view.findViewById(ResourcesUtil.getId("pd_sdk_temporary_account_bind_fb"));
        mBindGoogle = view.findViewById(ResourcesUtil.getId("pd_sdk_temporary_account_bind_google"));
    }

    @Override
    protected void initData() {
        // Precondition: getLoginAcc must return an account here, because both setText calls read
        // from it at once.
        PdAccBean acc = PDDBManager.getInstance().getLoginAcc();
        // pd_sdk_uc_account is a format string that takes the account name as its argument; the
        // user center screen uses the same string.
        mName.setText(getString(ResourcesUtil.getString("pd_sdk_uc_account"), acc.getmAcc()));
        mUserId.setText(getString(ResourcesUtil.getString("pd_sdk_uc_userid"), acc.getmUserID()));
    }

    @Override
    protected void initEvent() {
        mBindFb.setOnClickListener(this);
        mBindGoogle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // Only mBindFb and mBindGoogle get this listener, so any click that is not on mBindFb is
        // treated as bind_google.
        bundle.putString("bind_guest_type", v == mBindFb ? "bind_fb" : "bind_google");
        // The bundle is new, so the arguments this screen received are not passed on to the bind
        // screen.
        PDSDKLoginFragment.moveTo(this, "PDSDKBindGuestFragment", bundle);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back on this screen returns to the user center with the same arguments and leaves the
        // host activity open.
        PDSDKLoginFragment.moveTo(this, "PDSDKUserCenterFragment", getArguments());
    }
}
