/*
 * Links the guest account stored on the device to a Facebook or Google sign-in, from a dialog that
 * starts the bind on its own shortly after it opens. onCreateView runs initData, which reads the
 * arguments and sets up both providers, then initEvent, which blocks the back key and schedules
 * doBindGuest. doBindGuest checks that the stored account is a guest, fills mBindGuestInfoBundle
 * with the guest token and user id, and starts the chosen provider's login. Login results come
 * back through onActivityResult to the Facebook or Google handler, which adds "openname" and
 * "openID" and sends PDBindGuestRequest. Each outcome reports through
 * PDReflectResult.callBackBindGuest and then finishes the host activity.
 */
package com.obvanix.pd.UI.Account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.obvanix.pd.httpResquest.PDBindGuestRequest;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import java.util.Arrays;
import java.util.Timer;

/**
 * Dialog fragment that runs one guest-bind attempt and ends by finishing its host activity, not by
 * dismissing itself.
 */
public class PDSDKBindGuestFragment extends BaseDialogFragment implements View.OnClickListener {

    private AnimationDrawable mAnim;
    private Bundle mBundle;
    private boolean isDismiss = false;
    /**
     * Stored account read in checkBindInfo. Its token and user id go into the bind request and are
     * returned to the caller on success.
     */
    private PdAccBean mPDLoginBean;
    private Activity mActivity;
    /**
     * Created in doBindGuest before any login starts. Both login handlers add the provider fields
     * to it, so they rely on doBindGuest having run first.
     */
    private Bundle mBindGuestInfoBundle;

    /**
     * Read from the "bind_guest_type" argument. "bind_fb" and "bind_google" select the provider.
     */
    private String mBind_type;


    /**
     * Receives the Facebook login results that onActivityResult forwards to it.
     */
    private CallbackManager callbackManager;
    /**
     * Watches for a Facebook profile that is not ready when login succeeds, and stops after the
     * first change.
     */
    private ProfileTracker mProfileTracker;

    private PdAccBean mThirdLoginInfo;

    private Timer mTimer;
    private int mT;
    private static int TIME_OUT = 12;


    @Override
    public void onDestroy() {
        super.onDestroy();
        mAnim = null;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Set before initData, because GoogleLoginInit and the Facebook callbacks use it.
        mActivity = getActivity();
        View view = inflater.inflate(ResourcesUtil.getLayout("pd_mailactivity_layout", mActivity),
                container, false);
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
        // checkBindInfo reads this later, so the fragment needs arguments, as newInstance sets
        // them.
        mBundle = getArguments();
        FaceBookInit();
        GoogleLoginInit();
    }


    @Override
    protected void initEvent() {
        // Returning true for KEYCODE_BACK consumes both its down and up events, so back cannot
        // close the dialog while a login is running. Other keys are left to default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        // doBindGuest runs on the main thread half a second after initEvent, so login starts only
        // after onCreateView has returned the view.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    doBindGuest();
                                }
                            }

                , 500);
    }
    /**
     * Cancel and error hide the HUD, show the login-failure message and finish the activity.
     * Neither of them calls callBackBindGuest.
     */
    protected void FaceBookInit(){
        //FaceBook Login
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        PDLog.e("登录成功");
                        FbLoginSuccess(loginResult);
                    }

                    @Override
                    public void onCancel() {
                        PDLog.e("登录取消");
                        PDProgressHelper.getInstance().hideHud();
                        PDPopMsg.showMsg(mActivity,
                                mActivity.getString(ResourcesUtil.getString("pd_sdk_error_login_fail")));
                        mActivity.finish();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        PDProgressHelper.getInstance().hideHud();
                        exception.printStackTrace();
                        PDLog.e("登录失败");
                        PDPopMsg.showMsg(mActivity,
                                mActivity.getString(ResourcesUtil.getString("pd_sdk_error_login_fail")));
                        mActivity.finish();
                    }
                });
    }
    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * The tracker starts before the current profile is checked, so a profile that arrives late
     * still reaches getFbUserInfo through onCurrentProfileChanged. If the token is present,
     * getFbUserInfo is also tried at once with whatever profile is current.
     */
    private void FbLoginSuccess(LoginResult loginResult) {
        // 用户信息可能在登录成功之后才获取到
        mProfileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if(currentProfile!=null){
                    getFbUserInfo(currentProfile);
                }
                mProfileTracker.stopTracking();
            }
        };
        mProfileTracker.startTracking();

        //获取用户信息
        AccessToken accessToken = loginResult.getAccessToken();

        if(accessToken!=null){
            getFbUserInfo(Profile.getCurrentProfile());
        }

    }

    /**
     * Goes ahead only when both the current access token and the given profile are non-null.
     * Otherwise it just hides the HUD. An empty token or user id reports failure with an empty
     * bundle and finishes.
     */
    private void getFbUserInfo(Profile currentProfile) {
        AccessToken loginRes = AccessToken.getCurrentAccessToken();

        if(loginRes!=null && currentProfile!=null){
            String token = loginRes.getToken();
            String openid = loginRes.getUserId();
            final String userName = currentProfile.getName();

            // Stored in the shared bundle before validation, so a later attempt overwrites the
            // same keys.
            mBindGuestInfoBundle.putString("openname", "facebook");
            mBindGuestInfoBundle.putString("openID", token);

            if(TextUtils.isEmpty(token) || TextUtils.isEmpty(openid)){
                PDProgressHelper.getInstance().hideHud();
                PDReflectResult.callBackBindGuest(ResultCode.RESULT_CODE_FAIL, new Bundle());
                mActivity.finish();
                return;
            }

            try {
                PDProgressHelper.getInstance().showHud(mActivity,
                        mActivity.getString(ResourcesUtil.getString("pd_sdk_msg_logining")));
                PDBindGuestRequest.PDBindGuest(mActivity, mBindGuestInfoBundle
                        , new PDHttpBase.OnRequestListener<HttpMoudleBase>() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(int statusCode, HttpMoudleBase result) {
                                // On success the guest row is deleted, and the caller gets the
                                // guest's own token and user id. A new local row is then saved
                                // under "fb_" plus the profile name with type "fb_acc_type".
                                PDProgressHelper.getInstance().hideHud();
                                try {
                                    PDDBManager.getInstance()
                                            .deleteAcc(mPDLoginBean);
                                    String strToken = mPDLoginBean.getmToken();
                                    String strUserid = mPDLoginBean.getmUserID();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("token", strToken);
                                    bundle.putString("userid", strUserid);
                                    PDReflectResult.callBackBindGuest(ResultCode.RESULT_CODE_SUCCESS
                                            , bundle);



                                    //保存登录信息至本地数据库
                                    try {
                                        // A failed save is ignored on purpose, because the success
                                        // callback has already been sent. For example, name "Ann"
                                        // is stored as "fb_Ann".
                                        if( PDDBManager.getInstance() != null ){
                                            PDDBManager.getInstance().login("fb_"+userName,strToken,strUserid,"ACCOUNT"
                                                    ,"fb_acc_type");
                                        }
                                    }catch (Exception e){
                                        //保存信息失败，但是登录成功，不做任何操作
                                    }
                                    mActivity.finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailed(int statusCode, String content, Object res) {
                                PDProgressHelper.getInstance().hideHud();
                                PDReflectResult.callBackBindGuest(ResultCode.RESULT_CODE_FAIL, new Bundle());
                                mActivity.finish();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                PDReflectResult.callBackBindGuest(ResultCode.RESULT_CODE_FAIL, new Bundle());
                mActivity.finish();

            }
        }else{
            PDProgressHelper.getInstance().hideHud();
        }
    }

    /**
     * Logging out first clears any current Facebook session, so the login below starts fresh.
     * Passing this fragment sends the result to its onActivityResult.
     */
    private void doFaceBookLogin() {
        PDProgressHelper.getInstance().showHud(mActivity,
                (String) mActivity.getText(ResourcesUtil.getString("pd_sdk_loading_facebook_tips")));
        LoginManager.getInstance().logOut();
        // Asks only for the "public_profile" and "email" read permissions.
        LoginManager.getInstance().logInWithReadPermissions(PDSDKBindGuestFragment.this, Arrays.asList(
                "public_profile", "email"));
    }

    /**
     * Casts the host to PDSDKMainActivity, so the fragment must be hosted by that activity or a
     * ClassCastException is thrown.
     */
    protected void GoogleLoginInit() {
        GLoginHelper.getInstance().doInit((PDSDKMainActivity) mActivity);
    }


    /**
     * The bundle is built only when checkBindInfo passes. An unknown type is only logged, and the
     * dialog stays open with nothing running.
     */
    private void doBindGuest() {
        if (checkBindInfo()) {
            mBindGuestInfoBundle = new Bundle();
            mBindGuestInfoBundle.putString("token", mPDLoginBean.getmToken());
            mBindGuestInfoBundle.putString("userid", mPDLoginBean.getmUserID());
            switch (mBind_type) {
                case "bind_fb":
                    //FaceBook登录
                    doFaceBookLogin();
                    break;

                case "bind_google":
                    //Google登录
                    doGoogleLogin();
                    break;
                default:
                    PDLog.d("未知的绑定类型");
            }
        }
    }

    private void doGoogleLogin() {
        // Request code 7 must match the check in onActivityResult. Without Google services it
        // shows the error dialog and a message, then finishes without calling callBackBindGuest.
        if (GLoginHelper.getInstance().isbSupportGoogleService()) {
            PDProgressHelper.getInstance().showHud(mActivity,
                    (String) mActivity.getText(ResourcesUtil.getString("pd_sdk_loading_google_tips")));
            startActivityForResult(GLoginHelper.getInstance().doLogin(),
                    7);
        } else {
            GLoginHelper.getInstance().showGoogleErrorDialog(mActivity);
            PDPopMsg.showMsg(mActivity,
                    mActivity.getString(ResourcesUtil.getString("pd_sdk_tips_google_nosupport")));
            mActivity.finish();
        }
    }


    /**
     * Fails in three cases: a missing type, no stored account, or an account that is not a guest.
     * Each of them shows a message and finishes the activity through dismissBindGuest.
     */
    private boolean checkBindInfo() {
        boolean isChecked = false;
        //1、获取类型
        mBind_type = mBundle.getString("bind_guest_type");

        if (TextUtils.isEmpty(mBind_type)) {
            PDPopMsg.showMsg(mActivity, ResourcesUtil.getString("pd_sdk_bind_guest_bundle_error"));
            dismissBindGuest();
        } else {
            mPDLoginBean = PDDBManager.getInstance().getLoginAcc();
            //2、判断当前账号是不是游客账号
            if (mPDLoginBean == null) {
                PDPopMsg.showMsg(mActivity, ResourcesUtil.getString("pd_sdk_bind_guest_bundle_error"));
                dismissBindGuest();
            } else if (!mPDLoginBean.getAccountType().equalsIgnoreCase("guest_acc_type")) {
                PDPopMsg.showMsg(mActivity, ResourcesUtil.getString("pd_sdk_bind_guest_not_guest_error"));
                dismissBindGuest();
            } else {
                isChecked = true;

            }
        }

        return isChecked;
    }


    /**
     * Keeps the caller's bundle as the arguments, which must hold "bind_guest_type", and applies
     * the SDK dialog style.
     */
    public static PDSDKBindGuestFragment newInstance(Bundle bundle) {
        PDSDKBindGuestFragment fragment = new PDSDKBindGuestFragment();
        fragment.setArguments(bundle);
        fragment.setStyle(STYLE_NORMAL,
                ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return fragment;
    }


    /**
     * Inside PDSDKMainActivity only the dialog closes. Other hosts, which must be
     * FragmentActivity, pop one back-stack entry, or finish when the stack is empty.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (mActivity instanceof PDSDKMainActivity) {
            dismiss();
        } else {
            FragmentManager fm = ((FragmentActivity) mActivity).getSupportFragmentManager();
            if (fm.getBackStackEntryCount() == 0) {
                mActivity.finish();
            } else {
                fm.popBackStack();
            }
        }
    }


    /**
     * Posting to the main looper lets any thread call this. dismissAllowingStateLoss avoids the
     * IllegalStateException a plain dismiss throws after state has been saved.
     */
    public void dismissDialog() {
        try {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the host activity instead of dismissing the dialog. The null check covers a call
     * before onCreateView has set mActivity.
     */
    public void dismissBindGuest() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }


    /**
     * Follows the Facebook success flow with "google" and the ID token as the provider fields. It
     * saves the local row as "G_" plus the display name with type "gp_acc_type". For example, "Bo"
     * is stored as "G_Bo".
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("tg", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            Log.e("tg", "display name: " + acct.getDisplayName());

            final String personName = acct.getDisplayName();
            String idToken = acct.getIdToken();

            mBindGuestInfoBundle.putString("openname", "google");
            mBindGuestInfoBundle.putString("openID", idToken);


            PDProgressHelper.getInstance().showHud(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_msg_logining")));
            PDBindGuestRequest.PDBindGuest(mActivity, mBindGuestInfoBundle, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int statusCode, HttpMoudleBase result) {
                    PDProgressHelper.getInstance().hideHud();
                    try {
                        // The guest row is deleted before the callback, and the caller receives
                        // the guest's token and user id.
                        PDDBManager.getInstance().deleteAcc(mPDLoginBean);
                        Bundle bundle = new Bundle();
                        String strToken = mPDLoginBean.getmToken();
                        String strUserid = mPDLoginBean.getmUserID();
                        bundle.putString("token", strToken);
                        bundle.putString("userid", strUserid);
                        PDReflectResult.callBackBindGuest(ResultCode.RESULT_CODE_SUCCESS, bundle);


                        //保存登录信息至本地数据库
                        try {
                            // A failed save is ignored because success has already been reported.
                            if( PDDBManager.getInstance() != null ){
                                PDDBManager.getInstance().login("G_"+personName,strToken,strUserid,"ACCOUNT"
                                        ,"gp_acc_type");
                            }
                        }catch (Exception e){
                            //保存信息失败，但是登录成功，不做任何操作
                        }

                        mActivity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFailed(int statusCode, String content, Object res) {
                    // Server rejection: the HUD is hidden, failure is reported with an empty
                    // bundle and the activity finishes.
                    PDProgressHelper.getInstance().hideHud();
                    PDReflectResult.callBackBindGuest(ResultCode.RESULT_CODE_FAIL, new Bundle());
                    mActivity.finish();
                }
            });


        } else {
            //谷歌登录失败
            PDProgressHelper.getInstance().hideHud();
            // Failed or cancelled Google sign-in reports failure and finishes.
            PDReflectResult.callBackBindGuest(ResultCode.RESULT_CODE_FAIL, new Bundle());
            mActivity.finish();
        }
    }

    /**
     * Request code 7 is the Google result started in doGoogleLogin. Every other code goes to the
     * Facebook callbackManager, which dispatches to the callbacks registered in FaceBookInit.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Google 登录回调
        if (requestCode == 7) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            //Facebook callback
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

}
