// Stand-in for the Facebook SDK's user profile (not the real library): the name a login result carried.
package com.facebook;

public class Profile {
    private static Profile sCurrent;
    private final String mName;

    public Profile(String name) {
        mName = name;
    }

    public static Profile getCurrentProfile() {
        return sCurrent;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = sCurrent;
        sCurrent = profile;
        ProfileTracker.changed(old, profile);
    }

    public String getName() {
        return mName;
    }
}
