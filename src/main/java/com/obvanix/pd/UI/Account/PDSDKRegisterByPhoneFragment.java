/*
 * Reuses the whole registration screen and changes only the register type to phone, which also
 * selects the pd_sdk_regist_phone title and the pd_sdk_hint_phone hint.
 */
package com.obvanix.pd.UI.Account;

import android.os.Bundle;

import com.obvanix.utils.PDUtils.ResourcesUtil;

/** Registration with a phone number. */
public class PDSDKRegisterByPhoneFragment extends PDSDKRegistFragment {

    public static PDSDKRegisterByPhoneFragment newInstance(Bundle bundle) {
        PDSDKRegisterByPhoneFragment fragment = new PDSDKRegisterByPhoneFragment();
        fragment.setArguments(bundle);
        fragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return fragment;
    }

    @Override
    protected String getType() {
        return "phone";
    }
}
