// Stand-in for Google Play services' signed-in account (not the real library).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String mIdToken, mDisplayName;

    public GoogleSignInAccount(String idToken, String displayName) {
        mIdToken = idToken;
        mDisplayName = displayName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getIdToken() {
        return mIdToken;
    }
}
