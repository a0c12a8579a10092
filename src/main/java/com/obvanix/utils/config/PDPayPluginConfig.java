/*
 * Names a payment plugin and whether to use it; PDManager.setPayPluginConfig takes a list of
 * these, and in the tests a used entry with an unknown name leaves no plugin loaded after init.
 */
package com.obvanix.utils.config;

import java.io.Serializable;

public class PDPayPluginConfig implements Serializable {

    private String mPDPayPluginName;
    private boolean mPDPayPluginUsed;

    public String getPDPayPluginName() {
        return mPDPayPluginName;
    }

    public void setPDPayPluginName(String name) {
        mPDPayPluginName = name;
    }

    public boolean getPDPayPluginUsed() {
        return mPDPayPluginUsed;
    }

    public void setPDPayPluginUsed(boolean used) {
        mPDPayPluginUsed = used;
    }
}
