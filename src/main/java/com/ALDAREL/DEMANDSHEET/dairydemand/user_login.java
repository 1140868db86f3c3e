/*
 * Checks a user name and password with the ONLINE_SECURITY_LOGIN_CHECK stored procedure and routes
 * to the next screen. The typed credentials are saved to the private "preferences" file on pause
 * and written back into the fields on resume. A login click starts LoginTask, which shows a
 * blocking progress dialog and runs the call off the UI thread, mapping its status to a result
 * code. Back on the UI thread, it stores the user name, user type and result code as "flag" in
 * default shared preferences. It then opens AnyAgentDataEntry or demand_entry, or shows an alert.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

public class user_login extends AppCompatActivity {

    public EditText usernameField;
    public EditText passwordField;

    Button loginButton;
    private String username;
    private String password;
    private final String defaultUser = "";
    private final String defaultPassword = "";
    public String extraInfo = "";
    public String extraNote = "";
    public String loginUserType = "";
    public String defaultType = "-1";
    /**
     * "-100" until the first login attempt finishes; showLoginResult then overwrites it with the
     * result code.
     */
    public String loginStatus = "-100";

    /**
     * Called from onPause and reads the current field text, so it relies on onCreate having bound
     * both fields; commit writes synchronously before returning.
     */
    private void savePreferences() {
        SharedPreferences settings = getSharedPreferences("preferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        this.username = this.usernameField.getText().toString();
        this.password = this.passwordField.getText().toString();
        editor.putString("Username", this.username);
        editor.putString("Password", this.password);
        editor.commit();
    }

    /**
     * Called from onResume, which follows onCreate, so the fields are already bound; empty strings
     * fill them when nothing was saved.
     */
    private void restorePreferences() {
        SharedPreferences settings = getSharedPreferences("preferences", MODE_PRIVATE);
        this.username = settings.getString("Username", "");
        this.password = settings.getString("Password", "");
        this.usernameField.setText(this.username);
        this.passwordField.setText(this.password);
    }

    /**
     * The login case looks the fields up again before reading them. Exit opens Main2Activity and
     * finishes this screen, and other ids are ignored.
     */
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btnCheckLogin:
                    this.usernameField = (EditText) findViewById(R.id.editTextUserName);
                    this.passwordField = (EditText) findViewById(R.id.editTextPassword);

                    new LoginTask().execute(new String[]{this.usernameField.getText().toString(), this.passwordField.getText().toString()});

                    return;
                case R.id.btnExit:
                    Intent intent = new Intent(this, Main2Activity.class);
                    startActivity(intent);
                    finish();
                    return;
                default:
                    return;
            }
        } catch (SecurityException e) {
            Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        this.loginButton = (Button) findViewById(R.id.login_btn);
        this.usernameField = (EditText) findViewById(R.id.editTextUserName);
        this.passwordField = (EditText) findViewById(R.id.editTextPassword);
    }

    @Override
    public void onPause() {
        super.onPause();
        savePreferences();
    }

    @Override
    public void onResume() {
        super.onResume();
        restorePreferences();
    }

    public class LoginTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        /**
         * Runs on the background thread. Out parameter 3 is the integer status and 4 the user
         * type, which is written to the outer loginUserType for showLoginResult. Status 0 maps to
         * "-99", status 1 to "2" and anything else to "-999". Only "2" counts as success
         * downstream.
         */
        protected String checkLogin(String... params) {
            String result;
            Connection con = null;
            CallableStatement cstmt = null;
            try {
                String userName = params[0];
                String userPassword = params[1];
                con = new DatabaseConnector().openConnection();
                cstmt = con.prepareCall("{call ONLINE_SECURITY_LOGIN_CHECK(?,?,?,?)}");
                cstmt.setString(1, userName);
                cstmt.setString(2, userPassword);
                cstmt.registerOutParameter(3, Types.INTEGER);
                cstmt.registerOutParameter(4, Types.VARCHAR);
                cstmt.execute();
                int status = cstmt.getInt(3);
                loginUserType = cstmt.getString(4);
                if (status == 0) {
                    result = "-99";
                } else if (status == 1) {
                    result = "2";
                } else {
                    result = "-999";
                }
                cstmt.close();
                con.close();
            } catch (SQLException e) {
                result = "-0 SQLException1 " + e.getMessage();
                e.getMessage();
            } catch (Exception ex) {
                result = "-0 SQLException2" + ex.getMessage();
                ex.getMessage();
            } finally {
                DatabaseConnector.close(cstmt, con);
            }
            return result;
        }

        /**
         * Runs on the UI thread. The preferences are written for every result, including failures,
         * so "flag" holds the last code and "user_name" the last typed name even after a refused
         * login.
         */
        protected void showLoginResult(String result) {
            super.onPostExecute(result);
            loginStatus = result;
            this.progressDialog.dismiss();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putString("user_name", usernameField.getText().toString());
            editor.putString("user_full_name", usernameField.getText().toString());
            editor.putString("login_user_type", loginUserType);
            editor.putString("flag", result);
            editor.commit();
            EditText usernameField = (EditText) findViewById(R.id.editTextUserName);
            Intent nextScreen;
            // Success with a user name of exactly "201" through "208" opens AnyAgentDataEntry, and
            // any other success opens demand_entry; neither branch finishes this screen.
            if (result.equalsIgnoreCase("2") && (usernameField.getText().toString().equalsIgnoreCase("201") || usernameField.getText().toString().equalsIgnoreCase("202") || usernameField.getText().toString().equalsIgnoreCase("203") || usernameField.getText().toString().equalsIgnoreCase("204") || usernameField.getText().toString().equalsIgnoreCase("205") || usernameField.getText().toString().equalsIgnoreCase("206") || usernameField.getText().toString().equalsIgnoreCase("207") || usernameField.getText().toString().equalsIgnoreCase("208"))) {
                nextScreen = new Intent(user_login.this, AnyAgentDataEntry.class);
                startActivity(nextScreen);
            } else if (result.equalsIgnoreCase("2")) {
                nextScreen = new Intent(user_login.this, demand_entry.class);
                startActivity(nextScreen);
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(user_login.this);
                alertDialog.setTitle("Alert");
                alertDialog.setMessage("Not Authorize to Login : " + result);
                alertDialog.setCancelable(true);
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.create().show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return checkLogin(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showLoginResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so the screen stays blocked until showLoginResult dismisses it.
            this.progressDialog = new ProgressDialog(user_login.this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setMessage("Connecting to Server... Authenticating");
            this.progressDialog.show();
        }
    }
}
