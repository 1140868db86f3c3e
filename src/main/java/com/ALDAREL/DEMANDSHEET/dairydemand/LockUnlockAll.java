/*
 * Lets an admin lock or unlock demand sheets for one date and shift through a stored procedure,
 * then shows the outcome in an alert. onCreate fills the date field with today's day-month-year.
 * The radio handler stores the chosen shift in selectedShift. The lock and unlock buttons read the
 * date text and that shift and start LockUnlockTask with four strings. The task's background step
 * turns the procedure's integer out-parameter into a message, and its post step dismisses the
 * progress dialog and shows that message.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;
import java.util.Calendar;

public class LockUnlockAll extends AppCompatActivity {

    EditText dateField;
    /**
     * Null until a shift radio button is checked. It is passed to the procedure as is.
     */
    public String selectedShift;
    String demandFlag="1";
    int selectedIndex=-1;
    public String routeFilter="0";
    public String agentFilter="0";


    public void onClick(View view) {
        // The field is looked up again on each click, so the text the user currently sees is what
        // gets sent.
        dateField=(EditText) findViewById(R.id.DEMAND_DATE);

        try {

            switch (view.getId()) {
                case R.id.back: {
                    Intent intent = new Intent(this, admin_activity.class);
                    startActivity(intent);
                    // Finishing here means pressing back from the admin screen does not return to
                    // this one.
                    finish();
                }
                break;
                case R.id.lock_all: {
                    // The argument order must match runLockUnlock: demand flag "1", date text,
                    // shift, then the action word.
                    new LockUnlockTask().execute("1", dateField.getText().toString(), selectedShift,"LOCK");
                }
                break;
                case R.id.unlock_all: {
                    new LockUnlockTask().execute("1", dateField.getText().toString(), selectedShift,"UNLOCK");
                }
                break;

            }
        } catch (SecurityException se) {
            Toast toast = Toast.makeText(getBaseContext(), se.getMessage(), Toast.LENGTH_LONG);
            toast.show();
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_unlock_all);

        dateField=(EditText) findViewById(R.id.DEMAND_DATE);
        Calendar cl=Calendar.getInstance();
        year= cl.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the +1 below turns 2 into 3. Day and month are not
        // zero-padded, which gives text such as "5-3-" followed by the year.
        month= cl.get(Calendar.MONTH);
        day= cl.get(Calendar.DATE);
        dateField.setText(new StringBuilder().append(day).append("-").append(month + 1).append("-")
                .append(year));
        dateField.setFocusable(true);

    }

    /**
     * These are assigned only in onCreate and are used there to build the date text.
     */
    Integer year;
    Integer month;
    Integer day;
    /**
     * The return value is always the selectedShift field. A click that leaves a button unchecked
     * keeps the earlier choice.
     */
    public String onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.morning:
                if (checked)
                    selectedShift="MORNING";
                break;
            case R.id.evening:
                if (checked)
                    selectedShift="EVENING";
                break;

        }

        return selectedShift;
    }

    private class LockUnlockTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            return runLockUnlock(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LockUnlockAll.this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Connecting to Server to Update Lock/Unlock Details");
            progressDialog.show();
        }


        /**
         * Expects exactly the four strings passed from onClick. With fewer, the array access
         * throws, and the general catch turns that exception's message into the result.
         */
        protected String runLockUnlock(String... params) {
            int flag = params.length;
            int status;
            String msg;
            Connection connection = null;
            CallableStatement cStmt = null;

            try {
                String paramDemandFlag = params[0];
                String paramDemandDate = params[1];
                String paramShift = params[2];
                String paramAction = params[3];


                DatabaseConnector onlineconnector = new DatabaseConnector();
                connection = onlineconnector.openConnection();

                // Parameter positions are: 1 demand flag, 2 date, 3 shift, 4 fixed user "ADMIN", 5
                // integer status returned by the procedure, 6 action word.
                cStmt = connection
                        .prepareCall("{call DEMAND_SHEET_LOCK_UNLOCK(?,?,?,?,?,?)}");
                cStmt.setString(1, paramDemandFlag);
                cStmt.setString(2, paramDemandDate);
                cStmt.setString(3, paramShift);
                cStmt.setString(4, "ADMIN");
                cStmt.registerOutParameter(5, Types.INTEGER);
                cStmt.setString(6, paramAction);



                cStmt.execute();

                // The out-parameter can only be read after execute has run.
                status = cStmt.getInt(5);
                cStmt.close();
                connection.close();

                // 1 means locked, 2 means unlocked, and any other value reports failure. The code
                // is appended to each message, so a status of 2 gives "Demand Sheet Unlocked 2".
                if (status == 1) {

                    msg= "Demand Sheet Locked  "+ String.valueOf(status);
                }
                else if(status==2)
                {
                    msg= "Demand Sheet Unlocked "+ String.valueOf(status);
                }

                else{
                    msg= "Lock/Unlock Operation Failed "+ String.valueOf(status);
                }
            } catch (SQLException e) {
                // On any exception, its message becomes the alert text instead of a status
                // message.
                msg = e.getMessage();
            } catch (Exception e) {
                msg = e.getMessage();
            } finally {
                DatabaseConnector.close(cStmt, connection);
            }

            return msg;
        }

        /**
         * Runs on the UI thread. The progress dialog is dismissed before the alert is built, so
         * the two never show together.
         */
        protected void showResult(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            AlertDialog.Builder builder = new AlertDialog.Builder(LockUnlockAll.this);
            builder.setTitle("Alert");
            builder.setMessage(result);
            builder.setCancelable(true);

            builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }


    }


}
