/*
 * Shows the logged-in account's name and login type and offers change password, activation, the
 * guest-account screen and logout. Each navigation passes the fragment's own arguments to
 * PDSDKLoginFragment.moveTo. The package-level answer helper builds the request listener that the
 * QR code and retrieve-password screens share. That listener drives the progress HUD, shows the
 * message and then either finishes the activity or moves to the next screen.
 */
package com.obvanix.pd.UI.Account;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.pd.PDManager;
import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

public class PDSDKUserCenterFragment extends BaseDialogFragment implements View.OnClickListener {

    private TextView mName, mType;
    private Button mChangePassword, mActivation, mTemporary, mLogout;

    public static PDSDKUserCenterFragment newInstance(Bundle bundle) {
        PDSDKUserCenterFragment fragment = new PDSDKUserCenterFragment();
        fragment.setArguments(bundle);
        fragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_user_center", getActivity()), container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    protected void initView(View view) {
        mName = view.findViewById(ResourcesUtil.getId("pd_sdk_user_center_name"));
        mType = view.findViewById(ResourcesUtil.getId("pd_sdk_user_center_type"));
        mChangePassword = view.findViewById(ResourcesUtil.getId("pd_sdk_user_center_change_password"));
        mActivation = view.findViewById(ResourcesUtil.getId("pd_sdk_user_center_activation"));
        mTemporary = view.findViewById(ResourcesUtil.getId("pd_sdk_user_center_temporary"));
        mLogout = view.findViewById(ResourcesUtil.getId("pd_sdk_user_center_logout"));
    }

    @Override
    protected void initData() {
        PdAccBean acc = PDDBManager.getInstance().getLoginAcc();
        mName.setText(getString(ResourcesUtil.getString("pd_sdk_uc_account"), acc.getmAcc()));
        // The type text comes from PDManager.UserLoginType, not from the account bean.
        mType.setText(getString(ResourcesUtil.getString("pd_sdk_uc_type"), PDManager.getInstance().UserLoginType(getActivity())));
        // Example: the type GUEST_ACC_TYPE shows the button; null or any other type hides it with
        // GONE, so it takes up no space. Calling equalsIgnoreCase on the literal means a null type
        // does not throw.
        mTemporary.setVisibility("guest_acc_type".equalsIgnoreCase(acc.getAccountType()) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initEvent() {
        mChangePassword.setOnClickListener(this);
        mActivation.setOnClickListener(this);
        mTemporary.setOnClickListener(this);
        mLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mChangePassword) {
            PDSDKLoginFragment.moveTo(this, "PDSDKChangePasswordFragment", getArguments());
        } else if (v == mActivation) {
            PDSDKLoginFragment.moveTo(this, "PDActivationFragment", getArguments());
        } else if (v == mTemporary) {
            PDSDKLoginFragment.moveTo(this, "PDSDKLookTemporaryAccount", getArguments());
        } else {
            PDManager.getInstance().logout(getActivity());
            getActivity().finish();
        }
    }

    // shows the answer, then finishes the activity (no next tag) or, on success, moves to the next screen
    static PDHttpBase.OnRequestListener<HttpMoudleBase> answer(final DialogFragment f, final String nextTag) {
        // Captured when the listener is built, so f must be attached at that point. The callbacks
        // keep using this activity even after the fragment leaves it.
        final Activity a = f.getActivity();
        return new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            @Override
            public void onStart() {
                // The HUD appears when the request starts and is hidden in done on both outcomes.
                PDProgressHelper.getInstance().showHud(a, a.getString(ResourcesUtil.getString("pd_sdk_msg_loading")));
            }

            @Override
            public void onSuccess(int statusCode, HttpMoudleBase result) {
                // On success the server's getMsg text is shown; on failure the content string is
                // shown.
                done(result.getMsg(), true);
            }

            @Override
            public void onFailed(int statusCode, String content, Object result) {
                done(content, false);
            }

            private void done(String msg, boolean ok) {
                PDProgressHelper.getInstance().hideHud();
                PDPopMsg.showMsg(a, msg);
                // With no next tag, the activity finishes after both success and failure. With a
                // tag, failure leaves the screen open so the user can try again.
                if (nextTag == null) {
                    a.finish();
                } else if (ok && f.isAdded()) {
                    PDSDKLoginFragment.moveTo(f, nextTag, f.getArguments());
                }
            }
        };
    }
}
