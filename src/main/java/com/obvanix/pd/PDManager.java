/*
 * Acts as the process-wide entry point that a game calls to set up the SDK, sign in and out, pay,
 * show the floating window and forward Activity lifecycle events. init must run first: it stores
 * the context, info objects and result callback, and loads one payment plugin per enabled config
 * entry into a name-keyed map by reflection. Later calls read that shared state. Payment and every
 * lifecycle hook fan out over the loaded plugins. Account screens are opened as Activities whose
 * Bundle carries an integer "content" code.
 */
package com.obvanix.pd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.pd.UI.FloatWindows.PDFloatWebActivity;
import com.obvanix.pd.UI.FloatWindows.PDFloatWindowsManger;
import com.obvanix.pd.UI.Payment.ZlPaymentWebCallBackImpl;
import com.obvanix.pd.config.PDGanmeInfo;
import com.obvanix.pd.config.PDInfo;
import com.obvanix.pd.qrcode.PdQrcode;
import com.obvanix.utils.CallBack.OnPDHandleCallback;
import com.obvanix.utils.CallBack.PDPayCallback;
import com.obvanix.utils.CallBack.PDPaymentResultCode;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDPayPluginInterface;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.PDUtils.SPUtils;
import com.obvanix.utils.PDUtils.SystemUtils;
import com.obvanix.utils.SystemUtils.SystemInfo;
import com.obvanix.utils.UI.PDUCUnifiedWebview.PDUCPaymentActivity;
import com.obvanix.utils.config.PDHttpContants;
import com.obvanix.utils.config.PDPayItem;
import com.obvanix.utils.config.PDPayPluginConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PDManager {

    /**
     * Set by init; setPdGameInfo and the Update methods read it to get the network state,
     * hideFloatWindow treats null as "not initialised", and PDSDKonActivityResult casts it to
     * Activity.
     */
    private Context context;
    private PDInfo pdInfo;
    private PDGanmeInfo pdGameInfo;
    /**
     * Filled only by addPayPluginMaps, which creates it before inserting, so in the shown code a
     * non-null map always holds at least one plugin; null means nothing loaded yet.
     */
    private Map<String, PDPayPluginInterface> payPluginMaps;
    private Activity mActivity;
    /**
     * Read by init through getPdPayPluginConfig, so it has to be set before init to take effect.
     */
    private List<PDPayPluginConfig> pdPayPluginConfigs ;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private Bundle mLoginBundle;

    public Bundle getmLoginBundle() {
        return mLoginBundle;
    }

    public void setmLoginBundle(Bundle mLoginBundle) {
        this.mLoginBundle = mLoginBundle;
    }

    public void setPayPluginConfig(List<PDPayPluginConfig> pdPayPluginConfList) {
        // A null or empty list is swapped for a one-entry default list holding a single enabled
        // config, so init always has at least one plugin to try.
        if (pdPayPluginConfList == null ||pdPayPluginConfList.size()<1)
        {
            PDPayPluginConfig configDef = new PDPayPluginConfig() ;
            configDef.setPDPayPluginName("Google");
            configDef.setPDPayPluginUsed(true);
            List<PDPayPluginConfig>  listDef =  new ArrayList<PDPayPluginConfig>();
            listDef.add(configDef);
            pdPayPluginConfigs = listDef ;
        }
        else{
            pdPayPluginConfigs = pdPayPluginConfList ;
        }


    }


    public List<PDPayPluginConfig>  getPdPayPluginConfig()
    {
        // Applies the same default as setPayPluginConfig and stores it, so a later call returns
        // the same list instance.
        if (pdPayPluginConfigs == null ||pdPayPluginConfigs.size()<1)
        {
            PDPayPluginConfig configDef = new PDPayPluginConfig() ;
            configDef.setPDPayPluginName("Google");
            configDef.setPDPayPluginUsed(true);
            List<PDPayPluginConfig>  listDef =  new ArrayList<PDPayPluginConfig>();
            listDef.add(configDef);
            pdPayPluginConfigs = listDef ;
        }
        return pdPayPluginConfigs ;
    }



    /**
     * Creates the map lazily; a repeated key replaces the plugin stored earlier, so two config
     * entries with the same name leave only the later one.
     */
    public void addPayPluginMaps(String strKey, PDPayPluginInterface PDInterface) {
        if (payPluginMaps == null) {
            payPluginMaps = new HashMap<>();
        }
        payPluginMaps.put(strKey, PDInterface);
    }

    public PDPayPluginInterface getPayPluginInInterface(String strKey) {
        // Returns null both before any plugin has loaded and for an unknown key, so callers cannot
        // tell these cases apart.
        if (payPluginMaps == null || !payPluginMaps.containsKey(strKey)) {
            return null;
        } else {
            return payPluginMaps.get(strKey);
        }
    }

    public void setActivityIP(String strActivity)
    {
        // Writes a static field, so the value holds for the whole process and not just this
        // instance.
        PDHttpContants.strActivity = strActivity ;
    }

    public void init(Context context, PDInfo pdinfo, OnPDHandleCallback callback) {
        try {
            // The callback is registered first so that the failure result from the outer catch can
            // still reach the caller.
            PDReflectResult.setHandleCallback(callback);
            //初始化facebook 设置
            FacebookSdk.sdkInitialize(context);
            // The context is cast to Activity here, so passing a non-Activity context throws, the
            // outer catch runs and init reports failure.
            AppEventsLogger.activateApp(((Activity) context).getApplication());

            PDLog.setIsDebug(pdinfo.getDebugMoudle());
            // The context is stored before setPdGameInfo, which reads it to fill in the network
            // state.
            this.setContext(context);
            this.setPdInfo(pdinfo);
            this.setPdGameInfo(new PDGanmeInfo());
            ResourcesUtil.init(context);
            SPUtils.initSPUtils(context);

            SystemInfo.getInstance().setAppkey(pdinfo.getAppKey());

            if (PDDBManager.getInstance() != null) {
                PDDBManager.getInstance().init(context, pdinfo.getAppKey());
            }

            try {
                List<PDPayPluginConfig> t_config = getPdPayPluginConfig();
                // Plugins are loaded in list order. An entry is skipped when it is disabled, its
                // name is null or its name is a single character.
                for (int i = 0; i < t_config.size(); i++) {
                    PDPayPluginConfig payPluginConfig = t_config.get(i);

                    String strPluginName = payPluginConfig.getPDPayPluginName();
                    if (payPluginConfig.getPDPayPluginUsed() && strPluginName != null && strPluginName.length() > 1) {

                        // The plugin class is looked up from the lowercased name, e.g. "Google"
                        // becomes com.obvanix.sdk.payplugin.google.Impl.PayAccessImpl, and it
                        // needs a public no-argument constructor.
                        String strfindPluginListName = String.format("com.obvanix.sdk.payplugin.%s.Impl.PayAccessImpl", strPluginName.toLowerCase());
                        try {
                            Class<?> channelAccessClass = Class.forName(strfindPluginListName);
                            PDPayPluginInterface t_PayInterFace = (PDPayPluginInterface) channelAccessClass.newInstance();
                            if (t_PayInterFace != null) {
                                Bundle bundlePayConfig = new Bundle();
                                bundlePayConfig.putSerializable("pdpaypluginconfig", payPluginConfig);
                                t_PayInterFace.init(context, pdinfo.getDebugMoudle(), bundlePayConfig);

                                // The map key is the configured name as written, not the
                                // lowercased form used to find the class, so later lookups must
                                // use the original case.
                                addPayPluginMaps(payPluginConfig.getPDPayPluginName(), t_PayInterFace);
                            }
                        } catch (Exception e) {
                            // A plugin whose class is missing or cannot be created is only printed
                            // and skipped; the remaining entries still load.
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {

            }
            // Success is reported even if every pay plugin failed, because those failures are
            // caught above; a database failure goes on to the outer catch and reports failure.
            PDReflectResult.callBackInit(ResultCode.RESULT_CODE_SUCCESS);
        } catch (Exception e) {
            PDLog.e(e);
            PDReflectResult.callBackInit(ResultCode.RESULT_CODE_FAIL);
        }
    }

    /**
     * Adds a "content" code to the caller's Bundle in place and opens the main account Activity. A
     * null Bundle throws inside the try, is logged, and no screen opens.
     */
    public void login(Context context, Bundle bundle) {
        try {
            Intent intent = new Intent(context, PDSDKMainActivity.class);
            bundle.putInt("content", 1001);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            PDLog.e(e);
        }
    }

    /**
     * Same as the plain login, but with a different "content" code and the type stored under
     * "international_login" for the account Activity to read.
     */
    public void login(Context context, Bundle bundle, int type) {
        try {
            Intent intent = new Intent(context, PDSDKMainActivity.class);
            bundle.putInt("content", 1013);
            bundle.putInt("international_login", type);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            PDLog.e(e);
        }
    }

    /**
     * Opens the same account Activity as login, with its own "content" code.
     */
    public void bindGuest(Context context, Bundle bundle) {
        try {
            Intent intent = new Intent(context, PDSDKMainActivity.class);
            bundle.putInt("content", 1012);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            PDLog.e(e);
        }
    }

    /**
     * Returns "" when there is no logged-in account or the lookup throws; any account type not
     * listed maps to "obvanix".
     */
    public String UserLoginType(Context context){
        String res = "";
        try {
            PdAccBean mPDLoginBean = PDDBManager.getInstance().getLoginAcc();
            // The null check is needed because a switch on a null String throws
            // NullPointerException.
            if(mPDLoginBean.getAccountType() == null){
                PDLog.d("未找到登陆的账号");
            }else {
                switch (mPDLoginBean.getAccountType()){
                    case "guest_acc_type":
                        res = "guest";
                        break;
                    case "fb_acc_type":
                        res = "facebook";
                        break;
                    case "gp_acc_type":
                        res = "google";
                        break;
                    default:
                        res = "obvanix";
                }
            }
        }catch (Exception e){
            PDLog.e(e);
        }
        return res ;
    }

    /**
     * A failed database logout is only printed. The game info is still reset and the window
     * hidden, and success is reported with an empty Bundle either way.
     */
    public void logout(Activity activity) {
        try {
            if (PDDBManager.getInstance() != null) {
                PDDBManager.getInstance().logout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //清理游戏信息
        Bundle bundle = new Bundle();
        // Replacing the game info also refreshes its network state, so this relies on init having
        // stored the context.
        PDManager.getInstance().setPdGameInfo(new PDGanmeInfo());
        //隐藏悬浮窗口
        PDManager.getInstance().hideFloatWindow(activity);
        PDReflectResult.callBackLogout(ResultCode.RESULT_CODE_SUCCESS, bundle);
    }

    @Deprecated
    public void usercenter(Context context, Bundle bundle) {


        try {
            Intent intent = new Intent(context, PDSDKMainActivity.class);
            bundle.putInt("content", 1003);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            PDLog.e(e);
        }
    }

    /**
     * Shows the window at offset 0, the same as the two-argument overload with offset 0.
     */
    public void showFloatWindow(Activity activity) {
        PDDBManager.getInstance().getmPddbMaster().getLoginAcc();
        PDFloatWindowsManger.showFloatWindow(activity, 0);
    }

    public void showFloatWindow(Activity activity,int offset) {
        PDFloatWindowsManger.showFloatWindow(activity,offset);
    }

    public void hideFloatWindow(Activity activity) {

        // Does nothing until init has stored a context, so logout before init skips hiding.
        if (getContext() != null){
            PDFloatWindowsManger.hideFloatWindow(activity);
        }

    }


    /**
     * Opens the floating web page. The tips point is hidden only after startActivity returns
     * without throwing.
     */
    public void usercenter(Activity activity) {
        try {
            Intent intent = new Intent(activity, PDFloatWebActivity.class);
            activity.startActivity(intent);
            //隐藏红点
            PDFloatWindowsManger.hideTipsPoint();
        } catch (Exception e) {
            PDLog.e(e);
        }
    }


    public void callTipsPoint() {
        try {
            PDFloatWindowsManger.callTipsPoint();
        } catch (Exception e) {
            PDLog.e(e);
        }
    }


    public void hideTipsPoint() {
        try {
            PDFloatWindowsManger.hideTipsPoint();
        } catch (Exception e) {
            PDLog.e(e);
        }
    }


    /**
     * With no plugins loaded it reports payment failure at once. With exactly one it pays through
     * that plugin directly. With two or more, for example two enabled configs that both loaded, it
     * takes the "pdpayItem" item from the Bundle and opens a web page that is handed every plugin.
     */
    public void dopay(Context context, Bundle bundle) {

        if (payPluginMaps == null) {
            PDPayCallback.callBackPay(PDPaymentResultCode.RESULT_CODE_FAIL);
        } else {
            if (payPluginMaps.size() == 1) {
                for (String key : payPluginMaps.keySet()) {
                    PDPayPluginInterface oneInterface = payPluginMaps.get(key);
                    oneInterface.doPay(context, bundle);
                }
            } else if (payPluginMaps.size() > 1) {
                PDPayItem mpdPayItem = (PDPayItem) bundle.getSerializable("pdpayItem");
                // Here the context must be an Activity; the cast is not guarded, so anything else
                // throws to the caller.
                PDUCPaymentActivity.CreateWebView(context, new ZlPaymentWebCallBackImpl((Activity) context, mpdPayItem, payPluginMaps));
            }
        }
    }

    //扫描二维码登录
    public void doStartQRLogin(Context context, Bundle bundle) {
        PdQrcode.PdhandleqrcodeConfirm(context, bundle);
    }


    /**
     * 0 copies the wider field set, 1 and 2 copy the same five server and role fields, and any
     * other value is silently ignored. All branches write into pdGameInfo, so init must have run
     * first.
     */
    public void updateUserInfo(PDGanmeInfo pdGanmeInfo,int UserInfoType) {
        switch (UserInfoType) {
            case 0:
                UpdateBasePdGanmeInfo(pdGanmeInfo);
                break;
            case 1:
                UpdateLevelUpPdGanmeInfo(pdGanmeInfo);
                break;
            case 2:
                UpdateCreateRolePdGanmeInfo(pdGanmeInfo);
                break;
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The holder class is initialised on the first call only, and the JVM's class initialisation
     * makes that creation happen once even across threads.
     */
    public static PDManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static PDManager instance = new PDManager();
    }

    public PDInfo getPdInfo() {
        return pdInfo;
    }

    public void setPdInfo(PDInfo pdInfo) {
        this.pdInfo = pdInfo;
    }


    public PDGanmeInfo getPdGameInfo() {
        return pdGameInfo;
    }

    public void setPdGameInfo(PDGanmeInfo pdGameInfo) {
        // A null argument throws here, because the network state is set on it right away.
        this.pdGameInfo = pdGameInfo;
        this.pdGameInfo.setNetState(SystemUtils.getNetState(context));
    }

    /**
     * Copies ten fields and refreshes the network state; unlike UpdatePdGanmeInfo it leaves the
     * channel id unchanged.
     */
    public void UpdateBasePdGanmeInfo(PDGanmeInfo pdGanmeInfo) {
        this.pdGameInfo.setServerId(pdGanmeInfo.getServerId());
        this.pdGameInfo.setServerName(pdGanmeInfo.getServerName());
        this.pdGameInfo.setRoleId(pdGanmeInfo.getRoleId());
        this.pdGameInfo.setRoleLevel(pdGanmeInfo.getRoleLevel());
        this.pdGameInfo.setRolename(pdGanmeInfo.getRolename());
        this.pdGameInfo.setBalance(pdGanmeInfo.getBalance());
        this.pdGameInfo.setVipLevel(pdGanmeInfo.getVipLevel());
        this.pdGameInfo.setPartyName(pdGanmeInfo.getPartyName());
        this.pdGameInfo.setPushInfo(pdGanmeInfo.getPushInfo());
        this.pdGameInfo.setChannelOid(pdGanmeInfo.getChannelOid());
        this.pdGameInfo.setNetState(SystemUtils.getNetState(context));
    }

    /**
     * Copies only server and role identity and level; balance, VIP level and the other fields keep
     * their old values.
     */
    public void UpdateCreateRolePdGanmeInfo(PDGanmeInfo pdGanmeInfo) {
        this.pdGameInfo.setServerId(pdGanmeInfo.getServerId());
        this.pdGameInfo.setServerName(pdGanmeInfo.getServerName());
        this.pdGameInfo.setRoleId(pdGanmeInfo.getRoleId());
        this.pdGameInfo.setRoleLevel(pdGanmeInfo.getRoleLevel());
        this.pdGameInfo.setRolename(pdGanmeInfo.getRolename());
    }


    public void UpdateLevelUpPdGanmeInfo(PDGanmeInfo pdGanmeInfo) {
        this.pdGameInfo.setServerId(pdGanmeInfo.getServerId());
        this.pdGameInfo.setServerName(pdGanmeInfo.getServerName());
        this.pdGameInfo.setRoleId(pdGanmeInfo.getRoleId());
        this.pdGameInfo.setRoleLevel(pdGanmeInfo.getRoleLevel());
        this.pdGameInfo.setRolename(pdGanmeInfo.getRolename());

    }


    /**
     * The fullest update: the fields of UpdateBasePdGanmeInfo plus the channel id. updateUserInfo
     * never selects it, so callers must call it directly.
     */
    public void UpdatePdGanmeInfo(PDGanmeInfo pdGanmeInfo) {
        this.pdGameInfo.setServerId(pdGanmeInfo.getServerId());
        this.pdGameInfo.setServerName(pdGanmeInfo.getServerName());
        this.pdGameInfo.setRoleId(pdGanmeInfo.getRoleId());
        this.pdGameInfo.setRoleLevel(pdGanmeInfo.getRoleLevel());
        this.pdGameInfo.setRolename(pdGanmeInfo.getRolename());
        this.pdGameInfo.setBalance(pdGanmeInfo.getBalance());
        this.pdGameInfo.setVipLevel(pdGanmeInfo.getVipLevel());
        this.pdGameInfo.setPartyName(pdGanmeInfo.getPartyName());
        this.pdGameInfo.setPushInfo(pdGanmeInfo.getPushInfo());
        this.pdGameInfo.setChannelOid(pdGanmeInfo.getChannelOid());
        this.pdGameInfo.setChannelId(pdGanmeInfo.getChannelId());
        this.pdGameInfo.setNetState(SystemUtils.getNetState(context));

    }


    /**
     * Before any plugin loads this is a no-op. Otherwise every plugin receives the event in
     * HashMap order, which is unspecified, and the same holds for the other lifecycle forwarders
     * below.
     */
    public void PDSDKonResume(Activity activity) {
        if (payPluginMaps == null) {
            return;
        }
        for (String key : payPluginMaps.keySet()) {
            PDPayPluginInterface oneInterface = payPluginMaps.get(key);
            oneInterface.onResume(activity);
        }
    }

    /**
     * Forwards the pause event to each loaded plugin; nothing is called if none loaded.
     */
    public void PDSDKonPause(Activity activity) {
        if (payPluginMaps == null) {
            return;
        }
        for (String key : payPluginMaps.keySet()) {
            PDPayPluginInterface oneInterface = payPluginMaps.get(key);
            oneInterface.onPause(activity);
        }
    }

    /**
     * Forwards the stop event to each loaded plugin; nothing is called if none loaded.
     */
    public void PDSDKonStop(Activity activity) {
        if (payPluginMaps == null) {
            return;
        }
        for (String key : payPluginMaps.keySet()) {
            PDPayPluginInterface oneInterface = payPluginMaps.get(key);
            oneInterface.onStop(activity);
        }
    }

    /**
     * Forwards the destroy event but keeps the plugins in the map, so a later init adds to or
     * replaces entries rather than starting from empty.
     */
    public void PDSDKonDestroy(Activity activity) {
        if (payPluginMaps == null) {
            return;
        }
        for (String key : payPluginMaps.keySet()) {
            PDPayPluginInterface oneInterface = payPluginMaps.get(key);
            oneInterface.onDestroy(activity);
        }
    }


    /**
     * Forwards the restart event to each loaded plugin; nothing is called if none loaded.
     */
    public void PDSDKonRestart(Activity activity) {
        if (payPluginMaps == null) {
            return;
        }
        for (String key : payPluginMaps.keySet()) {
            PDPayPluginInterface oneInterface = payPluginMaps.get(key);
            oneInterface.onRestart(activity);
        }
    }


    /**
     * Forwards the start event to each loaded plugin; nothing is called if none loaded.
     */
    public void PDSDKonStart(Activity activity) {
        if (payPluginMaps == null) {
            return;
        }
        for (String key : payPluginMaps.keySet()) {
            PDPayPluginInterface oneInterface = payPluginMaps.get(key);
            oneInterface.onStart(activity);
        }
    }

    public void PDSDKonActivityResult(int requestCode,int resultCode,Intent data){
        if (payPluginMaps == null) {
            return;
        }
        for (String key : payPluginMaps.keySet()) {
            PDPayPluginInterface oneInterface = payPluginMaps.get(key);
            // Plugins receive the context stored by init, cast to Activity, rather than the
            // Activity that actually received the result.
            oneInterface.onActivityResult((Activity) context,requestCode,resultCode,data);
        }
    }

    public void PDSetDebugAccountURL(String debugAccountUrl){
        // Each debug URL setter delegates to a static setter, so the override applies to the whole
        // process.
        PDHttpContants.PDSetAccountDebugUrl(debugAccountUrl);
    }

    public void PDSetDebugUserCenterURL(String debugUserCenterURl){
        PDHttpContants.PDSetUserCenterDebugUrl(debugUserCenterURl);
    }

    public void PDSetDebugBillingURL(String debugBillingUrl){
        PDHttpContants.PDSetBillingDebugUrl(debugBillingUrl);
    }

    public void PDSetDebugPaymentWebURL(String debugURl){
        PDHttpContants.PDSetPaymentPluginDebugUrl(debugURl);
    }
}
