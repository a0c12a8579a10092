/*
 * A dialog that only inflates the loading layout in the shared SDK dialog style. It finds no views
 * and sets no listeners, so it shows what the layout holds and reacts to no input. onCreateView
 * still follows the same initView, initData, initEvent order as the other SDK screens.
 */
package com.obvanix.pd.UI.Account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.utils.PDUtils.ResourcesUtil;

public class PDLoadingDialogFragment extends BaseDialogFragment {

    public static PDLoadingDialogFragment newInstance(Bundle bundle) {
        PDLoadingDialogFragment fragment = new PDLoadingDialogFragment();
        fragment.setArguments(bundle);
        fragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_loading", getActivity()), container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
    }
}
