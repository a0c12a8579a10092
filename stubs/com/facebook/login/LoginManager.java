// Stand-in for the Facebook SDK's login manager (not the real library): starts the login screen and reads its result extras.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 0xface;
    private static final LoginManager sInstance = new LoginManager();

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((LoginCallbackManager) callbackManager).mCallback = callback;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /**
     * The permissions argument is ignored here and no login UI opens, whereas the Facebook SDK
     * asks the user to grant those read permissions.
     */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        fragment.startActivityForResult(new Intent("com.facebook.LOGIN"), REQUEST_CODE);
    }

    public static class LoginCallbackManager implements CallbackManager {
        FacebookCallback<LoginResult> mCallback;

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE) {
                return false;
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                mCallback.onCancel();
            } else if (data != null && !TextUtils.isEmpty(data.getStringExtra("token"))
                    && !TextUtils.isEmpty(data.getStringExtra("userid"))) {
                AccessToken token = new AccessToken(data.getStringExtra("token"), data.getStringExtra("userid"));
                AccessToken.setCurrentAccessToken(token);
                // The profile is set at once from the name extra, whereas the Facebook SDK fetches
                // it after login.
                Profile.setCurrentProfile(new Profile(data.getStringExtra("name")));
                mCallback.onSuccess(new LoginResult(token));
            } else {
                mCallback.onError(new FacebookException("Facebook login returned no token"));
            }
            return true;
        }
    }
}
