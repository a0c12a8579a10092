/*
 * Chooses the first account screen from the integer "content" extra. For login, it reads the saved
 * account list and shows one of three screens: the main screen, a login screen with the last
 * account name filled in, or automatic login using that account's stored token. Every screen goes
 * through changeDialogFragment, which posts to the main looper, adds a new fragment instance under
 * a string tag, and records that tag in mCurrentTag. onBackPressed reads the tag to decide whether
 * back is allowed, and onActivityResult forwards results to the user center fragment once one
 * exists.
 */
package com.obvanix.pd.UI.Account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.pd.PDManager;
import com.obvanix.pd.UI.Base.BaseActivity;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the SDK account screens as dialog fragments, choosing the first one from the "content"
 * extra. The static myActivity field holds the most recently created instance until it is
 * destroyed.
 */
public class PDSDKMainActivity extends BaseActivity {

    private Bundle mBundle;
    private FragmentManager mFragmentManager;
    private PDSDKMainFragment mPDSDKMainFragment;
    private PDSDKLoginFragment mPDSDKLoginFragment;
    private PDSDKLoginFragmentSpinner mPDSDKLoginFragmentSpinner;
    private PDSDKAutoLoginFragment mPDSDKAutoLoginFragment;
    private PDSDKRegistFragment mPDSDKRegistFragment;
    private PDSDKRegisterByPhoneFragment mpdsdkRegisterByPhoneFragment;
    private PDSDKLookTemporaryAccount mPDSDKLookTemporaryAccount;

    private PDLoadingDialogFragment mPdLoadingDialogFragment;
    private PDSDKRegisterByEmailFragment pdsdkRegisterByEmailFragment;
    private PDSDKRetrievePasswordFragment pdsdkRetrievePasswordFragment;
    private PDSDKUserCenterFragment pdsdkUserCenterFragment;
    private PDSDKChangePasswordFragment pdsdkChangePasswordFragment;
    private PDActivationFragment pdActivationFragment;
    private PDSDKQrcodeLoginFragment pdsdkQrcodeLoginFragment;
    private PDSDKBindGuestFragment pdsdkBindGuestFragment;
    private PDSDKInternationalLoginFragment pdsdkInternationalLoginFragment;

    /**
     * Tag of the last screen requested through changeDialogFragment. It is set inside the posted
     * runnable, so it stays null until the first post has run.
     */
    private String mCurrentTag;
    /**
     * Set at the end of onCreate and cleared in onDestroy only by the same instance, so other code
     * can reach the live activity statically.
     */
    public  static  PDSDKMainActivity myActivity;
    public static final int SDK_PAY_FLAG=1;
    public  static final int SDK_CLOSE_MSG=2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
        myActivity=this;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This check keeps an older instance being destroyed from clearing the reference that a
        // newer instance has already set.
        if (myActivity == this) {
            myActivity = null;
        }
    }

    @Override
    protected void initView() {
        setContentView(ResourcesUtil.getLayout("pd_mailactivity_layout",this));
    }

    @Override
    protected void initData() {
        mFragmentManager = getSupportFragmentManager();
        // The extras bundle is kept and handed to whichever fragment is created, and DoLogin adds
        // its keys to it.
        mBundle = getIntent().getExtras();
        // getInt returns 0 when the "content" key is absent, which matches no case and leaves the
        // activity without any screen.
        int contentType = mBundle.getInt("content");
        // The codes route as follows: 1001 to login, 1003 to the user center, 1010 to the pay tag,
        // 1011 to the QR code login, 1012 to guest binding, and 1013 to international login.
        switch (contentType) {
            case 1001:
                DoLogin();
                break;

            case 1003:
                showUserCenter();
                break;
            case 1010:
                doPay();
                break;
            case 1011:
                doQrcodeConfirm();
                break;

            case 1012:
                doBindGuest();
                break;
            case 1013:
                changeDialogFragment("PDSDKInternationalLoginFragment", mBundle);
                break;

            default:
                break;
        }
    }

    // 信息绑定
    private void doBindGuest() {

        // The unchanged extras are passed through, so the bind fragment receives whatever the
        // caller put in the intent.
        changeDialogFragment("PDSDKBindGuestFragment", mBundle);
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Only the first entry of the returned account list decides the screen. Its state and the
     * global auto-login flag choose among the main, spinner login and auto-login screens.
     */
    public void DoLogin() {
        List<PdAccBean> list;
        try {
            list = PDDBManager.getInstance().getmPddbMaster().getAccList(5);
        } catch (Exception e) {
            // Any failure while reading the database is logged and treated like having no saved
            // accounts, so the main screen is shown.
            PDLog.e(e);
            list = new ArrayList<PdAccBean>();
        }
        if (list.isEmpty()) {
            changeDialogFragment("PDSDKMainFragment", mBundle);
            // This flag is put after changeDialogFragment is called, but the fragment is created
            // later in the posted runnable, after DoLogin returns.
            mBundle.putBoolean("switch_user_flag", true);
        } else {
            mBundle.putBoolean("switch_user_flag", false);
            // When auto-login is off, the stored state is not checked and the spinner login opens
            // with the first account's name.
            boolean isAuto = PDManager.getInstance().getPdInfo().isbAutoLogin();

            if (!isAuto) {
                mBundle.putInt("content_type", 1000);
                String name = list.get(0).getmAcc();
                mBundle.putString("login_name", name);
                changeDialogFragment("PDSDKLoginFragmentSpinner", mBundle);
            } else if (list.get(0).getmState() == 1) { // 自动登录
                String token = list.get(0).getmToken();
                String name = list.get(0).getmAcc();
                String userID = list.get(0).getmUserID();
                String accounttype = list.get(0).getAccountType();
                mBundle.putInt("content_type", 1000);
                mBundle.putString("token", token);
                mBundle.putString("login_name", name);
                mBundle.putString("userid", userID);
                mBundle.putString("account_type", accounttype);
                changeDialogFragment("PDSDKAutoLoginFragment", mBundle);
            } else if (list.get(0).getmState() == 0) { // 显示账号登录
                mBundle.putInt("content_type", 1000);
                String name = list.get(0).getmAcc();
                mBundle.putString("login_name", name);
                changeDialogFragment("PDSDKLoginFragmentSpinner", mBundle);
            } else {
                // 其他状态：显示主界面
                changeDialogFragment("PDSDKMainFragment", mBundle);
            }

        }
    }

    /**
     * Posting to the main looper lets callers on any thread use this method. When called from
     * onCreate, the fragment is added only after onCreate has finished. Each call creates a new
     * instance, and earlier fragments are not removed here.
     */
    public void changeDialogFragment(final String tag, final Bundle bundle) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The tag is recorded before matching, so a tag that matches no branch still
                // becomes mCurrentTag but adds no fragment.
                mCurrentTag = tag;
                if (tag.equals("PDSDKMainFragment")) {
                    mPDSDKMainFragment = PDSDKMainFragment.newInstance(bundle);
                    // The fragment is added with no container id, so it is not placed in the
                    // activity layout and can only be looked up by its tag.
                    // commitAllowingStateLoss lets the commit go through even after the activity
                    // state is saved, but the transaction may then be lost on restore.
                    mFragmentManager.beginTransaction().add(mPDSDKMainFragment, tag).commitAllowingStateLoss();
                }
                if (tag.equals("PDSDKLoginFragment")) {
                    mPDSDKLoginFragment = PDSDKLoginFragment.newInstance(bundle);
                    mFragmentManager.beginTransaction().add(mPDSDKLoginFragment, tag).commitAllowingStateLoss();
                }
                if (tag.equals("PDSDKLoginFragmentSpinner")) {
                    mPDSDKLoginFragmentSpinner = PDSDKLoginFragmentSpinner.newInstance(bundle);
                    mFragmentManager.beginTransaction().add(mPDSDKLoginFragmentSpinner, tag).commitAllowingStateLoss();
                }
                if (tag.equals("PDSDKLookTemporaryAccount")) {
                    mPDSDKLookTemporaryAccount = PDSDKLookTemporaryAccount.newInstance(bundle);
                    mFragmentManager.beginTransaction().add(mPDSDKLookTemporaryAccount, tag).commitAllowingStateLoss();
                }
                if (tag.equals("PDSDKRegistFragment")) {
                    mPDSDKRegistFragment = PDSDKRegistFragment.newInstance(bundle);
                    mFragmentManager.beginTransaction().add(mPDSDKRegistFragment, tag).commitAllowingStateLoss();
                }
                if (tag.equals("PDSDKAutoLoginFragment")) {
                    mPDSDKAutoLoginFragment = PDSDKAutoLoginFragment.newInstance(bundle);
                    mFragmentManager.beginTransaction().add(mPDSDKAutoLoginFragment, tag).commitAllowingStateLoss();
                }
                if (tag.equals("PDSDKRegisterByPhoneFragment")) {
                    mpdsdkRegisterByPhoneFragment = PDSDKRegisterByPhoneFragment.newInstance(bundle);
                    mFragmentManager.beginTransaction().add(mpdsdkRegisterByPhoneFragment, tag).commitAllowingStateLoss();
                }
                if (tag.equals("PDSDKRegisterByEmailFragment")) {
                    pdsdkRegisterByEmailFragment = PDSDKRegisterByEmailFragment.newInstance(bundle);
                    mFragmentManager.beginTransaction().add(pdsdkRegisterByEmailFragment, tag).commitAllowingStateLoss();
                }
                if (tag.equals("PDSDKRetrievePasswordFragment")) {
                    pdsdkRetrievePasswordFragment = PDSDKRetrievePasswordFragment.newInstance(bundle);
                    mFragmentManager.beginTransaction().add(pdsdkRetrievePasswordFragment, tag).commitAllowingStateLoss();
                }
                if (tag.equals("PDSDKUserCenterFragment")) {
                    pdsdkUserCenterFragment = PDSDKUserCenterFragment.newInstance(bundle);
                    mFragmentManager.beginTransaction().add(pdsdkUserCenterFragment, tag).commitAllowingStateLoss();
                }
                if (tag.equals("PDSDKChangePasswordFragment")) {
                    pdsdkChangePasswordFragment = PDSDKChangePasswordFragment.newInstance(bundle);
                    mFragmentManager.beginTransaction().add(pdsdkChangePasswordFragment, tag).commitAllowingStateLoss();
                }
                if (tag.equals("PDActivationFragment")) {
                    pdActivationFragment = PDActivationFragment.newInstance(bundle);
                    mFragmentManager.beginTransaction().add(pdActivationFragment, tag).commitAllowingStateLoss();
                }
                if (tag.equals("PDSDKQrcodeLoginFragment")) {
                    pdsdkQrcodeLoginFragment = PDSDKQrcodeLoginFragment.newInstance(bundle);
                    mFragmentManager.beginTransaction().add(pdsdkQrcodeLoginFragment, tag).commitAllowingStateLoss();
                }
                if (tag.equals("PDSDKBindGuestFragment")) {
                    pdsdkBindGuestFragment = PDSDKBindGuestFragment.newInstance(bundle);
                    mFragmentManager.beginTransaction().add(pdsdkBindGuestFragment, tag).commitAllowingStateLoss();
                }

                if (tag.equals("PDSDKInternationalLoginFragment")) {
                    pdsdkInternationalLoginFragment = PDSDKInternationalLoginFragment.newInstance(bundle);
                    mFragmentManager.beginTransaction().add(pdsdkInternationalLoginFragment, tag).commitAllowingStateLoss();
                }

            }
        });


    }

    private void doQrcodeConfirm() {

        // The QR code fragment receives the original extras unchanged.
        changeDialogFragment("PDSDKQrcodeLoginFragment", mBundle);

    }

    public void showUserCenter() {

        // Calling this again adds a second user center instance and replaces the field that
        // onActivityResult forwards to.
        changeDialogFragment("PDSDKUserCenterFragment", mBundle);

    }

    // 点击返回
    @Override
    public void onBackPressed() {
        // Back is swallowed while the main or user center screen is current. Before any tag is
        // set, or for any other tag, normal back handling runs.
        if (!TextUtils.isEmpty(mCurrentTag) && (mCurrentTag.equals("PDSDKMainFragment") || mCurrentTag.equals("PDSDKUserCenterFragment"))) {

        } else {
            super.onBackPressed();
        }
    }

    private void doPay() {
        // This tag is passed along with the extras through the same changeDialogFragment lookup as
        // every other screen.
        changeDialogFragment("PDSDKPayMainFragment", mBundle);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The field is set only after a user center tag has been posted. Until then, results reach
        // only the superclass.
        if (pdsdkUserCenterFragment != null) {
            pdsdkUserCenterFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

}
