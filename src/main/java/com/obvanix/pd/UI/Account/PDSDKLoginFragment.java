/*
 * Base of the spinner variant. onCreateView inflates the layout named by getLayoutName, then runs
 * initView, initData and initEvent, and a subclass may extend each of these steps. One click
 * listener sends the register and retrieve buttons to their screens through moveTo and every other
 * click to doLogin. The static onLoginSuccess and moveTo are also called from the auto-login,
 * activation and password screens, so changing them changes those flows too.
 */
package com.obvanix.pd.UI.Account;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import org.json.JSONObject;

/**
 * Account and password login, with links to registration and password retrieval.
 */
public class PDSDKLoginFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Protected so that PDSDKLoginFragmentSpinner can use the activity, the arguments and the
     * account field. All three are set during onCreateView.
     */
    protected Activity mActivity;
    protected Bundle mBundle;
    protected EditText mEtAccount;
    private EditText mEtPassword;
    private Button mBtnLogin, mBtnRegist, mBtnRetrieve;

    public static PDSDKLoginFragment newInstance(Bundle bundle) {
        PDSDKLoginFragment fragment = new PDSDKLoginFragment();
        fragment.setArguments(bundle);
        fragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(ResourcesUtil.getLayout(getLayoutName(), mActivity), container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    /**
     * A subclass may return another layout name, but that layout must still hold every id that
     * initView looks up.
     */
    protected String getLayoutName() {
        return "pd_sdk_dialog_login";
    }

    @Override
    protected void initView(View view) {
        mEtAccount = view.findViewById(ResourcesUtil.getId("pd_sdk_login_account"));
        mEtPassword = view.findViewById(ResourcesUtil.getId("pd_sdk_login_password"));
        mBtnLogin = view.findViewById(ResourcesUtil.getId("pd_sdk_login_submit"));
        mBtnRegist = view.findViewById(ResourcesUtil.getId("pd_sdk_login_to_regist"));
        mBtnRetrieve = view.findViewById(ResourcesUtil.getId("pd_sdk_login_to_retrieve"));
    }

    @Override
    protected void initData() {
        mBundle = getArguments();
    }

    @Override
    protected void initEvent() {
        mBtnLogin.setOnClickListener(this);
        mBtnRegist.setOnClickListener(this);
        mBtnRetrieve.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnRegist) {
            moveTo(this, "PDSDKRegistFragment", mBundle);
        } else if (v == mBtnRetrieve) {
            moveTo(this, "PDSDKRetrievePasswordFragment", mBundle);
        } else {
            doLogin();
        }
    }

    private void doLogin() {
        // Only the account is trimmed; the password is sent as typed. If either is empty, a
        // message is shown and no request is made.
        final String account = mEtAccount.getText().toString().trim();
        String password = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            PDPopMsg.showMsg(mActivity, ResourcesUtil.getString("pd_sdk_error_empty_field"));
            return;
        }
        PDProgressHelper.getInstance().showHud(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_msg_logining")));
        PDLoginRequest.PDAccountLogin(mActivity, account, password, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, HttpMoudleBase result) {
                PDProgressHelper.getInstance().hideHud();
                // The stored account name is the trimmed text typed here, with account type
                // "pd_acc_type".
                onLoginSuccess(mActivity, result, account, "pd_acc_type");
            }

            @Override
            public void onFailed(int statusCode, String content, Object result) {
                // The screen stays open for another try after the failure content is shown.
                PDProgressHelper.getInstance().hideHud();
                PDPopMsg.showMsg(mActivity, content);
            }
        });
    }

    /** Shared finish of the login, register and auto-login screens. */
    static void onLoginSuccess(Activity activity, HttpMoudleBase result, String account, String accountType) {
        JSONObject data = result.getData();
        // optString returns "" for a missing key, so a reply without token or userid is still
        // reported as a success, with empty values. For example, data {"token":"t1","userid":"42"}
        // gives a bundle with token t1 and userid 42.
        String token = data.optString("token");
        String userid = data.optString("userid");
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("userid", userid);
        // The game is told before the account is written, so code inside its onLoginResult still
        // sees the previously stored login.
        PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
        // The login type is "ACCOUNT" for every caller, and the account becomes the newest,
        // logged-in row.
        PDDBManager.getInstance().login(account, token, userid, "ACCOUNT", accountType);
        activity.finish();
    }

    /** Opens the screen named by tag in PDSDKMainActivity and closes the given one. */
    static void moveTo(DialogFragment fragment, String tag, Bundle bundle) {
        ((PDSDKMainActivity) fragment.getActivity()).changeDialogFragment(tag, bundle);
        // dismissAllowingStateLoss does not throw if the activity has already saved its state,
        // whereas dismiss would.
        fragment.dismissAllowingStateLoss();
    }
}
