/*
 * Checks whether a newer build of the app is published and tells the user. onCreate starts
 * VersionCheckTask, whose background step stores the installed versionName in appVersion and
 * scrapes the published version from the store page with Jsoup. The UI step compares the two
 * through Main2Activity.isNewer and shows an alert. onClick handles two buttons: one returns to
 * LoginActivity and one opens the store listing.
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

public class UpdateActivity extends AppCompatActivity {
    private class VersionCheckTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;

        /**
         * Returns null on any failure, such as a lookup error, a 30 second timeout, or fewer than
         * eight matching elements making get(7) throw. appVersion is set before the network call,
         * so it is null only if the package lookup itself fails.
         */
        protected String fetchLatestVersion(Void... voidArr) {
            String latestVersion = null;
            try {
                appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                // Reads the published version from the store page
                latestVersion = Jsoup.connect(System.getProperty("store.url", "https://play.google.com/store/apps/details?id=") + getPackageName() + "&hl=it").timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").get().select(".hAyfc .htlgb").get(7).ownText();
            } catch (Exception e) {
            }
            return latestVersion;
        }

        /**
         * Shows nothing when the fetched version is null or empty, so a failed check ends silently
         * after the dialog closes. Otherwise it shows either the download prompt, when isNewer
         * returns true for the installed and fetched versions, or both version strings.
         */
        protected void showUpdateDialog(String version) {
            super.onPostExecute(version);
            this.progressDialog.dismiss();
            if (version != null && !version.isEmpty()) {
                String alertMessage = "";
                if (Main2Activity.isNewer(appVersion, version)) {
                    alertMessage = "Online Demand Sheet New Update available, Download from Playstore";
                } else {
                    alertMessage = "Online Demand Sheet \n Your App Version :  " + appVersion + " \n Latest App Version : " + version;
                }
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UpdateActivity.this);
                alertDialogBuilder.setTitle("Update Alert");
                alertDialogBuilder.setMessage(alertMessage);
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                alertDialogBuilder.create().show();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            return fetchLatestVersion(params);
        }

        @Override
        protected void onPostExecute(String latestVersion) {
            showUpdateDialog(latestVersion);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(UpdateActivity.this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setMessage("कृपया इंतजार करे, नए Version को चेक किया जा रहा है |");
            this.progressDialog.show();
        }
    }

    String appVersion;

    /**
     * Dispatches on the clicked view's id, and any other view does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.GoBack:
                // Starts LoginActivity without finishing this screen, so it stays on the back
                // stack.
                startActivity(new Intent(this, LoginActivity.class));
                return;
            case R.id.openplaystore:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        new VersionCheckTask().execute();
    }
}
