/*
 * Reuses the whole registration screen and changes only the register type to email, which also
 * selects the pd_sdk_regist_email title and the pd_sdk_hint_email hint.
 */
package com.obvanix.pd.UI.Account;

import android.os.Bundle;

import com.obvanix.utils.PDUtils.ResourcesUtil;

/** Registration with an e-mail address. */
public class PDSDKRegisterByEmailFragment extends PDSDKRegistFragment {

    public static PDSDKRegisterByEmailFragment newInstance(Bundle bundle) {
        PDSDKRegisterByEmailFragment fragment = new PDSDKRegisterByEmailFragment();
        fragment.setArguments(bundle);
        fragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return fragment;
    }

    @Override
    protected String getType() {
        return "email";
    }
}
