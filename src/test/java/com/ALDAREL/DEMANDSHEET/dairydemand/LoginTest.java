/*
 * Drives the login screen (user_login) and ChangePassword through the Screens helpers against the
 * database that DemandDb seeds, checking which screen each account reaches, what a successful
 * login writes to the default shared preferences, and that a new password and mobile number hold
 * on the next login. Because @Before reseeds the database, a password changed in one test never
 * carries into another.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sqlserver.DemandDb;

import static com.ALDAREL.DEMANDSHEET.dairydemand.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Logging in and changing the password, against the SQL Server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void database() throws Exception {
        // DemandDb.start drops every object, recreates and reseeds the tables, and points
        // "demanddb.url" back at the database, so each test starts from the seeded logins such as
        // 101/pass101.
        DemandDb.start();
    }

    /**
     * The screen is returned so the caller can ask started(screen) where the login went; tap
     * settles the queued AsyncTasks, so the server check has finished by then.
     */
    private user_login logIn(String user, String password) {
        user_login screen = open(user_login.class);
        type(screen, R.id.editTextUserName, user);
        type(screen, R.id.editTextPassword, password);
        tap(screen, R.id.btnCheckLogin);
        return screen;
    }

    @Test
    public void agentGoesToTheItemTableAndIsRemembered() {
        user_login screen = logIn("101", "pass101");
        assertEquals(demand_entry.class, started(screen));
        // These are the same "flag" and "login_user_type" values that loginAs writes, which is why
        // other tests can skip this screen by calling loginAs.
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("flag", null));
        assertEquals("USER", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("login_user_type", null));
    }

    @Test
    public void operatorGoesToAnyAgentEntry() {
        // In the seed rows 201 is a USER like 101 but has no route code; it is expected to land on
        // AnyAgentDataEntry rather than demand_entry.
        assertEquals(AnyAgentDataEntry.class, started(logIn("201", "pass201")));
    }

    @Test
    public void wrongPasswordIsRefused() {
        user_login screen = logIn("101", "wrong");
        // started gives null when the tap launched no activity, so a refused login leaves the user
        // on this screen.
        assertNull(started(screen));
        assertEquals("Not Authorize to Login : -99", alert());
    }

    @Test
    public void changePasswordShowsTheMobileAndStoresTheNewOne() {
        // The preferences alone tell ChangePassword who is logged in, so user_login is not opened
        // here.
        loginAs("101", "USER");
        ChangePassword screen = open(ChangePassword.class);
        // This is the MOBILE_NO seeded for 101, loaded when the screen opens.
        assertEquals("9876500101", text(screen, R.id.editMobileNo));
        type(screen, R.id.editPassword, "fresh1");
        type(screen, R.id.editMobileNo, "9000011111");
        tap(screen, R.id.Changepwd);
        assertEquals("Password Changed Successfully ... ", alert());

        // Logging in with "fresh1" proves the new password was stored, and reopening
        // ChangePassword proves the new mobile was stored too.
        assertEquals(demand_entry.class, started(logIn("101", "fresh1")));
        assertEquals("9000011111", text(open(ChangePassword.class), R.id.editMobileNo));
    }

    @Test
    public void emptyPasswordIsNotStored() {
        loginAs("103", "USER");
        ChangePassword screen = open(ChangePassword.class);
        // 103 is seeded with a NULL mobile, which the field shows as an empty string.
        assertEquals("", text(screen, R.id.editMobileNo));
        // The password field is left empty here.
        tap(screen, R.id.Changepwd);
        assertEquals("Password Not Updated", alert());

        // a login the server doesn't know is not told that its password changed
        loginAs("999", "USER");
        screen = open(ChangePassword.class);
        type(screen, R.id.editPassword, "fresh1");
        tap(screen, R.id.Changepwd);
        assertEquals("Password Not Updated", alert());
    }
}
