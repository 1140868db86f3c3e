package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import sqlserver.DemandDb;

import static org.robolectric.Shadows.shadowOf;

/** What the tests do as a user would: open screens, type, tap, and wait for the AsyncTasks. */
final class Screens {

    static final LocalDate TODAY_DAY = LocalDate.now();
    static final String TODAY = date(TODAY_DAY);

    private Screens() {
    }

    /** Waits for the queued AsyncTasks and runs their results on the main looper, and so on for the tasks those start. */
    static void settle() {
        try {
            for (int i = 0; i < 4; i++) {
                FutureTask<Void> barrier = new FutureTask<>(() -> null);
                AsyncTask.SERIAL_EXECUTOR.execute(barrier);
                barrier.get(30, TimeUnit.SECONDS);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** What user_login saves for a user it let in. */
    static void loginAs(String user, String type) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("user_name", user).putString("user_full_name", user)
                .putString("login_user_type", type).putString("flag", "2").commit();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the screen that this one started last, with the intent it was given. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", started " + next);
        }
        return open(screen, next);
    }

    static Class<?> started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return next == null ? null : Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        settle();
    }

    static List<String> items(Activity screen, int id) {
        AdapterView<?> view = screen.findViewById(id);
        List<String> items = new ArrayList<>();
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
            items.add(String.valueOf(view.getAdapter().getItem(i)));
        }
        return items;
    }

    static void tapItem(Activity screen, int id, int position) {
        ListView list = screen.findViewById(id);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        settle();
    }

    /** The message of the last alert shown (progress dialogs aside), or null. */
    static String alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
                CharSequence message = shadowOf((AlertDialog) shown.get(i)).getMessage();
                return message == null ? null : message.toString();
            }
        }
        return null;
    }

    /** Points the app at a database that can't be reached; DemandDb.start() points it back. */
    static void serverDown() {
        System.setProperty("demanddb.url", "jdbc:unreachable:demanddb");
    }

    /** What the app reports when it can't reach the database. */
    static final String DOWN = "java.sql.SQLException: No suitable driver found for jdbc:unreachable:demanddb";

    /** The text of the last toast shown since the previous call, or null. */
    static String toast() {
        String text = ShadowToast.shownToastCount() == 0 ? null : ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    static String date(LocalDate day) {
        return day.getDayOfMonth() + "-" + day.getMonthValue() + "-" + day.getYear();
    }

    /** A demand line saved straight into the stand-in, e.g. an earlier day's. */
    static void saved(String agent, String item, LocalDate day, String shift, int crates, int pouches) throws Exception {
        try (Connection connection = DemandDb.connect();
             PreparedStatement insert = connection.prepareStatement("INSERT INTO DEMAND_ENTRY VALUES (?, ?, ?, ?, ?, ?)")) {
            insert.setString(1, agent);
            insert.setString(2, item);
            insert.setDate(3, Date.valueOf(day));
            insert.setString(4, shift);
            insert.setInt(5, crates);
            insert.setInt(6, pouches);
            insert.executeUpdate();
        }
    }

    /** Rows written straight into the stand-in by one SQL statement. */
    static void serverRows(String sql) throws Exception {
        try (Connection connection = DemandDb.connect(); Statement insert = connection.createStatement()) {
            insert.execute(sql);
        }
    }

    /** The agent's saved lines for a day and shift, as "item crates/pouches", by item. */
    static List<String> demand(String agent, LocalDate day, String shift) throws Exception {
        try (Connection connection = DemandDb.connect();
             PreparedStatement select = connection.prepareStatement("SELECT ITEM_NAME, QTY, POUCHES FROM DEMAND_ENTRY"
                     + " WHERE AGENT_CODE = ? AND DEMAND_DATE = ? AND SHIFT = ? ORDER BY ITEM_NAME")) {
            select.setString(1, agent);
            select.setDate(2, Date.valueOf(day));
            select.setString(3, shift);
            List<String> lines = new ArrayList<>();
            try (ResultSet rs = select.executeQuery()) {
                while (rs.next()) {
                    lines.add(rs.getString(1) + " " + rs.getInt(2) + "/" + rs.getInt(3));
                }
            }
            return lines;
        }
    }
}
