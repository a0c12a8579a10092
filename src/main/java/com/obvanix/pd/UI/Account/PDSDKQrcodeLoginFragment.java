/*
 * Confirms a QR code login for the stored account. Confirm sends the account's token and user id,
 * plus the qrcode string from the arguments, through PDLoginRequest.PDQrcodeConfirm. The listener
 * comes from PDSDKUserCenterFragment.answer with no next tag, so it shows the server's message and
 * then finishes the activity whether the call succeeds or fails. Cancel finishes the activity
 * without making a request.
 */
package com.obvanix.pd.UI.Account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.utils.PDUtils.ResourcesUtil;

public class PDSDKQrcodeLoginFragment extends BaseDialogFragment {

    private Button mConfirm, mCancel;
    /**
     * Read once in initData, so the confirm button uses the account that was stored when the view
     * was created.
     */
    private PdAccBean mAcc;

    public static PDSDKQrcodeLoginFragment newInstance(Bundle bundle) {
        PDSDKQrcodeLoginFragment fragment = new PDSDKQrcodeLoginFragment();
        fragment.setArguments(bundle);
        fragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_qrcode_login", getActivity()), container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    protected void initView(View view) {
        mConfirm = view.findViewById(ResourcesUtil.getId("pd_sdk_qrcode_login_confirm"));
        mCancel = view.findViewById(ResourcesUtil.getId("pd_sdk_qrcode_login_cancel"));
    }

    @Override
    protected void initData() {
        mAcc = PDDBManager.getInstance().getLoginAcc();
    }

    @Override
    protected void initEvent() {
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arguments must hold a qrcode string. answer is built at click time, so it
                // captures the activity the fragment is attached to at that moment.
                PDLoginRequest.PDQrcodeConfirm(getActivity(), mAcc.getmToken(), mAcc.getmUserID(),
                        getArguments().getString("qrcode"), PDSDKUserCenterFragment.answer(PDSDKQrcodeLoginFragment.this, null));
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity, not just this dialog.
                getActivity().finish();
            }
        });
    }
}
