/*
 * Opens Main2Activity and UpdateActivity after StorePage has been started with a given published
 * version, and checks how they react next to the app's own version, which UpdateActivity reports
 * as "1.0". A newer version brings an update alert, and on Main2Activity also an intent to the
 * store page; an equal version sends Main2Activity to user_login; and with no version the start
 * screen waits for a tap on its logo. Each test starts StorePage itself, while @Before only resets
 * the database.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import sqlserver.DemandDb;
import storepage.StorePage;

import static com.ALDAREL.DEMANDSHEET.dairydemand.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version check of the start screen and of UpdateActivity, against the store-page stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StorePageTest {

    @Before
    public void database() throws Exception {
        // This also restores "demanddb.url" if an earlier test pointed it at an unreachable
        // database.
        DemandDb.start();
    }

    @Test
    public void newerVersionAlertsAndOpensTheStore() throws Exception {
        StorePage.start("1.1");
        Main2Activity screen = open(Main2Activity.class);
        // The title is read from the dialog itself, since alert() returns only the message.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Alert", shadowOf(alert).getTitle());
        assertEquals("Online Demand New Update available, Download from Playstore", alert());
        // Main2Activity starts this store intent on its own; the test taps nothing before checking
        // it.
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ALDAREL.DEMANDSHEET.dairydemand", store.getDataString());
    }

    @Test
    public void sameVersionGoesToLogin() throws Exception {
        StorePage.start("1.0");
        assertEquals(user_login.class, started(open(Main2Activity.class)));
        assertNull(alert());
    }

    @Test
    public void noVersionWaitsForTheLogoTap() throws Exception {
        StorePage.start("");
        Main2Activity screen = open(Main2Activity.class);
        // Nothing starts once the tasks have settled; the screen moves on only when imageView1 is
        // tapped.
        assertNull(started(screen));
        tap(screen, R.id.imageView1);
        assertEquals(user_login.class, started(screen));
    }

    @Test
    public void versionsCompareByTheirDottedParts() throws Exception {
        // Versions compare part by part: 1.0.1 has a third part above 1.0, so it counts as newer
        // and the alert appears.
        StorePage.start("1.0.1");
        open(Main2Activity.class);
        assertEquals("Online Demand New Update available, Download from Playstore", alert());
        StorePage.start("1.0.0");
        // 1.0.0 counts as equal to 1.0, so the start screen goes to login with no alert.
        assertEquals(user_login.class, started(open(Main2Activity.class)));
        open(UpdateActivity.class);
        // UpdateActivity shows the store's version exactly as published, "1.0.0", next to the
        // app's "1.0".
        assertEquals("Online Demand Sheet \n Your App Version :  1.0 \n Latest App Version : 1.0.0", alert());
        StorePage.start("1.0.1");
        open(UpdateActivity.class);
        assertEquals("Online Demand Sheet New Update available, Download from Playstore", alert());
    }

    @Test
    public void updateScreenTellsNewerAndSameVersionsApart() throws Exception {
        StorePage.start("2.0");
        UpdateActivity screen = open(UpdateActivity.class);
        assertEquals("Online Demand Sheet New Update available, Download from Playstore", alert());
        StorePage.start("1.0");
        open(UpdateActivity.class);
        assertEquals("Online Demand Sheet \n Your App Version :  1.0 \n Latest App Version : 1.0", alert());

        // This is the first UpdateActivity, opened for "2.0"; it still takes taps after a second
        // one has been opened.
        tap(screen, R.id.openplaystore);
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the end of the link is checked here, the app's id, and not the host.
        assertTrue(store.getDataString().endsWith("details?id=com.ALDAREL.DEMANDSHEET.dairydemand"));
        tap(screen, R.id.GoBack);
        assertEquals(LoginActivity.class, started(screen));
    }
}
