/*
 * Reads one account field, shows a message if the trimmed value is empty, and otherwise posts the
 * value through PDLoginRequest.PDRetrievePassword. The listener from
 * PDSDKUserCenterFragment.answer shows a loading HUD when the request starts and then shows the
 * server's message. It passes the PDSDKLoginFragment tag and these arguments to moveTo only on
 * success and only while this fragment is still added. On failure the user stays on this screen to
 * try again.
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

import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.ResourcesUtil;

/**
 * Asks the server to retrieve the password of an account or e-mail, shows its answer and goes back
 * to the login screen.
 */
public class PDSDKRetrievePasswordFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Cached in onCreateView before the layout is inflated; the empty-field message uses it.
     */
    private Activity mActivity;
    private EditText mEtAccount;
    private Button mBtnRetrieve;

    public static PDSDKRetrievePasswordFragment newInstance(Bundle bundle) {
        PDSDKRetrievePasswordFragment fragment = new PDSDKRetrievePasswordFragment();
        fragment.setArguments(bundle);
        fragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_retrieve_password", mActivity), container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    protected void initView(View view) {
        mEtAccount = view.findViewById(ResourcesUtil.getId("pd_sdk_retrieve_account"));
        mBtnRetrieve = view.findViewById(ResourcesUtil.getId("pd_sdk_retrieve_submit"));
    }

    /**
     * Nothing to load, because the screen starts with an empty field and does not read the stored
     * account.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        mBtnRetrieve.setOnClickListener(this);
    }

    /**
     * mBtnRetrieve is the only view with this listener, so the view is not checked.
     */
    @Override
    public void onClick(View v) {
        // Trimmed, so " abc " is sent as "abc", and input made only of spaces counts as empty.
        String account = mEtAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            PDPopMsg.showMsg(mActivity, ResourcesUtil.getString("pd_sdk_error_empty_field"));
            return;
        }
        PDLoginRequest.PDRetrievePassword(mActivity, account,
                PDSDKUserCenterFragment.answer(this, "PDSDKLoginFragment"));
    }
}
