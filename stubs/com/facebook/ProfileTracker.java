// Stand-in for the Facebook SDK's profile tracker (not the real library): told when the current profile changes.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
    private static final List<ProfileTracker> sTrackers = new ArrayList<>();

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        sTrackers.add(this);
    }

    public void stopTracking() {
        sTrackers.remove(this);
    }

    static void changed(Profile oldProfile, Profile currentProfile) {
        for (ProfileTracker t : new ArrayList<>(sTrackers)) {
            t.onCurrentProfileChanged(oldProfile, currentProfile);
        }
    }
}
