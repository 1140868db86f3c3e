/*
 * Lets a user enter morning and evening locking times and stores them on the server. The send
 * button reads the four time fields and starts LockingTimeTask. On a worker thread, that task
 * calls the stored procedure MORNING_EVENING_TIME_LOCKING over a DatabaseConnector connection,
 * then toasts the outcome on the UI thread. The exit button and the action bar's home button both
 * start LoginActivity and finish this activity.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.sql.CallableStatement;
import java.sql.Connection;

public class DemandLocking extends AppCompatActivity {

    public static String databaseName = "VAASTU.db";

    EditText morningHoursField;
    EditText morningMinutesField;

    EditText eveningHoursField;
    EditText eveningMinutesField;

    public int status = 0;
    String lock_type = "1";
    String pendingLock = null;
    public String tableName = "ANDROID_MOBILE_LIST";

    public String userName = "101";
    public String flagValue = "1";
    public String userType = "USER";

    Button sendButton;
    Button exitButton;

    /**
     * Fields are looked up on each send, and their text is not validated, so an empty field
     * reaches the procedure as an empty string. Argument order is category, morning hours, morning
     * minutes, evening hours, evening minutes.
     */
    protected void submitLockingTimes() {
        try {
            morningHoursField = (EditText) findViewById(R.id.editTextMorningHours);
            morningMinutesField = (EditText) findViewById(R.id.editTextMorningMinutes);
            eveningHoursField = (EditText) findViewById(R.id.editTextEveningHours);
            eveningMinutesField = (EditText) findViewById(R.id.editTextEveningMinutes);

            String productCategory = "DAIRY";

            // run LockingTimeTask to store the morning and evening locking times on the server
            LockingTimeTask lockingTimeTask = new LockingTimeTask();
            lockingTimeTask.execute(productCategory, morningHoursField.getText().toString(), morningMinutesField.getText().toString(),
                    eveningHoursField.getText().toString(), eveningMinutesField.getText().toString());

        } // end try
        catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Data Not Saved, please try again." + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_locking);

        // prepare to show text in Action Bar (application's title bar)

        getSupportActionBar().setTitle("Demand Entry");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Replaces the field defaults with the stored login values; absent keys give "0", "-1" and
        // "USER".
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        userName = prefs.getString("user_name", "0");
        flagValue = prefs.getString("flag", "-1");
        userType = prefs.getString("login_user_type", "USER");

        // Replaces the title set just above, so this is the one shown.
        getSupportActionBar().setTitle("Demand Locking");

        sendButton = (Button) findViewById(R.id.btnSendSMS);
        exitButton = (Button) findViewById(R.id.btnExit);


        sendButton.setOnClickListener(new View.OnClickListener() { //Click Event Of Send Button
            public void onClick(View v) {

                submitLockingTimes();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() { //Click Event Of Exit Button
            public void onClick(View v) {

                // Returns to the login screen and ends this activity, the same as the action bar's
                // home button.
                Intent intent = new Intent(DemandLocking.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) // event listener for ActionBar
    {
        boolean returnValue = true;
        Intent intent = new Intent(); // for starting another activity

        // get the selected item's ID
        int itemId = item.getItemId();

        // if user selected the ActionBar's home button
        if (itemId == android.R.id.home) {
            intent.setClass(DemandLocking.this, LoginActivity.class);
            startActivity(intent); // start the LoginActivity
            finish(); // end the current activity
        } else
            returnValue = super.onOptionsItemSelected(item);

        return returnValue;
    } // end method onOptionsItemSelected

    private class LockingTimeTask extends AsyncTask<String, Object, String> {
        private ProgressDialog progressDialog;

        /**
         * Runs on the worker thread. Index 0, the category, is read but not bound; indexes 1 to 4
         * fill the four placeholders in order.
         */
        protected String saveLockingTime(String... demandLockParameters) // thread
        {
            int count = demandLockParameters.length;
            String SaveStatus;
            Connection con = null;
            CallableStatement stmt = null;

            try {

                String productCategory = demandLockParameters[0];

                String morningTimeHours = demandLockParameters[1];
                String morningTimeMinutes = demandLockParameters[2];

                String eveningTimeHours = demandLockParameters[3];
                String eveningTimeMinutes = demandLockParameters[4];

                DatabaseConnector dbConnector = new DatabaseConnector();

                con = dbConnector.openConnection();

                // JDBC escape syntax for calling a stored procedure with four input parameters.
                stmt = con.prepareCall("{call MORNING_EVENING_TIME_LOCKING(?,?,?,?)}"); //calling stored procedure

                stmt.setString(1, morningTimeHours);
                stmt.setString(2, morningTimeMinutes);
                stmt.setString(3, eveningTimeHours);
                stmt.setString(4, eveningTimeMinutes);

                stmt.execute();

                stmt.close();
                con.close();

                // Reached only when execute returns without throwing.
                SaveStatus = "Locking Time Added Successfully ... ";

            } catch (SQLException e) {
                SaveStatus = e.getMessage();
            } // end catch

            catch (Exception e1) {
                SaveStatus = e1.getMessage();
            }
            finally {
                // The failure paths skip the closes above, so both objects are handed to
                // DatabaseConnector.close here.
                DatabaseConnector.close(stmt, con);
            }
            return SaveStatus;
        } // end method saveLockingTime

        /**
         * Dismisses the progress dialog and shows the status text, saved or the error.
         */
        protected void onLockingSaved(String SaveStatus) {

            super.onPostExecute(SaveStatus);

            progressDialog.dismiss();
            Toast.makeText(DemandLocking.this, SaveStatus, Toast.LENGTH_LONG).show();
        }

        @Override
        protected String doInBackground(String... params) {
            return saveLockingTime(params);
        }

        @Override
        protected void onPostExecute(String SaveStatus) {
            onLockingSaved(SaveStatus);
        }

        // show progress dialog while posting data and updating results
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Non-cancelable, so the send button cannot start a second call until onLockingSaved
            // dismisses it.
            progressDialog = new ProgressDialog(DemandLocking.this);

            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);

            progressDialog.setMessage("Connecting to Server ...");
            progressDialog.show();
        } // end method onPreExecute
    }
    ;
}
