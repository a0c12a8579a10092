// Stand-in for Google Play services' signed-in account (not the real library).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String mIdToken, mId, mDisplayName, mEmail;

    public GoogleSignInAccount(String idToken, String id, String displayName, String email) {
        mIdToken = idToken;
        mId = id;
        mDisplayName = displayName;
        mEmail = email;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getIdToken() {
        return mIdToken;
    }

    public String getId() {
        return mId;
    }

    public String getEmail() {
        return mEmail;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
