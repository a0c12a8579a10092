/*
 * Collects an account and a password, rejects either one if empty, and sends both with getType()
 * to PDRegisterRequest.RegistByAccount while a progress HUD is shown. Subclasses override only
 * getType, which selects the title, the hint and the register type sent to the server, so the
 * layout and the flow are shared. On success the result and the trimmed account go to
 * PDSDKLoginFragment.onLoginSuccess with pd_acc_type. On failure the HUD is hidden and the failure
 * content is shown. The phone and e-mail buttons pass the arguments to moveTo with the matching
 * subclass tag.
 */
package com.obvanix.pd.UI.Account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.pd.httpResquest.PDRegisterRequest;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

/**
 * Account and password registration; the phone and e-mail screens only change getType().
 */
public class PDSDKRegistFragment extends BaseDialogFragment implements View.OnClickListener {

    private Activity mActivity;
    private Bundle mBundle;
    private TextView mTvTitle;
    private EditText mEtAccount, mEtPassword;
    private Button mBtnRegist, mBtnPhone, mBtnEmail;

    /**
     * Each subclass needs its own factory because this static one always creates the base type.
     */
    public static PDSDKRegistFragment newInstance(Bundle bundle) {
        PDSDKRegistFragment fragment = new PDSDKRegistFragment();
        fragment.setArguments(bundle);
        fragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return fragment;
    }

    /** Register type sent to the server: "account", "phone" or "email". */
    protected String getType() {
        return "account";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must be set before initView, because the layout lookup, doRegist and both request
        // callbacks all use mActivity.
        mActivity = getActivity();
        View view = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_regist", mActivity), container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    protected void initView(View view) {
        mTvTitle = view.findViewById(ResourcesUtil.getId("pd_sdk_regist_title"));
        mEtAccount = view.findViewById(ResourcesUtil.getId("pd_sdk_regist_account"));
        mEtPassword = view.findViewById(ResourcesUtil.getId("pd_sdk_regist_password"));
        mBtnRegist = view.findViewById(ResourcesUtil.getId("pd_sdk_regist_submit"));
        mBtnPhone = view.findViewById(ResourcesUtil.getId("pd_sdk_regist_to_phone"));
        mBtnEmail = view.findViewById(ResourcesUtil.getId("pd_sdk_regist_to_email"));
    }

    @Override
    protected void initData() {
        mBundle = getArguments();
        // Title and hint strings are named after the type, e.g. pd_sdk_regist_phone, pd_sdk_hint_phone.
        mTvTitle.setText(ResourcesUtil.getString("pd_sdk_regist_" + getType()));
        mEtAccount.setHint(ResourcesUtil.getString("pd_sdk_hint_" + getType()));
    }

    @Override
    protected void initEvent() {
        mBtnRegist.setOnClickListener(this);
        mBtnPhone.setOnClickListener(this);
        mBtnEmail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnPhone) {
            PDSDKLoginFragment.moveTo(this, "PDSDKRegisterByPhoneFragment", mBundle);
        } else if (v == mBtnEmail) {
            PDSDKLoginFragment.moveTo(this, "PDSDKRegisterByEmailFragment", mBundle);
        } else {
            doRegist();
        }
    }

    private void doRegist() {
        // Only the account is trimmed. The password is sent exactly as typed, so a password made
        // only of spaces passes the empty check.
        final String account = mEtAccount.getText().toString().trim();
        String password = mEtPassword.getText().toString();
        // Example: the account "  " trims to "", so the message is shown and no request is sent.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            PDPopMsg.showMsg(mActivity, ResourcesUtil.getString("pd_sdk_error_empty_field"));
            return;
        }
        // onStart does nothing, so this line is the only place the HUD is shown; both onSuccess
        // and onFailed hide it.
        PDProgressHelper.getInstance().showHud(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_msg_registering")));
        PDRegisterRequest.RegistByAccount(mActivity, getType(), account, password, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, HttpMoudleBase result) {
                PDProgressHelper.getInstance().hideHud();
                // Uses the trimmed account captured in the final local, not a new read of the
                // field.
                PDSDKLoginFragment.onLoginSuccess(mActivity, result, account, "pd_acc_type");
            }

            @Override
            public void onFailed(int statusCode, String content, Object result) {
                PDProgressHelper.getInstance().hideHud();
                // content is whatever failure text the network layer passes in.
                PDPopMsg.showMsg(mActivity, content);
            }
        });
    }
}
