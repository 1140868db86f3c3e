/*
 * Splash screen that checks the Play Store listing for a newer app version. onCreate starts
 * VersionCheckTask and makes a tap on the logo open the login screen. The background step reads
 * the installed versionName and scrapes the store page with Jsoup, returning one element's text,
 * or null on any error. The post step compares the two versions with isNewer. If the store version
 * is newer, it alerts the user and opens the store page; otherwise it opens the login screen. When
 * the scrape yields null or empty text, nothing navigates and only the logo tap moves on.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import org.jsoup.Jsoup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class Main2Activity extends AppCompatActivity {
    ImageView logoView;
    /**
     * Written by the background step and read by the post step, which always runs after it.
     */
    String appVersion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        new VersionCheckTask().execute();

        logoView=(ImageView)findViewById(R.id.imageView1);
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(Main2Activity.this,user_login.class);
                startActivity(intent);
            }
        });
    }

    /**
     * True when the published version is newer than the installed one. The dot-separated parts
     * compare as numbers where both are digits and as text otherwise; a missing part counts as 0.
     */
    static boolean isNewer(String installed, String published) {
        // The dot is escaped because split takes a regular expression. Surrounding spaces are
        // trimmed first.
        String[] mine = installed.trim().split("\\."), theirs = published.trim().split("\\.");
        // The loop runs to the longer part count and pads the shorter version with "0". For "1.2"
        // against "1.2.1", the third step compares 0 with 1 and returns true.
        for (int i = 0; i < Math.max(mine.length, theirs.length); i++) {
            String part = i < mine.length ? mine[i] : "0", other = i < theirs.length ? theirs[i] : "0";
            // BigInteger handles digit runs of any length without overflow. For "1.10" against
            // "1.9", 10 compared with 9 is positive, so the method returns false. Mixed parts such
            // as "2b" fall back to string order.
            int order = part.matches("\\d+") && other.matches("\\d+")
                    ? new java.math.BigInteger(part).compareTo(new java.math.BigInteger(other)) : part.compareTo(other);
            if (order != 0) {
                return order < 0;
            }
        }
        // Every part was equal, so the store version is not newer.
        return false;
    }

    private class VersionCheckTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(Void... voids) {
            return fetchLatestVersion(voids);
        }

        @Override
        protected void onPostExecute(String result) {
            showUpdateResult(result);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Main2Activity.this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("कृपया इंतजार करे, नए Version को चेक किया जा रहा है |");
            progressDialog.show();
        }




        protected String fetchLatestVersion(Void... voids) {
            String mLatestVersion= null;
            try {
                appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                // A "store.url" system property replaces the base URL, and the package name is
                // appended. The timeout is 30000 ms. get(7) takes the eighth element matching the
                // selector, so a page with fewer matches throws, and the empty catch turns that
                // into null.
                mLatestVersion = Jsoup.connect(System.getProperty("store.url", "https://play.google.com/store/" +
                        "apps/details?id=") + getPackageName()+"&hl=it")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select(".hAyfc .htlgb")
                        .get(7)
                        .ownText();
            }
            catch (Exception ex) {
            }

            // Null whenever any step above threw, including reading the installed version.
            return mLatestVersion;
        }

        protected void showUpdateResult(String mLatestVersion)
        {
            super.onPostExecute(mLatestVersion);
            // The dialog is dismissed before the branch, so it closes even when no dialog or
            // navigation follows.
            progressDialog.dismiss();


               // A null or empty store version skips every branch and leaves the user on this
               // screen.
               if(mLatestVersion!=null&& !mLatestVersion.isEmpty()) {
                   String msg="";
                   // flag 1 means an update is available and 2 means the installed version is
                   // current. Only 1 leads to the alert.
                   int flag =-1;

                   // Versions are compared part by part, so "1.10" counts as higher than "1.9".
                   if (isNewer(appVersion, mLatestVersion)) {
                       msg="Online Demand New Update available, Download from Playstore";
                       flag=1;
                   } else {
                       msg = "Online Demand Sheet \n Your App Version :  " + appVersion + " \n Latest App Version : " + mLatestVersion;
                       flag=2;}

                   if (flag == 1) {

                       AlertDialog.Builder builder;
                       builder = new AlertDialog.Builder(Main2Activity.this);

                       builder.setTitle("Update Alert");
                       builder.setMessage(msg);
                       builder.setCancelable(true);

                       builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                               dialog.cancel();
                           }
                       });

                       AlertDialog dialog = builder.create();
                       // The store intent starts straight after the dialog is shown, without
                       // waiting for OK, so the store opens on top of it.
                       dialog.show();
                       Intent intent = new Intent(Intent.ACTION_VIEW);
                       intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                       startActivity(intent);
                   } else {
                       // An installed version equal to or newer than the store one goes straight
                       // to login.
                       Intent intent = new Intent(Main2Activity.this, user_login.class);
                       startActivity(intent);

                   }
               }
        }
    }
}
