/*
 * Robolectric tests of PDDBMaster's account table through login, logout, delete and list calls,
 * comparing rows rendered as userId:acc:state:token:accountType:loginType, newest first.
 */
package com.obvanix.pd.DB;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PDDBMasterTest {

    private final PDDBMaster db = new PDDBMaster(RuntimeEnvironment.getApplication(), "t");

    private String accs(List<PdAccBean> list) {
        StringBuilder b = new StringBuilder();
        for (PdAccBean a : list) {
            b.append(a.getmUserID()).append(':').append(a.getmAcc()).append(':').append(a.getmState()).append(':')
                    .append(a.getmToken()).append(':').append(a.getAccountType()).append(':').append(a.getLoginType()).append(' ');
        }
        return b.toString().trim();
    }

    private void login(String... a) {
        for (String id : a) {
            // The rendered rows show the fourth argument stored as login type and the fifth as
            // account type.
            db.login("n" + id, "t" + id, id, "ACCOUNT", "x");
        }
    }

    @Test // login keeps one row per user id, newest first, only the newest logged in
    public void loginOrder() {
        assertNull(db.getLoginAcc());
        login("1", "2", "3");
        // Three logins with a limit of two return users 3 and 2, and only 3 has state 1.
        assertEquals("3:n3:1:t3:x:ACCOUNT 2:n2:0:t2:x:ACCOUNT", accs(db.getAccList(2)));
        db.login("m", "t9", "1", "OPEN", "y");
        // Logging user 1 in again updates its row in place, moves it to the front and leaves the
        // others at state 0.
        assertEquals("1:m:1:t9:y:OPEN 3:n3:0:t3:x:ACCOUNT 2:n2:0:t2:x:ACCOUNT", accs(db.getAccList(5)));
        assertEquals("1", db.getLoginAcc().getmUserID());
    }

    @Test // logout keeps the accounts logged out; deleteAcc removes one
    public void logoutAndDelete() {
        login("1", "2");
        db.logout();
        assertNull(db.getLoginAcc());
        assertEquals("2:n2:0:t2:x:ACCOUNT 1:n1:0:t1:x:ACCOUNT", accs(db.getAccList(5)));
        // The newest row is user 2, so deleting it leaves only user 1.
        db.deleteAcc(db.getAccList(1).get(0));
        assertEquals("1:n1:0:t1:x:ACCOUNT", accs(db.getAccList(5)));
    }
}
