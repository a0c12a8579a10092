package com.obvanix.pd.UI.Base;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.View;

public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void initEvent();

    // back on a screen closes the translucent host activity too; screens that go back elsewhere override this
    @Override
    public void onCancel(DialogInterface dialog) {
        getActivity().finish();
    }
}
