/*
 * Singleton around Google Sign-In. doInit must run first: it keeps the SDK main activity and
 * builds a client that requests the user's email on top of the default sign-in. The availability
 * check then uses that kept activity. doLogin only returns the sign-in Intent, so starting it and
 * reading its result are left to the caller.
 */
package com.obvanix.pd.GoogleLoginHelper;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;

public class GLoginHelper {

    private static final GLoginHelper sInstance = new GLoginHelper();
    private Activity mActivity;
    private GoogleSignInClient mClient;

    public static GLoginHelper getInstance() {
        return sInstance;
    }

    public void doInit(PDSDKMainActivity activity) {
        mActivity = activity;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        mClient = GoogleSignIn.getClient(activity, options);
    }

    public boolean isbSupportGoogleService() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity) == ConnectionResult.SUCCESS;
    }

    public void showGoogleErrorDialog(Activity activity) {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        // The dialog reflects the Play services status checked against the activity passed in
        // here, not the one kept by doInit.
        api.getErrorDialog(activity, api.isGooglePlayServicesAvailable(activity), 9000).show();
    }

    public Intent doLogin() {
        return mClient.getSignInIntent();
    }
}
