/*
 * Connects the payment page's choice to a pay plugin. The chosen name is looked up in the map
 * given to the constructor. A matching plugin receives the activity and a bundle that carries the
 * pay item under the key pdpayItem. If no plugin matches, RESULT_CODE_FAIL is reported through
 * PDPayCallback instead.
 */
package com.obvanix.pd.UI.Payment;

import android.app.Activity;
import android.os.Bundle;

import com.obvanix.utils.CallBack.PDPayCallback;
import com.obvanix.utils.CallBack.PDPaymentResultCode;
import com.obvanix.utils.PDPayPluginInterface;
import com.obvanix.utils.UI.PDUCUnifiedWebview.PDUCPaymentWebCallBack;
import com.obvanix.utils.config.PDPayItem;

import java.util.Map;

public class ZlPaymentWebCallBackImpl implements PDUCPaymentWebCallBack {

    private Activity mActivity;
    private PDPayItem mPayItem;
    /**
     * The constructor keeps this reference rather than a copy, so later changes the owner makes to
     * the map are visible here.
     */
    private Map<String, PDPayPluginInterface> mPayPluginMaps;

    public ZlPaymentWebCallBackImpl(Activity activity, PDPayItem payItem, Map<String, PDPayPluginInterface> payPluginMaps) {
        mActivity = activity;
        mPayItem = payItem;
        mPayPluginMaps = payPluginMaps;
    }

    // A null name (page left without a choice) or an unknown one fails the payment.
    @Override
    public void onChoosePayment(String pluginName) {
        PDPayPluginInterface plugin = mPayPluginMaps.get(pluginName);
        if (plugin == null) {
            PDPayCallback.callBackPay(PDPaymentResultCode.RESULT_CODE_FAIL);
        } else {
            Bundle bundle = new Bundle();
            // putSerializable accepts only Serializable values, so PDPayItem implements
            // Serializable.
            bundle.putSerializable("pdpayItem", mPayItem);
            plugin.doPay(mActivity, bundle);
        }
    }
}
