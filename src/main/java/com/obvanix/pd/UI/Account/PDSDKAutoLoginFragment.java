/*
 * The arguments carry login_name, token, userid and account_type. Creating the view shows the
 * name, raises a progress HUD and sends PDLoginRequest.PDAutoLogin at once, so every creation of
 * the view sends a new request. On success the reply goes to PDSDKLoginFragment.onLoginSuccess,
 * which reports to the game, stores the account and finishes the activity. On failure, or when any
 * message reaches the main-looper handler given to the request, toLoginScreen hides the HUD and
 * switches to the spinner login screen with the same arguments.
 */
package com.obvanix.pd.UI.Account;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

/**
 * Logs in with the stored token and user id; on failure shows the login screen with the spinner.
 */
public class PDSDKAutoLoginFragment extends BaseDialogFragment {

    private Activity mActivity;
    private Bundle mBundle;
    private TextView mTvName;

    public static PDSDKAutoLoginFragment newInstance(Bundle bundle) {
        PDSDKAutoLoginFragment fragment = new PDSDKAutoLoginFragment();
        fragment.setArguments(bundle);
        fragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept before inflating because the request callbacks use it after this method returns.
        mActivity = getActivity();
        View view = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_auto_login", mActivity), container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    protected void initView(View view) {
        mTvName = view.findViewById(ResourcesUtil.getId("pd_sdk_auto_login_name"));
    }

    @Override
    protected void initData() {
        // newInstance must be given a bundle; with null arguments, the getString call on the next
        // line throws.
        mBundle = getArguments();
        mTvName.setText(mBundle.getString("login_name"));
    }

    @Override
    protected void initEvent() {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                toLoginScreen();
            }
        };
        PDProgressHelper.getInstance().showHud(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_loading_autologin_tips")));
        PDLoginRequest.PDAutoLogin(handler, mActivity, mBundle.getString("token"), mBundle.getString("userid"), new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, HttpMoudleBase result) {
                PDProgressHelper.getInstance().hideHud();
                PDSDKLoginFragment.onLoginSuccess(mActivity, result, mBundle.getString("login_name"), mBundle.getString("account_type"));
            }

            @Override
            public void onFailed(int statusCode, String content, Object result) {
                // The failure content is shown first. The spinner screen then opens with
                // login_name still in the bundle, so that name fills its account field.
                PDPopMsg.showMsg(mActivity, content);
                toLoginScreen();
            }
        });
    }

    private void toLoginScreen() {
        PDProgressHelper.getInstance().hideHud();
        PDSDKLoginFragment.moveTo(this, "PDSDKLoginFragmentSpinner", mBundle);
    }
}
