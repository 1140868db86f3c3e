/*
 * Shows the items of one demand for a chosen date and session. onCreate fills the date field with
 * today and reads the stored user name from default shared preferences. It also wires the date
 * picker, search and back buttons, and a radio-button handler keeps the session string. Search
 * starts a DemandSearchTask, which shows a blocking progress dialog and calls the
 * ONLINE_DEMAND_SEARCH_PROC stored procedure off the UI thread. It passes the query type, user
 * name, date text and session, then fills the list view with the returned item names and toasts
 * any error message.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.app.DatePickerDialog;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;

public class old_demand extends AppCompatActivity {

    public static String databaseName = "VAASTU.db";

    Button backButton;

    Integer year, month, day;

    EditText dateField;


    public String mobileListName = "ANDROID_MOBILE_LIST";

    ArrayAdapter<String> adapter;
    ListView listView;
    Button searchButton;

    DatePickerDialog datePickerDialog;
    /**
     * Fixed at "1" here and sent first to the procedure, where it is parsed as an int, so it must
     * stay a numeric string.
     */
    String queryType = "1";
    String viewOnOff;
    /**
     * Null until a morning or evening radio button is checked, so a search before that sends null
     * as the fourth procedure argument.
     */
    public String session;
    int selectedIndex = -1;
    public String userName = "0";
    public String flag = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_demand);
        // Set up the action bar.
        getSupportActionBar().setTitle("Show Demand");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Bundle extras = getIntent().getExtras();
        // Defaults to "NO" only when there are no extras at all; if extras exist but lack
        // "view_on_off", the lookup returns null and the field becomes null.
        this.viewOnOff = "NO";
        if (extras != null) {
            this.viewOnOff = (String) extras.get("view_on_off");
        }
        this.dateField = (EditText) findViewById(R.id.DEMAND_DATE);
        Calendar calendar = Calendar.getInstance();
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        // Day, then month shifted up from Calendar's zero-based index, then year, joined by dashes
        // with no zero padding, e.g. day 5 and month index 2 give "5-3-<year>".
        this.dateField.setText(this.day + "-" + (1 + this.month) + "-" + this.year);
        this.dateField.setFocusable(true);
        this.dateField.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Uses a fresh Calendar, so the picker always opens on today rather than on the
                // date already shown in the field.
                Calendar calendar= Calendar.getInstance();
                int yearE = calendar.get(Calendar.YEAR);
                int monthE = calendar.get(Calendar.MONTH);
                int dayE = calendar.get(Calendar.DAY_OF_MONTH);

                // date picker dialog
                datePickerDialog = new DatePickerDialog(old_demand.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // set day of month , month and year value in the edit text
                                dateField.setText(dayOfMonth + "/"
                                        + (monthOfYear + 1) + "/" + year);


                            }
                        }, yearE, monthE, dayE);
                datePickerDialog.show();

            }


        });

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // user_login's LoginTask writes both keys to the same default preferences after each login
        // attempt; "0" and "-1" are the fallbacks when nothing was stored.
        this.userName = prefs.getString("user_name", "0");
        this.flag = prefs.getString("flag", "-1");


        this.searchButton = (Button) findViewById(R.id.search_customer);
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the date text and session at click time, and each click builds a new task
                // because an AsyncTask instance can run only once.
                new DemandSearchTask().execute(new String[]{queryType, userName, dateField.getText().toString(), session});
            }
        });

        // Made non-focusable after setup so the field can't be typed in and a tap goes to the
        // click listener that opens the picker.
        dateField.setFocusable(false);
        this.listView = (ListView) findViewById(R.id.offline_customer_list_view);
        this.backButton = (Button) findViewById(R.id.back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent1 = new Intent(old_demand.this, LoginActivity.class);
                startActivity(intent1);
                // finish removes this screen so pressing back from LoginActivity does not return
                // here.
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        Intent intent = new Intent();


        // The up arrow enabled in onCreate leads to LoginActivity, just as the back button does.
        if (item.getItemId() == android.R.id.home) {

            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only a checked morning or evening button changes session; an unchecked event or any other
     * view id keeps the previous value, which is returned either way.
     */
    public String onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch(view.getId()) {
            case R.id.morning:
                if (checked) {

                    this.session = "MORNING";
                    break;
                }
                break;
            case R.id.evening:
                if (checked) {

                    this.session = "EVENING";
                    break;
                }
                break;
        }
        return session;
    }


    private class DemandSearchTask extends AsyncTask<String, Void, ArrayList<String>> {
        private ProgressDialog progressDialog;
        private String failure;

        private DemandSearchTask() {
        }

        /**
         * Runs on the background thread and also overwrites the outer queryType with params[0].
         * The header row is added only after executeQuery returns, so a failed connection or call
         * gives an empty list and a query with no rows gives just the header; three rows give four
         * entries.
         */
        protected ArrayList<String> queryItems(String... params) {
            int length = params.length;
            ArrayList<String> dispItems = new ArrayList<>();
            Connection connection = null;
            PreparedStatement statement = null;
            ResultSet resultSet = null;
            try {

                queryType = params[0];
                String userIdPara = params[1];
                String demandDate = params[2];
                String sessionPara = params[3];
                connection = new DatabaseConnector().openConnection();
                statement = connection.prepareStatement("{call ONLINE_DEMAND_SEARCH_PROC(?,?,?,?)}");
                // parseInt throws NumberFormatException for a non-numeric type, and the generic
                // catch turns that into the failure message.
                statement.setInt(1, Integer.parseInt(queryType));
                statement.setString(2, userIdPara);
                statement.setString(3, demandDate);
                statement.setString(4, sessionPara);

                String QBE = queryType + " " + userIdPara + "-" + demandDate + "-" + sessionPara;

                resultSet = statement.executeQuery();
                dispItems.add("CRATES & ITEM");
                while (resultSet.next()) {
                    dispItems.add(resultSet.getString("ITEM_NAME"));
                }
                resultSet.close();
                connection.close();
            } catch (SQLException e) {
                failure = e.getMessage();
            } catch (Exception ex2) {
                failure = ex2.getMessage();
            } finally {
                // Runs even after the explicit closes above, and it is the only place the
                // statement is released.
                DatabaseConnector.close(resultSet, statement, connection);
            }
            return dispItems;
        }

        /**
         * Called from onPostExecute on the UI thread. It dismisses the dialog opened in
         * onPreExecute and replaces the adapter on every search. It toasts only when the caught
         * exception carried a non-null message.
         */
        protected void showItems(ArrayList<String> dispItems) {
            super.onPostExecute(dispItems);
            this.progressDialog.dismiss();
            adapter = new ArrayAdapter<>(old_demand.this, android.R.layout.simple_list_item_multiple_choice, dispItems);
            listView = (ListView) findViewById(R.id.offline_customer_list_view);
            listView.setAdapter(adapter);
            if (failure != null) {
                Toast.makeText(old_demand.this, failure, Toast.LENGTH_LONG).show();
            }

        }

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            return queryItems(params);
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            showItems(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so the screen stays blocked until showItems dismisses it.
            this.progressDialog = new ProgressDialog(old_demand.this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setMessage("Connecting to Server.....");
            this.progressDialog.show();
        }
    }
}
