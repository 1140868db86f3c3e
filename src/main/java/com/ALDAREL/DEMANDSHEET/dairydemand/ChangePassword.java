/*
 * Lets a logged-in user save a new password and mobile number through the ChangePasswordProc
 * stored procedure. onCreate reads the stored user_name and starts a MobileNumberTask, which looks
 * up that login's mobile number in SECURITY_LOGIN and fills the mobile field. A Changepwd click
 * starts that lookup again, plus a PasswordChangeTask with the entered password and mobile number.
 * Both tasks query the database in doInBackground and touch views only in onPostExecute. The
 * password result appears in an alert dialog, and lookup errors appear in a toast.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ChangePassword extends AppCompatActivity {


    /**
     * Dispatches on the clicked view's id. Any id other than Changepwd or backButton does nothing.
     */
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.Changepwd:


                EditText editPassword = (EditText)findViewById(R.id.editPassword);
                // The entered text is sent unchanged; empty strings are not rejected.
                String userpassword = editPassword.getText().toString();


                EditText editMobileNo = (EditText)findViewById(R.id.editMobileNo);
                String mobileNo = editMobileNo.getText().toString();

                final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Falls back to "0" when no user_name preference is stored.
                String  userId = sharedPreferences.getString("user_name", "0");

                // get Mollable No Based on Login Name - Start

                MobileNumberTask mobileNumberTask = new MobileNumberTask();
                mobileNumberTask.execute(new String[] {userId});

                // change the password with the entered values
                PasswordChangeTask passwordChangeTask = new PasswordChangeTask();
                // changePassword reads these by position: login name, new password, mobile number.
                passwordChangeTask.execute(new String[] {userId,  userpassword,mobileNo});

                break;

            case R.id.backButton:
                // finish() is not called, so this activity stays on the back stack.
                startActivity(new Intent(ChangePassword.this,LoginActivity.class));
                break;
        }//Switch end

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String userId = sharedPreferences.getString("user_name", "0");

        MobileNumberTask mobileNumberTask = new MobileNumberTask();
        mobileNumberTask.execute(new String[] {userId});
    }

    /**
     * Sends the new credentials to the database and turns the procedure's result code into a
     * message for the alert.
     */
    private class PasswordChangeTask extends AsyncTask<String, Object, String> {

        private ProgressDialog mChangingPasswordProgressDialog;

        // perform database query outside GUI thread
        protected String changePassword(String... variousPasses) {
            String result = "";
            Integer resultCode =0;

            String userName;
            String userPassword ;
            String mobileNo;
            //find database connection
            DatabaseConnector databaseConnector = new DatabaseConnector();
            Connection con = null;
            CallableStatement stmt = null;

            try {
                userName = variousPasses[0];
                userPassword =  variousPasses[1];
                mobileNo =  variousPasses[2];

                // open connection to data source
                con = databaseConnector.openConnection();

                // Position 3 is an output-only integer result code. The inputs go, in order, to
                // positions 1 (user), 2 (password) and 4 (mobile number).
                stmt =  con.prepareCall("{call ChangePasswordProc(?,?,?,?)}");
                stmt.setString(1, userName);
                stmt.setString(2, userPassword);
                stmt.registerOutParameter(3, java.sql.Types.INTEGER);
                stmt.setString(4, mobileNo);

                stmt.execute();
                // The out parameter can be read only after execute() has run.
                resultCode =  stmt.getInt(3);

                stmt.close(); // close database cursor
                con.close();

                // This default covers every code other than 1, so code 2 and any unexpected value,
                // such as 0, give the same text.
                result = "Password Not Updated";

                if(resultCode==1)
                    result = "Password Changed Successfully ... ";
                else if(resultCode==2)
                    result = "Password Not Updated" ;

            } // end try
            catch (SQLException e) {
                // The exception message replaces the result text and appears in the alert
                // unchanged. If the message is null, the alert has no text.
                result = e.getMessage();
            } // end catch
            catch (Exception e) {
                result = e.getMessage();
            } // end catch
            finally {
                DatabaseConnector.close(stmt, con);
            }


            return result;

        } // end method changePassword

        // called from onPostExecute to show the result
        protected void showResult(String result) {
            super.onPostExecute(result);

            // dismiss the ProgressDialog--we're done with long-running task
            mChangingPasswordProgressDialog.dismiss();

            // Success and failure text use the same alert. OK only cancels it, and the screen
            // stays open for another attempt.
            AlertDialog.Builder errorDialog = new AlertDialog.Builder(ChangePassword.this);

            errorDialog.setTitle("Alert");
            errorDialog.setMessage(result);
            errorDialog.setCancelable(true);

            errorDialog.setPositiveButton(
                    "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialog, final int id)
                        {

                            dialog.cancel();
                        }
                    } );

            AlertDialog errorBox = errorDialog.create();
            errorBox.show();

        } // end method showResult

        @Override
        protected String doInBackground(String... params) {
            return changePassword(params);
        } // end method doInBackground

        @Override
        protected void onPostExecute(String result) {
            // showResult
            showResult(result);
        } // end method onPostExecute

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // create ProgressDialog and display it to indicate loading status
            mChangingPasswordProgressDialog = new ProgressDialog(ChangePassword.this);
            mChangingPasswordProgressDialog.setCancelable(false);
            mChangingPasswordProgressDialog.setIndeterminate(true);
            mChangingPasswordProgressDialog.setMessage("Connecting to Server ....");
            mChangingPasswordProgressDialog.show();
        } // end method onPreExecute
    }

    /**
     * Has no progress dialog, so the lookup runs without blocking the screen.
     */
    public class MobileNumberTask extends AsyncTask<String, Object, String> {
        protected String loadMobileNo(String... variousPasses) {

            // Markers: "-99" stays when no row matches, and an error becomes "-1" followed by the
            // message, which showMobileNo strips off again.
            String results="-99";
            String userName="";

            //find database connection
            DatabaseConnector databaseConnector = new DatabaseConnector();
            Connection con = null;
            PreparedStatement stmt = null;
            ResultSet rs = null;

            try {
                userName = variousPasses[0];

                // open connection to data source
                con = databaseConnector.openConnection();

                // ISNULL turns a null MOBILE_NO into an empty string, so a user without a number
                // gets a blank field, not "-99".
                String query ="SELECT ISNULL(MOBILE_NO,'') MNO FROM SECURITY_LOGIN WHERE login_name = ?";
                stmt = con.prepareStatement(query);
                stmt.setString(1, userName);

                rs = stmt.executeQuery();

                // If several rows share the login name, the last one read wins.
                while (rs.next()) {
                    results = rs.getString("MNO");
                } // while

                stmt.close();
                con.close();

            } // end try
            catch (SQLException e) {
                results = "-1" +  e.getMessage();
            } // end catch
            catch (Exception e) {
                results = "-1" +  e.getMessage();
            } // end catch
            finally {
                DatabaseConnector.close(rs, stmt, con);
            }

            return results;
        } // loadMobileNo

        // called from onPostExecute to show the mobile number
        protected void showMobileNo(String results) {
            super.onPostExecute(results);

            // a load error ("-1" and its message) is shown, not put into the field
            if (results.startsWith("-1")) {
                // substring(2) removes the two-character "-1" marker and leaves only the exception
                // message.
                Toast.makeText(ChangePassword.this, results.substring(2), Toast.LENGTH_LONG).show();
                return;
            }
            EditText editMobile = (EditText)findViewById(R.id.editMobileNo);
            // A "-99" result (no matching login) does not start with "-1", so it is written into
            // the field as is.
            editMobile.setText(results);
        }

        @Override
        protected String doInBackground(String... params) {
            return loadMobileNo(params);
        } // end method doInBackground

        @Override
        protected void onPostExecute(String result) {
            // showMobileNo
            showMobileNo(result);
        } // end method onPostExecute

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        } // end method onPreExecute

    }

}
