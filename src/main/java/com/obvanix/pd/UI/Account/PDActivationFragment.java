/*
 * A code-entry screen inside PDSDKMainActivity. Confirming sends the trimmed code, together with
 * the logged-in account's token and userid, through PDLoginRequest.PDActivation. The reply goes to
 * the listener that PDSDKUserCenterFragment.answer builds for this screen and the user-center tag.
 * Cancelling the dialog moves back to the PDSDKUserCenterFragment screen with the same arguments.
 */
package com.obvanix.pd.UI.Account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.ResourcesUtil;

public class PDActivationFragment extends BaseDialogFragment {

    private EditText mCode;
    private Button mConfirm;

    public static PDActivationFragment newInstance(Bundle bundle) {
        PDActivationFragment fragment = new PDActivationFragment();
        fragment.setArguments(bundle);
        fragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are found before initEvent runs, because initEvent attaches the listener to
        // mConfirm.
        View view = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_activation", getActivity()), container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    protected void initView(View view) {
        mCode = view.findViewById(ResourcesUtil.getId("pd_sdk_activation_code"));
        mConfirm = view.findViewById(ResourcesUtil.getId("pd_sdk_activation_confirm"));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mCode.getText().toString().trim();
                // The text is trimmed first, so a code of only spaces is rejected here and no
                // request is sent.
                if (TextUtils.isEmpty(code)) {
                    PDPopMsg.showMsg(getActivity(), ResourcesUtil.getString("pd_sdk_error_empty_field"));
                    return;
                }
                // Needs a logged-in row: getLoginAcc returns null when no account has state 1, and
                // acc is dereferenced right away.
                PdAccBean acc = PDDBManager.getInstance().getLoginAcc();
                PDLoginRequest.PDActivation(getActivity(), acc.getmToken(), acc.getmUserID(), code,
                        PDSDKUserCenterFragment.answer(PDActivationFragment.this, "PDSDKUserCenterFragment"));
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // moveTo opens the user-center screen before dismissing this one.
        PDSDKLoginFragment.moveTo(this, "PDSDKUserCenterFragment", getArguments());
    }
}
