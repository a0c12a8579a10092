/*
 * Keeps one shared instance that checks Android runtime permissions and leads the user through
 * dialogs until the permissions are granted or refused. initPermissionUtils must run first,
 * because every check, request and dialog uses the stored activity and its application context. A
 * check saves the request in mPermissionInfo and the caller's callback in shared fields. It then
 * shows a tips dialog, and the dialog's confirm button starts the system request. The host
 * activity must pass its onRequestPermissionsResult and onActivityResult calls here, so that each
 * outcome reaches the latest callback as success, a warning dialog, a failure or a settings-page
 * prompt.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import com.obvanix.utils.PDUtils.ResourcesUtil;

import java.util.ArrayList;

public class PermissionCheckUtils {

    public static final String PD_STORAGE_PERMISSIONS = "storage";
    public static final String PD_RECORD_PERMISSIONS = "record";
    public static final String PD_CAMERA_PERMISSIONS = "camera";
    public static final int PLATFORM_STORAGE_PERMISSION_REQUEST_CODE = 1987101401;
    public static final int PLATFORM_RECORD_PERMISSION_REQUEST_CODE = 1987101402;
    private static final PermissionCheckUtils ourInstance = new PermissionCheckUtils();
    public static final String[] PLATFORM_STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String[] PLATFORM_RECORD_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO
    };

    public static final String[] PLATFORM_CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA
    };
    public static final String[] PLATFORM_ALL_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
    };

    /**
     * Fallback list used by checkAndrequestPermissionWithType when the type string names no known
     * permission or cannot be parsed.
     */
    public static final String[] PLATFORM_LOGIN_ALL_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final int PLATFORM_ALL_PERMISSION_REQUEST_CODE = 1987101403;
    public static final int PLATFORM_CAMERA_PERMISSION_REQUEST_CODE = 1987101404;
    public static final int PLATFORM_ALL_PERMISSION_LOGIN_REQUEST_CODE = 1987101405;
    /**
     * Request code for the app-details settings page; onActivityResult matches it to report the
     * return from settings.
     */
    public static final int PLATFORM_SETTTING_PERMISSION_CODE = 1987101406;

    private boolean isStorage = false;
    private boolean isRecord = false;
    /**
     * Permission named in the last settings dialog, stored when one of its buttons is pressed and
     * read back in onActivityResult.
     */
    private String mSettingPermission;
    /**
     * Lets the warning dialog appear at most once per check: showTipsDialog sets it to true, and
     * the warning's retry button sets it to false.
     */
    private boolean isNeedShowWarning = true;
    /**
     * onSuccess means everything is granted or nothing needs granting. onFailrd means there is no
     * activity, the user cancelled the warning or denied its retry again. The last two methods pass
     * the permission string as type.
     */
    public interface CheckLoginPermissionCallback{
        void onSuccess(String msg);
        void onFailrd(String msg);

        /**
         * Called from onActivityResult after the user comes back from the settings page; grant
         * state is not checked again here.
         */
        void onPermissionSetting(String msg,String type);
        /**
         * Called when the user presses Exit in the settings dialog instead of opening settings.
         */
        void onPermissionSettingExit(String msg,String type);

    }

    /**
     * Holds one request (dialog texts, permissions and the request code) so the warning dialog can
     * repeat the same request.
     */
    public class PermissionInfo{
        private String tips;
        private String warning;
        private String[] permissions;
        private int callBackCode;

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getWarning() {
            return warning;
        }

        public void setWarning(String warning) {
            this.warning = warning;
        }

        public String[] getPermissions() {
            return permissions;
        }

        public void setPermissions(String[] permissions) {
            this.permissions = permissions;
        }

        public int getCallBackCode() {
            return callBackCode;
        }

        public void setCallBackCode(int callBackCode) {
            this.callBackCode = callBackCode;
        }
    }

    /**
     * The latest request; each check replaces it, and the warning dialog re-sends it.
     */
    private PermissionInfo mPermissionInfo;
    private AlertDialog mWarningDialog;
    private AlertDialog mTipsDialog;
    private AlertDialog mSettingDialog;
    private ArrayList<PermissionInfo> mPermissionInfoList = new ArrayList<>();
    private Context mContext;
    private Activity mActivity;
    /**
     * Replaced by every check, so only the most recent caller gets later results, including those
     * from dialogs and settings.
     */
    private CheckLoginPermissionCallback mPermissionCallback;
    private String[] mPermissions;
    private String mTips;
    private String mWarning;
    private String mCallbacktype;


    public static PermissionCheckUtils getInstance() {
        return ourInstance;
    }

    private PermissionCheckUtils() {
    }

    /**
     * Must be called before any check; lacksPermission reads mContext and all dialogs are built on
     * mActivity.
     */
    public void initPermissionUtils(Activity activity){
        this.mContext = activity.getApplicationContext();
        this.mActivity = activity;
    }


    /**
     * True as soon as one permission is missing, and the loop stops there; with no arguments it
     * returns false.
     */
    public boolean lacksPermissions(String... permissions) {
        boolean result = false;
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Uses mContext, so it depends on initPermissionUtils having run.
     */
    public boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }

    public void requestPermission(int requestCode,String... permissions) {
        if (mActivity == null) {
            PlatformLog.e("requestPermission activity is null");
            return;
        }
        // The result arrives later through the host activity, which must forward it to
        // onRequestPermissionsResult here.
        ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
    }


    /**
     * Maps comma-separated names to permissions: "storage,camera" gives WRITE_EXTERNAL_STORAGE and
     * CAMERA, while "storage,foo" gives only WRITE_EXTERNAL_STORAGE. Matching is exact, so "
     * camera" with a space is dropped. A repeated name is added twice. callbacktype is passed on
     * and later used as the request code.
     */
    public void checkAndrequestPermissionWithType(String tips,String warning,int callbacktype,String type,CheckLoginPermissionCallback checkLoginPermissionCallback){
        ArrayList<String> list = new ArrayList<>();
        String[] permissions;
        try{
            String[] permissionTypes = type.split(",");
            for(String permissionType:permissionTypes){
                String permission = "";
                switch (permissionType)
                {
                    case PD_STORAGE_PERMISSIONS:
                        permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                        break;
                    case PD_RECORD_PERMISSIONS:
                        permission = Manifest.permission.RECORD_AUDIO;
                        break;
                    case PD_CAMERA_PERMISSIONS:
                        permission = Manifest.permission.CAMERA;
                        break;
                    default:
                        break;

                }
                if(!TextUtils.isEmpty(permission)){
                    list.add(permission);
                }
            }
            // An empty type splits to one empty entry that matches nothing, so it ends here with
            // the storage default.
            if(list.size() == 0){
                permissions = PLATFORM_LOGIN_ALL_PERMISSIONS;
            }else{
                permissions = list.toArray(new String[list.size()]);
            }
        }catch(Exception e){
            PlatformLog.e("转换type失败，使用默认去授权");
            permissions = PLATFORM_LOGIN_ALL_PERMISSIONS;
        }
        checkAndrequestPermission(tips,warning,callbacktype,permissions,checkLoginPermissionCallback);
    }

    public void checkAndrequestPermission(String tips,String warning,int callbacktype,String[] permissions,CheckLoginPermissionCallback checkLoginPermissionCallback){

        boolean isNeedRequestPermission = false;
        // The callback is stored before the version check, so every branch reports through it.
        mPermissionCallback = checkLoginPermissionCallback;

        PlatformLog.d("检查权限开始 ");
        for(String permission:permissions){
            PlatformLog.d("permission[ " + permission + "]");
        }
        // Below API 23 (M), permissions are granted at install time, so there is nothing to
        // request.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            PlatformLog.d("当前版本为 ：" + Build.VERSION.SDK_INT + " 不需要进行授权处理");
            mPermissionCallback.onSuccess("不需要进行授权处理");
        }else {
            mPermissionInfo = new PermissionInfo();
            //保存下来
            mPermissionInfo.setTips(tips);
            mPermissionInfo.setWarning(warning);
            mPermissionInfo.setCallBackCode(callbacktype);
            mPermissionInfo.setPermissions(permissions);
            // Checks every permission without stopping early. The request that follows includes
            // all of them, and any already granted simply come back granted.
            for(String permission:permissions){
                if(lacksPermission(permission)){
                    isNeedRequestPermission = true;
                }
            }
            if(mActivity == null){
                PlatformLog.e("requestPermission activity is null");
                mPermissionCallback.onFailrd("requestPermission activity is null");
            }else if(isNeedRequestPermission){
                //弹出引导框
                showTipsDialog(mPermissionInfo);
            }else{
                PlatformLog.d("权限检查全都通过,直接回调成功");
                mPermissionCallback.onSuccess("权限检查全都通过,直接回调成功");
            }
        }

    }

    /**
     * Not cancelable, so only the two buttons close it. Retry sends the same request again and
     * turns off further warnings, so a second denial goes to onFailrd. Cancel fails at once.
     */
    public void showWarningDialog(PermissionInfo permissionInfo){
        //弹出警告框
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setPositiveButton(ResourcesUtil.getString("pd_sdk_permission_commit"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermission(permissionInfo.getCallBackCode(),permissionInfo.getPermissions());
                isNeedShowWarning = false;
                mWarningDialog.dismiss();
            }
        });
        builder.setNegativeButton(ResourcesUtil.getString("pd_sdk_permission_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mWarningDialog.dismiss();
                mPermissionCallback.onFailrd("玩家拒绝了授权");
            }
        });
        builder.setTitle(ResourcesUtil.getString("pd_sdk_permission_storage_warning_title"));
        builder.setMessage(permissionInfo.getWarning());
        builder.setCancelable(false);
        mWarningDialog = builder.create();
        mWarningDialog.show();
    }


    /**
     * Has only a confirm button and cannot be cancelled, so the user's one way forward is the
     * system request. It also re-enables the single warning for this check.
     */
    public void showTipsDialog(PermissionInfo permissionInfo){
        //弹出引导框
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setPositiveButton(ResourcesUtil.getString("pd_sdk_permission_commit"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTipsDialog.dismiss();
                isNeedShowWarning = true;
                requestPermission(permissionInfo.getCallBackCode(),permissionInfo.getPermissions());

            }
        });

        builder.setTitle(ResourcesUtil.getString("pd_sdk_permission_storage_tips_title"));
        builder.setMessage(permissionInfo.getTips());
        builder.setCancelable(false);
        mTipsDialog = builder.create();
        mTipsDialog.show();
    }

    /**
     * Only the settings request code is handled; resultCode and data are ignored.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        switch(requestCode){
            case PLATFORM_SETTTING_PERMISSION_CODE:
                PlatformLog.d("从设置页回调到游戏了:"+mSettingPermission);
                mPermissionCallback.onPermissionSetting("从设置页回调到游戏了",mSettingPermission);
                break;
        }
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Adds up the grant results: PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the
        // sum stays 0 only if all were granted. For example, [0, -1] sums to -1.
        int res = 0;
        boolean isneedshowWarning =true;
        boolean isfirstShow =true;
        // The request code only picks a log message; every code goes through the same handling
        // below.
        switch (requestCode) {
            case PLATFORM_ALL_PERMISSION_REQUEST_CODE:
                PlatformLog.d("开始全部授权的回调");
                break;
            case PLATFORM_CAMERA_PERMISSION_REQUEST_CODE:
                PlatformLog.d("收到相机回调");
                break;
            case PLATFORM_ALL_PERMISSION_LOGIN_REQUEST_CODE:
                PlatformLog.d("收到登陆授权回调");
                break;
            default:
                break;
        }
        for (int number = 0; number < permissions.length; number++) {
            res += grantResults[number];
            String permission = permissions[number];
            if (grantResults[number] == PackageManager.PERMISSION_DENIED) {
                // A false rationale after a denial is what the platform returns once the user
                // chose not to be asked again. Only the first such permission gets a settings
                // dialog, and that turns off the warning and failure branches below.
                boolean isNeedShowTips = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
                if(isNeedShowTips == false && isfirstShow){
                    showPermissionSettingDialog(permission);
                    isneedshowWarning = false;
                    isfirstShow = false;
                }
            }
        }

        // An interrupted request delivers empty arrays, which is no grant.
        if (res == PackageManager.PERMISSION_GRANTED && grantResults.length > 0) {
            PlatformLog.d("全部授权成功");
            mPermissionCallback.onSuccess("权限检查全都通过,直接回调成功");
        } else if (isneedshowWarning && isNeedShowWarning) {
            // Reached after a plain denial while the single warning is still allowed; the dialog
            // can send the saved request again.
            showWarningDialog(mPermissionInfo);
        } else if (isneedshowWarning) {
            // A retry from the warning dialog was denied again: the warning is not shown twice.
            mPermissionCallback.onFailrd("玩家拒绝了授权");
        }
    }

    /**
     * Non-cancelable prompt for a permission the system will no longer ask about. Both buttons
     * record the permission, so the result carries it as type: Settings opens the app page, and
     * Exit reports onPermissionSettingExit.
     */
    private void showPermissionSettingDialog(String permission) {

        //弹出设置引导框
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setPositiveButton(ResourcesUtil.getString("pd_sdk_permission_setting"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSettingDialog.dismiss();
                mSettingPermission = permission;
                JumpToSettingApps();
            }
        });
        builder.setNegativeButton(ResourcesUtil.getString("pd_sdk_permission_Exit"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                mSettingDialog.dismiss();
                mSettingPermission = permission;
                PlatformLog.d("玩家没有去设置页进行设置权限:"+mSettingPermission);
                mPermissionCallback.onPermissionSettingExit("玩家没有去设置页进行设置权限",mSettingPermission);
            }
        });

        builder.setTitle(ResourcesUtil.getString("pd_sdk_permission_setting_title"));
        builder.setMessage(getSettingPermisTips(permission));
        builder.setCancelable(false);
        mSettingDialog = builder.create();
        mSettingDialog.show();

    }

    /**
     * The lookup gives an int, and setMessage takes it as a string resource id; any other
     * permission gets the default tips text.
     */
    private int getSettingPermisTips(String permission) {
        int res;
        switch(permission){
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                res = ResourcesUtil.getString("pd_sdk_permission_setting_storage_tips");
                break;
            case Manifest.permission.RECORD_AUDIO:
                res = ResourcesUtil.getString("pd_sdk_permission_setting_record_tips");
                break;
            case Manifest.permission.CAMERA:
                res = ResourcesUtil.getString("pd_sdk_permission_setting_camera_tips");
                break;
            default:
                res = ResourcesUtil.getString("pd_sdk_permission_setting_default_tips");
                break;
        }
        return res;
    }

    /**
     * Opens this app's details page in system settings through a package URI. It uses
     * startActivityForResult with the settings code, so the return reaches onActivityResult.
     */
    private void JumpToSettingApps(){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
        intent.setData(uri);
        mActivity.startActivityForResult(intent,PLATFORM_SETTTING_PERMISSION_CODE);
    }

}
