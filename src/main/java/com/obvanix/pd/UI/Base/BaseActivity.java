/*
 * Declares three abstract setup hooks that a subclass activity must implement; this class itself
 * never calls them.
 */
package com.obvanix.pd.UI.Base;

import android.support.v4.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();
}
