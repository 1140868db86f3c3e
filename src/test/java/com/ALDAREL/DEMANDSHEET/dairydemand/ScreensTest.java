/*
 * Checks that every activity declared in the manifest can be created and shows a view that its
 * code looks up, then taps through the LoginActivity, admin_activity and MenuOption menus to see
 * which activity each button starts, and checks some screens' own behaviour: the quality list, the
 * camera thumbnail and the shift choice. @Before reseeds the database, starts StorePage with
 * version "1.0" and logs in as ADMIN, so every test begins as an administrator unless it calls
 * loginAs again or clears the preferences. VIEWS has to name exactly the activities in the
 * manifest, because the first test compares the counts and looks up each name.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import sqlserver.DemandDb;
import storepage.StorePage;

import static com.ALDAREL.DEMANDSHEET.dairydemand.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every screen of the manifest opens with its views, and the menus open the screens their buttons name. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void standIns() throws Exception {
        // Reseeding also restores "demanddb.url" after a test that called serverDown.
        DemandDb.start();
        // With the store at "1.0", StorePageTest shows Main2Activity going straight to user_login
        // with no update alert.
        StorePage.start("1.0");
        // An ADMIN login makes LoginActivity show booth_agent_updation, which
        // loginMenuOpensEachScreen taps.
        loginAs("ADMIN", "ADMIN");
    }

    /** One view of each screen's layout that its code looks up (0 for the screens that show only their layout). */
    private static final Map<String, Integer> VIEWS = new HashMap<>();

    static {
        // Each pair is an activity and one view id from its layout; 0 means the check falls back
        // to android.R.id.content.
        Object[][] views = {
                {AnyAgentDataEntry.class, R.id.AGENT_CODE}, {BlankActivity.class, 0}, {BoothAgentAmountCalculation.class, R.id.DEMAND_TO_DATE},
                {ChangePassword.class, R.id.editPassword}, {CustomerDetail.class, R.id.editTextMorningEvening}, {CustomerOnOff.class, R.id.Disable_Customer},
                {DemandLocking.class, R.id.editTextEveningMinutes}, {DisplayActivity.class, 0}, {DisplayDataActivity.class, R.id.simpleGridView},
                {FeedingStatus.class, R.id.gv}, {ImageActivity.class, R.id.imageView1}, {LockUnlockAll.class, R.id.unlock_all},
                {LoginActivity.class, R.id.booth_agent_updation}, {Main2Activity.class, R.id.imageView1}, {Main3Activity.class, R.id.evening},
                {MainActivity.class, R.id.quality_spinner}, {MenuOption.class, R.id.user_complete_name}, {ProductEnableDisbale.class, 0},
                {QualityUpload.class, R.id.quality_spinner}, {ShowOfflineDataActivity.class, R.id.show_data1}, {SyncDataNew.class, R.id.TextViewSyncData},
                {UpdateActivity.class, R.id.openplaystore}, {VisitorSearchActivity.class, R.id.search_customer}, {admin_activity.class, R.id.sync_data},
                {any_agent_data_updation.class, R.id.POUCHES}, {demand_entry.class, R.id.TableLayout01}, {demand_summary.class, R.id.AGENT_CODE},
                {freeze_demand.class, R.id.freeze_demand}, {nil_demand.class, R.id.submit_nil_demand}, {old_demand.class, R.id.DEMAND_DATE},
                {show_summary_report.class, R.id.morning_evening}, {user_login.class, R.id.editTextPassword},
        };
        for (Object[] view : views) {
            // The key is the fully qualified class name, because ActivityInfo.name gives the name
            // in that form.
            VIEWS.put(((Class<?>) view[0]).getName(), (Integer) view[1]);
        }
    }

    @Test
    public void everyManifestScreenOpensWithItsViews() throws Exception {
        ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Equal counts, together with the lookup below, make VIEWS and the manifest hold the same
        // activities. A manifest activity with no entry makes VIEWS.get return null, and unboxing
        // that into an int throws NullPointerException.
        assertEquals(VIEWS.size(), screens.length);
        for (ActivityInfo info : screens) {
            // open runs create, start and resume and then settles the AsyncTasks, so data a screen
            // loads in onCreate is in place before its view is checked.
            Activity screen = open(Class.forName(info.name).asSubclass(Activity.class));
            int view = VIEWS.get(info.name);
            // The activity name is the assertion message, so a failure names the screen.
            assertNotNull(info.name, view == 0 ? screen.findViewById(android.R.id.content) : screen.findViewById(view));
        }
    }

    /**
     * started takes the intent off the activity's queue of started intents, so each later call on
     * the same menu sees only the intent from its own button.
     */
    private static void assertOpens(Activity menu, int button, Class<?> screen) {
        tap(menu, button);
        assertEquals(screen, started(menu));
    }

    @Test
    public void loginMenuOpensEachScreen() {
        LoginActivity menu = open(LoginActivity.class);
        tap(menu, R.id.update_demand);
        // This button is checked by hand because its intent must also carry the extra
        // "view_on_off" set to "YES".
        Intent update = shadowOf(menu).getNextStartedActivity();
        assertEquals(VisitorSearchActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("YES", update.getStringExtra("view_on_off"));
        assertOpens(menu, R.id.enter_demand, demand_entry.class);
        assertOpens(menu, R.id.show_demand, old_demand.class);
        assertOpens(menu, R.id.send_message, nil_demand.class);
        assertOpens(menu, R.id.amount_calculation, BoothAgentAmountCalculation.class);
        assertOpens(menu, R.id.btnDemand, MainActivity.class);
        assertOpens(menu, R.id.change_password_button, ChangePassword.class);
        assertOpens(menu, R.id.check_update, UpdateActivity.class);
        assertOpens(menu, R.id.booth_agent_updation, admin_activity.class);
        assertOpens(menu, R.id.btnExit, user_login.class);
    }

    @Test
    public void adminButtonShowsForAdminOnly() {
        // As ADMIN, set in @Before, the button is visible.
        assertEquals(View.VISIBLE, open(LoginActivity.class).findViewById(R.id.booth_agent_updation).getVisibility());
        loginAs("101", "USER");
        // A fresh LoginActivity is opened after loginAs; isShown is false whether the button is
        // GONE, INVISIBLE or inside a hidden parent.
        assertFalse(open(LoginActivity.class).findViewById(R.id.booth_agent_updation).isShown());
    }

    @Test
    public void adminMenuOpensEachAdminScreen() {
        admin_activity menu = open(admin_activity.class);
        assertOpens(menu, R.id.any_agent_updation, any_agent_data_updation.class);
        assertOpens(menu, R.id.feeding_status, FeedingStatus.class);
        assertOpens(menu, R.id.lock_unlock, LockUnlockAll.class);
        assertOpens(menu, R.id.summary_report, show_summary_report.class);
        assertOpens(menu, R.id.demand_locking, DemandLocking.class);
        assertOpens(menu, R.id.demand_search, demand_summary.class);
        assertOpens(menu, R.id.demand_freeze, freeze_demand.class);
        assertOpens(menu, R.id.sync_data, SyncDataNew.class);
        assertOpens(menu, R.id.menu_option, MenuOption.class);
    }

    @Test
    public void menuOptionGreetsTheUserAndOpensEachScreen() {
        loginAs("101", "USER");
        MenuOption menu = open(MenuOption.class);
        // loginAs stores "101" as user_full_name too, which gives "Welcome 101".
        assertEquals("Welcome 101", text(menu, R.id.user_complete_name));
        assertOpens(menu, R.id.option1, MainActivity.class);
        assertOpens(menu, R.id.option2, DisplayDataActivity.class);
        assertOpens(menu, R.id.option3, QualityUpload.class);
        assertOpens(menu, R.id.option4, ShowOfflineDataActivity.class);
        assertOpens(menu, R.id.option5, VisitorSearchActivity.class);
        assertOpens(menu, R.id.option6, CustomerOnOff.class);
        assertOpens(menu, R.id.option11, LoginActivity.class);
        // option11 also finishes the menu, so Back does not return to it.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void menuOptionSendsAnUnknownUserToLogin() {
        // With the preferences cleared MenuOption finds no user, and it is expected to send the
        // user back to LoginActivity with a toast.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        MenuOption menu = open(MenuOption.class);
        assertEquals(LoginActivity.class, started(menu));
        assertEquals("Not Authorize to Login pl. check again", ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void qualityUploadOpensThePictureScreenForTheQuality() {
        QualityUpload screen = open(QualityUpload.class);
        // The seeded image table has rows for CURD and two rows for TONED MILK; the spinner must
        // show each quality once, with CURD first.
        assertEquals(java.util.Arrays.asList("CURD", "TONED MILK"), items(screen, R.id.quality_spinner));
        tap(screen, R.id.UploadPic);
        Intent picture = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), picture.getComponent().getClassName());
        // With nothing picked, the first spinner item, CURD, is the one passed on as
        // "quality_name".
        assertEquals("CURD", picture.getStringExtra("quality_name"));
    }

    @Test
    public void qualityUploadWithoutQualitiesSaysSoAndStays() {
        // serverDown points "demanddb.url" at a URL no driver accepts, so loading the qualities
        // fails and the spinner stays empty.
        serverDown();
        QualityUpload screen = open(QualityUpload.class);
        // This call discards any toast shown while the screen opened, so the next toast() returns
        // only what the tap shows.
        toast();
        tap(screen, R.id.UploadPic);
        assertEquals("Data Not Available", toast());
        assertEquals(null, started(screen));
    }

    @Test
    public void imageActivityShowsTheCamerasThumbnail() {
        ImageActivity screen = open(ImageActivity.class);
        tap(screen, R.id.imageView1);
        // This returns the intent the screen started for a result, which here must ask for a
        // camera capture.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap thumbnail = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // ACTION_IMAGE_CAPTURE returns its thumbnail as the "data" extra, so this result is the
        // camera answering with a 4 by 3 bitmap.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        // assertSame requires the very Bitmap instance from the result to be set on the ImageView.
        assertSame(thumbnail, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageView1)).getDrawable()).getBitmap());
    }

    @Test
    public void main3KeepsTheShiftPicked() {
        Main3Activity screen = open(Main3Activity.class);
        tap(screen, R.id.evening);
        // selectedChoice is read straight from the activity's field after each radio tap.
        assertEquals("EVENING", screen.selectedChoice);
        tap(screen, R.id.morning);
        assertEquals("MORNING", screen.selectedChoice);
    }
}
