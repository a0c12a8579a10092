/*
 * Extends the account login screen: it swaps in the spinner layout and adds to each init step
 * after the base class has run its own. The account field starts with the login_name argument. The
 * Spinner lists the names of up to five most recent stored accounts, and choosing one copies it
 * into the account field. Login, registration and retrieval clicks are still handled by the base
 * class.
 */
package com.obvanix.pd.UI.Account;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.utils.PDUtils.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The login screen with "login_name" filled in and a Spinner of the stored accounts.
 */
public class PDSDKLoginFragmentSpinner extends PDSDKLoginFragment {

    private Spinner mSpinner;

    public static PDSDKLoginFragmentSpinner newInstance(Bundle bundle) {
        PDSDKLoginFragmentSpinner fragment = new PDSDKLoginFragmentSpinner();
        fragment.setArguments(bundle);
        fragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return fragment;
    }

    @Override
    protected String getLayoutName() {
        return "pd_sdk_dialog_login_spinner";
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mSpinner = view.findViewById(ResourcesUtil.getId("pd_sdk_login_spinner"));
    }

    @Override
    protected void initData() {
        // super.initData sets mBundle, which the next line reads.
        super.initData();
        mEtAccount.setText(mBundle.getString("login_name"));
        List<String> names = new ArrayList<String>();
        // getAccList sorts by seq descending, so the most recent login comes first; with no stored
        // rows the Spinner is empty.
        for (PdAccBean bean : PDDBManager.getInstance().getmPddbMaster().getAccList(5)) {
            names.add(bean.getmAcc());
        }
        mSpinner.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, names));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mEtAccount.setText((String) parent.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
