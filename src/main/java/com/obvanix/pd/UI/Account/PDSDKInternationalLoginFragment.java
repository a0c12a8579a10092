/*
 * Runs a single login flow inside a dialog fragment and then closes the host activity; the flow is
 * guest, Google, Facebook or auto login, chosen by the "international_login" int argument.
 * onCreateView reads the arguments, registers the Facebook callback and initialises the Google
 * helper, then initEvent posts a short delayed task that dispatches the chosen flow. The static
 * isNeedShow flag lets that dispatch run once per show. Each flow shows a progress HUD and sends a
 * login request, and PDReflectResult reports the outcome. A successful login is stored through
 * PDDBManager with a provider prefix and type. onActivityResult sends request code 7 to the Google
 * handler and all other codes to the Facebook callback manager.
 */
package com.obvanix.pd.UI.Account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.pd.GoogleLoginHelper.GLoginHelper;
import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.pd.httpResquest.PDRegisterRequest;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class PDSDKInternationalLoginFragment extends BaseDialogFragment implements View.OnClickListener, TextView.OnEditorActionListener {
    //bundle content
    private Bundle bundle;
    //Handle Account state
    private String mAcc, mToken, mUid, mAcc_type;
    //View
    private View mView;
    /**
     * back is bound to the guest dialog's back button in onGuestLogin; both fields are cleared in
     * onDestroy.
     */
    private ImageView imageTitle, back;
    //View cache
    private Button btnGuestCancel, btnGuestConfirm;
    //Dialog
    private AlertDialog dialog;
    private boolean isOut = false;
    //fb
    private CallbackManager callbackManager;
    private Profile mProfile;
    /**
     * Created in FbLoginSuccess; it stops itself after the first profile change it sees.
     */
    private ProfileTracker mProfileTracker;
    /**
     * Static, so it is shared by every instance: false means a flow has already been dispatched,
     * and onDestroyView sets it back to true for the next instance.
     */
    private static boolean isNeedShow = true;
    //activity
    private Activity mActivity;
    private boolean isNetwork = false;

    /**
     * Destroying the fragment always finishes the host activity, so closing the dialog ends the
     * whole login screen; mActivity must have been set in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        btnGuestConfirm = null;
        dialog = null;
        back = null;
        imageTitle = null;
        mActivity.finish();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every resource lookup, HUD call and finish() in this class goes through this reference,
        // so it must be set before onCreateView runs.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is looked up by name at runtime through ResourcesUtil, not through a
        // generated R constant.
        mView = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_international_login", mActivity), container, false);
        initView(mView);
        // initData must run before initEvent, because the delayed dispatch reads the bundle that
        // initData loads.
        initData();
        initEvent();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the shared flag here lets a later instance dispatch its flow again.
        if (!isNeedShow) {
            isNeedShow = true;
        }
    }

    private void checkInternational() {
        // A missing key gives -1, and then no flow runs. Values 0 to 3 map to guest, Google,
        // Facebook and auto; any other value is ignored. For example, 2 calls onFbLogin.
        int type = bundle.getInt("international_login", -1);
        if (type != -1) {
            switch (type) {
                case 0://Guest
                    onGuestLogin();
                    break;
                case 1:
                    onGoogleLogin();
                    break;
                case 2:
                    onFbLogin();
                    break;
                case 3://Auto
                    onAutoLogin();
                    break;

            }

        }
    }


    /**
     * Tries to sign in again with the first stored account. Every exit except a server success
     * reports callBackAutoLogin with an empty bundle and finishes the activity; success goes on to
     * DoLoginSuccess instead.
     */
    private void onAutoLogin() {
        PDProgressHelper.getInstance().showHud(mActivity, (String) mActivity.getText(ResourcesUtil.getString("pd_sdk_loading_autologin_tips")));
        List<PdAccBean> list;
        try {
            // A database error is treated as an empty list, so the flow still reports and closes.
            list = PDDBManager.getInstance().getmPddbMaster().getAccList(5);
        } catch (Exception e) {
            PDLog.e(e);
            list = new ArrayList<>();
        }
        if (list.isEmpty()) {
            //Callback result
            PDReflectResult.callBackAutoLogin(new Bundle());
            PDProgressHelper.getInstance().hideHud();
            mActivity.finish();

        } else {
            // Only the first entry is tried, and only when its state is 1; any other state takes
            // the else branch without a request.
            if (list.get(0).getmState() == 1) {
                mToken = list.get(0).getmToken();
                mAcc = list.get(0).getmAcc();
                mAcc_type = list.get(0).getAccountType();
                mUid = list.get(0).getmUserID();
                // Main-looper handler passed to PDAutoLogin; whenever it receives a message it
                // reports auto login, hides the HUD and finishes.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        //Callback result
                        PDReflectResult.callBackAutoLogin(new Bundle());
                        PDProgressHelper.getInstance().hideHud();
                        mActivity.finish();
                    }
                };
                //Auto Login
                PDLoginRequest.PDAutoLogin(handler, mActivity, mToken, mUid, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, HttpMoudleBase result) {
                        PDLog.i("auto login success");
                        PDProgressHelper.getInstance().hideHud();
                        DoLoginSuccess(result.getData().toString());
                    }

                    @Override
                    public void onFailed(int statusCode, String content, Object result) {
                        PDLog.e("auto login failed  " + statusCode + " " + content);
                        if (statusCode != 404) {//非404时，从存储的账号中删除失败账号
                            try {
                                // The list is read again here instead of reusing the outer one;
                                // every entry whose user id equals mUid is deleted, duplicates
                                // included.
                                List<PdAccBean> list = PDDBManager.getInstance().getmPddbMaster().getAccList(5);
                                for (PdAccBean pdAccBean : list) {
                                    if (pdAccBean.getmUserID().equals(mUid)) {
                                        PDDBManager.getInstance().deleteAcc(pdAccBean);
                                    }
                                }
                            } catch (Exception e) {
                                PDLog.e(e);
                            }
                        }
                        PDProgressHelper.getInstance().hideHud();
                        //Callback result
                        PDReflectResult.callBackAutoLogin(new Bundle());
                        mActivity.finish();
                    }
                });
            } else {
                //Callback result
                PDReflectResult.callBackAutoLogin(new Bundle());
                PDProgressHelper.getInstance().hideHud();
                mActivity.finish();
            }
        }
    }

    /**
     * Parses token and userid from the server JSON and writes them into the fragment's own
     * argument bundle, so the success callback receives the original arguments plus these two
     * keys. It then stores the account using mAcc and mAcc_type from the stored row. If parsing
     * fails it reports RESULT_CODE_FAIL with the token "errorToken" and skips storage. The finally
     * block finishes the activity on every path, the early return included.
     */
    private void DoLoginSuccess(String data) {
        try {
            try {
                JSONObject object = new JSONObject(data);
                mToken = object.getString("token");
                mUid = object.getString("userid");
                bundle.putString("token", mToken);
                bundle.putString("userid", mUid);
                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
            } catch (Exception e) {
                PDLog.e("登录失败，解析json异常");
                PDLog.e(e);
                Bundle bundle = new Bundle();
                bundle.putString("token", "errorToken");
                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
                return;
            }
            try {
                // Storage errors are swallowed, so a success that has already been reported stands
                // even if saving fails.
                if (PDDBManager.getInstance() != null) {
                    PDDBManager.getInstance().login(mAcc, mToken, mUid, "ACCOUNT", mAcc_type);
                }
            } catch (Exception e) {
            }
        } finally {
            mActivity.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initEvent() {
        // The dispatch runs on the main looper 50 ms after the view is built; the isNeedShow check
        // lets only one run trigger a flow, and the flag is cleared right after.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNeedShow) {
                    checkInternational();
                    isNeedShow = false;
                }
            }
        }, 50);
        onHandleSystemEvent();

    }

    public void onHandleSystemEvent() {
        // Attaches the key listener to this fragment's dialog, so getDialog() must be non-null
        // when initEvent runs.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {  //按下返回键不让返回
                    return true;
                }
                // All keys other than back return false, so their default handling still happens.
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // These arguments come from newInstance and must be non-null, because checkInternational
        // and DoLoginSuccess both use the bundle directly.
        bundle = getArguments();
        // The Facebook callback has to be registered before logInWithReadPermissions is called, so
        // that the result delivered through onActivityResult reaches it.
        FaceBookInit();
        // GoogleInit casts the host to PDSDKMainActivity, so attaching this fragment to any other
        // activity type throws ClassCastException.
        GoogleInit();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Shows a non-cancelable confirmation dialog. Confirm starts device registration and dismisses
     * the dialog; cancel dismisses it and finishes the activity; back only dismisses it, leaving
     * the activity open.
     */
    public void onGuestLogin() {
        View view = LayoutInflater.from(mActivity).inflate(ResourcesUtil.getLayout("pd_sdk_dialog_user_guest_login", mActivity), null);
        dialog = new AlertDialog.Builder(mActivity, ResourcesUtil.getStyle("pd_sdk_main_dialog")).create();
        dialog.setCancelable(false);
        btnGuestConfirm = view.findViewById(ResourcesUtil.getId("pd_sdk_guest_login_confirm"));
        btnGuestCancel = view.findViewById(ResourcesUtil.getId("pd_sdk_guest_login_cancel"));
        back = view.findViewById(ResourcesUtil.getId("pd_sdk_login_guest_back"));
        btnGuestConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGuestConfirm();
                dialog.dismiss();
            }
        });
        btnGuestCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mActivity.finish();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Width and height are applied to the window after show(), and the custom view is set on
        // the window last, replacing the builder's default content.
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_guest_comfirm_w"));
        params.height = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_guest_comfirm_h"));
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(view);
    }

    public void onFbLogin() {
        PDProgressHelper.getInstance().showHud(mActivity, (String) mActivity.getText(ResourcesUtil.getString("pd_sdk_loading_facebook_tips")));
        // Logging out first clears any cached Facebook session, so the permission prompt starts
        // fresh.
        LoginManager.getInstance().logOut();
        // Passing the fragment delivers the result to this fragment's onActivityResult, which
        // hands it to callbackManager and then to the callback registered in FaceBookInit.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    public void onGoogleLogin() {

        // Only the else branch acts: without Google services it shows the helper's error dialog
        // and a message, finishes the activity and returns before any HUD is shown.
        if (GLoginHelper.getInstance().isbSupportGoogleService()) {
        } else {
            GLoginHelper.getInstance().showGoogleErrorDialog(mActivity);
            PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_tips_google_nosupport")));
            mActivity.finish();
            return;
        }
        PDProgressHelper.getInstance().showHud(mActivity, (String) mActivity.getText(ResourcesUtil.getString("pd_sdk_loading_google_tips")));
        // Request code 7 is the value onActivityResult checks to send the result to
        // handleSignInResult.
        startActivityForResult(GLoginHelper.getInstance().doLogin(), 7);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    /**
     * The bundle should carry the "international_login" int; without it no flow runs. The dialog
     * style is looked up by name, like the layouts.
     */
    public static PDSDKInternationalLoginFragment newInstance(Bundle bundle) {
        PDSDKInternationalLoginFragment fragment = new PDSDKInternationalLoginFragment();
        fragment.setArguments(bundle);
        fragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return fragment;
    }

    /**
     * Registers a guest account by device. Success hands the response data to doGuestLoginSuccess;
     * failure hides the HUD and finishes the activity without calling any login callback.
     */
    private void doGuestConfirm() {
        PDLog.i("Start regist by guest");
        PDProgressHelper.getInstance().showHud(mActivity, (String) mActivity.getText(ResourcesUtil.getString("pd_sdk_msg_registering")));
        //设备码游客注册请求
        PDRegisterRequest.RegistByDevice(mActivity, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, HttpMoudleBase result) {//注册游客账号成功回调
                PDLog.i("guest login success");
                PDProgressHelper.getInstance().hideHud();
                doGuestLoginSuccess(result.getData().toString());
            }

            @Override
            public void onFailed(int statusCode, String content, Object result) {
                PDLog.e("guest login failed " + statusCode + " " + content);
                PDProgressHelper.getInstance().hideHud();
                mActivity.finish();
                return;
            }
        });
    }

    /**
     * Google初始化
     */
    protected void GoogleInit() {
        // The cast requires the host activity to be PDSDKMainActivity.
        GLoginHelper.getInstance().doInit((PDSDKMainActivity) mActivity);
    }

    //***************FaceBook****************

    /**
     * Facebook初始化
     */
    protected void FaceBookInit() {
        // This is the manager that onActivityResult feeds with every result whose request code is
        // not 7.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        FbLoginSuccess(loginResult);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error both show the same failure message and finish the
                        // activity; neither reports a login result through PDReflectResult.
                        PDProgressHelper.getInstance().hideHud();
                        PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_error_login_fail")));
                        mActivity.finish();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        exception.printStackTrace();
                        PDProgressHelper.getInstance().hideHud();
                        PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_error_login_fail")));
                        mActivity.finish();

                    }
                });
    }

    /**
     * FB登陆成功后处理
     *
     * @param loginResult FB授权信息
     */
    private void FbLoginSuccess(LoginResult loginResult) {
        // The tracker waits for a profile change, fetches user info with the new profile if it is
        // non-null, and then stops. The immediate call below uses whatever profile is cached now;
        // if that is null, getFbUserInfo only hides the HUD, and the tracker can supply the
        // profile once it loads.
        mProfileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if (currentProfile != null) {
                    getFbUserInfo(currentProfile);
                }
                // Tracking stops after the first change event, whether or not that profile was
                // null.
                mProfileTracker.stopTracking();
            }
        };
        mProfileTracker.startTracking();
        if (loginResult.getAccessToken() != null) {
            getFbUserInfo(Profile.getCurrentProfile());
        }
    }

    /**
     * Needs both a current access token and a non-null profile, plus a non-empty token and user
     * id. When any of these is missing it only hides the HUD. Otherwise it sends the token to the
     * server as a "facebook" open login. On server failure it only hides the HUD and leaves the
     * activity open. A JSON error in the response is printed and skips both the callback and
     * finish().
     */
    private void getFbUserInfo(Profile currentProfile) {
        AccessToken loginRes = AccessToken.getCurrentAccessToken();
        if (loginRes != null && currentProfile != null) {

            final String token = loginRes.getToken();
            final String openId = loginRes.getUserId();
            final String userName = currentProfile.getName();
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openId)) {
                try {
                    PDProgressHelper.getInstance().showHud(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_msg_logining")));
                    PDLoginRequest.PDOpenLogin(mActivity, "facebook", token, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, HttpMoudleBase result) {//认证fb账户成功回调
                            PDProgressHelper.getInstance().hideHud();
                            try {
                                JSONObject postBody = new JSONObject(result.getData().toString());
                                final String strToken = postBody.getString("token");
                                final String strUserid = postBody.getString("userid");
                                //Fb Acc login success
                                Bundle bundle = new Bundle();
                                bundle.putString("token", strToken);
                                bundle.putString("userid", strUserid);
                                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
                                try {
                                    //Insert FB Acc
                                    if (PDDBManager.getInstance() != null) {
                                        // Stored under "fb_" plus the profile name, for example
                                        // "Ann Lee" becomes "fb_Ann Lee", with type "fb_acc_type".
                                        PDDBManager.getInstance().login("fb_" + userName, strToken, strUserid, "ACCOUNT", "fb_acc_type");
                                    }
                                } catch (Exception e) {
                                }
                                mActivity.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(int statusCode, String content, Object result) {
                            PDProgressHelper.getInstance().hideHud();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    PDProgressHelper.getInstance().hideHud();
                }

            } else {
                PDProgressHelper.getInstance().hideHud();
            }
        } else {
            PDProgressHelper.getInstance().hideHud();
        }
    }

    //***********Google*********
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("tg", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully
            GoogleSignInAccount acct = result.getSignInAccount();
            // Logs the display name at error level under the "tg" tag.
            Log.e("tg", "display name: " + acct.getDisplayName());

            final String personName = acct.getDisplayName();
            final String idToken = acct.getIdToken();
            PDProgressHelper.getInstance().showHud(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_msg_logining")));
            PDLoginRequest.PDOpenLogin(mActivity, "google", idToken, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int statusCode, HttpMoudleBase result) {
                    PDProgressHelper.getInstance().hideHud();
                    try {
                        String strToken, strUserid;
                        try {
                            JSONObject postBody = new JSONObject(result.getData().toString());
                            strToken = postBody.getString("token");
                            strUserid = postBody.getString("userid");
                            //Google Acc login success
                            Bundle bundle = new Bundle();
                            bundle.putString("token", strToken);
                            bundle.putString("userid", strUserid);
                            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        // Reached only when parsing succeeded, so strToken and strUserid are both
                        // set here; storage errors are swallowed.
                        try {
                            //Insert Google Acc
                            if (PDDBManager.getInstance() != null) {
                                // The account label is "G_" plus the display name, for example
                                // "Ann" becomes "G_Ann", with type "gp_acc_type".
                                PDDBManager.getInstance().login("G_" + personName, strToken, strUserid, "ACCOUNT", "gp_acc_type");
                            }
                        } catch (Exception e) {
                        }
                    } finally {
                        mActivity.finish();
                    }

                }

                @Override
                public void onFailed(int statusCode, String content, Object result) {
                    PDProgressHelper.getInstance().hideHud();
                    mActivity.finish();
                }
            });
        } else {
            PDProgressHelper.getInstance().hideHud();
            mActivity.finish();
        }
    }

    /**
     * The fields id, recode, token and userid must all be present; a missing field throws a
     * JSONException, which reports RESULT_CODE_FAIL with "errorToken". On success the account is
     * stored as "Guest_" plus the id, for example id "1024" becomes "Guest_1024", with type
     * "guest_acc_type". The finally block finishes the activity on every path.
     */
    private void doGuestLoginSuccess(String strdata) {
        try {
            JSONObject postBody = new JSONObject(strdata);
            Bundle bundle = new Bundle();
            final String gid = postBody.getString("id");
            final String gcode = postBody.getString("recode");
            final String strToken = postBody.getString("token");
            final String strUserid = postBody.getString("userid");
            bundle.putString("token", strToken);
            bundle.putString("userid", strUserid);
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
            try {
                //Insert GuestLogin
                if (PDDBManager.getInstance() != null) {
                    PDDBManager.getInstance().login("Guest_" + gid, strToken, strUserid, "ACCOUNT", "guest_acc_type");
                }
            } catch (Exception e) {
                mActivity.finish();
            }
        } catch (Exception e) {
            PDLog.e("登录失败，解析json异常");
            PDLog.e(e);
            Bundle bundle = new Bundle();
            bundle.putString("token", "errorToken");
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
            return;
        } finally {
            mActivity.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 7 matches the startActivityForResult call in onGoogleLogin; every other request
        // code, including the Facebook login result, goes to callbackManager.
        if (requestCode == 7) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

}
