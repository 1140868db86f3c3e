/*
 * Starts the app the way its host does: Robolectric reads the manifest, creates its launcher
 * activity (Main2Activity) with the SQL Server and store-page stand-ins running, and this prints
 * what the screen shows and where it goes next. Run: mvn -q test -Dtest=Start
 * (the published version is the STORE_VERSION environment variable, 1.0 when unset).
 */
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import sqlserver.DemandDb;
import storepage.StorePage;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        DemandDb.start();
        String version = System.getenv("STORE_VERSION");
        StorePage.start(version == null ? "1.0" : version);

        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println("== " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
        print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        // Each of the four rounds waits for the AsyncTasks queued so far, then runs what they
        // posted to the main looper, so tasks started from those results run in the next round.
        // Anything still queued after the fourth round never runs here, whereas on a device the
        // app keeps running.
        for (int i = 0; i < 4; i++) {
            FutureTask<Void> barrier = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(barrier);
            barrier.get(60, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                System.out.println("  dialog: " + shadowOf((ProgressDialog) dialog).getMessage());
            } else if (dialog instanceof AlertDialog) {
                System.out.println("  dialog: " + shadowOf((AlertDialog) dialog).getTitle() + ": " + shadowOf((AlertDialog) dialog).getMessage());
            }
        }
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next == null) {
            System.out.println("-> stays here (no answer from the store page; tap the logo to log in)");
        } else if (next.getComponent() == null) {
            System.out.println("-> opens " + next.getAction() + " " + next.getData());
        } else {
            Activity nextScreen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            System.out.println("-> " + nextScreen.getClass().getSimpleName() + " (" + nextScreen.getTitle() + ")");
            print(nextScreen.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = "";
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            text = textView.getText().length() > 0 ? " \"" + textView.getText() + "\"" : " [" + textView.getHint() + "]";
        } else if (view.getContentDescription() != null) {
            text = " (" + view.getContentDescription() + ")";
        }
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
