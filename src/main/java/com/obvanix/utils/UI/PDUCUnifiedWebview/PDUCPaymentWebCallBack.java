package com.obvanix.utils.UI.PDUCUnifiedWebview;

public interface PDUCPaymentWebCallBack {

    // pluginName is null when the page was left without a choice
    void onChoosePayment(String pluginName);
}
