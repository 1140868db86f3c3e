/*
 * Shows a per-item summary of demand quantities for a date, a session and a product type. onCreate
 * fills the date field with today and wires the date picker, search and back buttons, while two
 * radio-button handlers keep the session and milkType strings. Search starts a SummarySearchTask,
 * which shows a blocking progress dialog and calls ONLINE_DEMAND_SUMMARY_PROC off the UI thread.
 * It passes the query type, date text, session and product type, with no user name. The list view
 * then gets one formatted line per returned row, and any error message is shown as a toast.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class show_summary_report extends AppCompatActivity{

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
         * Sent first and parsed as an int by the task, so it must remain a numeric string.
         */
        String queryType = "1";

        /**
         * Null until a session radio button is checked; a search before that passes null to the
         * procedure.
         */
        public String session;
        /**
         * Set only by onRadioButtonClicked_Milk_FP; null until the milk or FP button is checked.
         */
        public String milkType;
        int selectedIndex = -1;
        public String userName = "0";
        public String flag = "0";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_show_summary_report);

            this.dateField = (EditText) findViewById(R.id.DEMAND_DATE);
            Calendar calendar = Calendar.getInstance();
            this.year = calendar.get(Calendar.YEAR);
            this.month = calendar.get(Calendar.MONTH);
            this.day = calendar.get(Calendar.DAY_OF_MONTH);
            // Dash form, with the month shifted up from Calendar's zero-based index, e.g. day 5
            // and month index 2 give "5-3-<year>".
            this.dateField.setText(this.day + "-" + (1 + this.month) + "-" + this.year);

            this.dateField.setFocusable(true);
            this.dateField.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    // A fresh Calendar means the picker always opens on today, not on the date in
                    // the field.
                    Calendar calendar= Calendar.getInstance();
                    int yearE = calendar.get(Calendar.YEAR);
                    int monthE = calendar.get(Calendar.MONTH);
                    int dayE = calendar.get(Calendar.DAY_OF_MONTH);

                    // date picker dialog
                    datePickerDialog = new DatePickerDialog(show_summary_report.this,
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


            this.searchButton = (Button) findViewById(R.id.search_customer);
            this.searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Argument order here is type, date, session, product type, and loadSummary
                    // reads them by these positions, so both must change together.
                    new SummarySearchTask().execute(new String[]{queryType, dateField.getText().toString(), session, milkType});
                }
            });


            this.backButton = (Button) findViewById(R.id.back);
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Starts admin_activity without finish, so this screen stays on the back stack
                    // beneath it.
                    Intent intent = new Intent(show_summary_report.this, admin_activity.class);
                    startActivity(intent);
                }
            });
        }


    /**
     * morning_evening maps to "ALL", so this screen can request both sessions at once; unchecked
     * events and other ids keep the previous value.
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
            case R.id.morning_evening:
                if (checked) {

                    this.session = "ALL";
                    break;
                }
                break;


        }
        return session;
    }


        /**
         * Like the session handler, only a checked milk or fp button changes milkType, and the
         * current value is returned.
         */
        public String onRadioButtonClicked_Milk_FP(View view) {
            boolean checked = ((RadioButton) view).isChecked();
            switch(view.getId()) {
                case R.id.milk:
                    if (checked) {

                        this.milkType = "MILK";
                        break;
                    }
                    break;
                case R.id.fp:
                    if (checked) {

                        this.milkType = "FP";
                        break;
                    }
                    break;



            }
            return milkType;
        }

        private class SummarySearchTask extends AsyncTask<String, Void, ArrayList<String>> {
            private ProgressDialog progressDialog;
            private String failure;

            private SummarySearchTask() {
            }

            /**
             * Runs on the background thread. The header row is added only after executeQuery
             * returns, so a failed connection or call gives an empty list and no rows gives just
             * the header.
             */
            protected ArrayList<String> loadSummary(String... params) {
                int length = params.length;
                ArrayList<String> dispItems = new ArrayList<>();
                Connection connection = null;
                PreparedStatement statement = null;
                ResultSet resultSet = null;
                try {

                    String queryTypePara = params[0];
                    String summaryDate = params[1];
                    String sessionType = params[2];
                    String milkPara = params[3];

                    connection = new DatabaseConnector().openConnection();
                    statement = connection.prepareStatement("{call ONLINE_DEMAND_SUMMARY_PROC(?,?,?,?)}");
                    statement.setInt(1, Integer.parseInt(queryTypePara));
                    statement.setString(2, summaryDate);
                    statement.setString(3, sessionType);
                    statement.setString(4, milkPara);

                    resultSet = statement.executeQuery();
                    dispItems.add("CRATES / POUCHES & ITEM");
                    while (resultSet.next()) {
                        String itemNamePara = resultSet.getString("ITEM_NAME");
                        // Each row becomes QTY / POUCHES - ITEM_NAME, e.g. QTY "12", POUCHES
                        // "144", ITEM_NAME "X" gives "12 / 144 - X"; a SQL NULL column appears as
                        // the text "null".
                        dispItems.add((resultSet.getString("QTY") + " / " + resultSet.getString("POUCHES") + " - " + itemNamePara));
                    }

                    resultSet.close();
                    connection.close();
                } catch (SQLException e) {
                    failure = e.getMessage();
                } catch (Exception ex2) {
                    failure = ex2.getMessage();
                } finally {
                    // Also closes the statement, which the try block never closes itself, and runs
                    // on both success and failure.
                    DatabaseConnector.close(resultSet, statement, connection);
                }
                return dispItems;
            }

            /**
             * Called from onPostExecute on the UI thread. It dismisses the progress dialog,
             * rebuilds the adapter for each search and toasts only a non-null failure message.
             */
            protected void showSummary(ArrayList<String> dispItems) {
                super.onPostExecute(dispItems);
                this.progressDialog.dismiss();
                adapter = new ArrayAdapter<>(show_summary_report.this, android.R.layout.simple_list_item_multiple_choice, dispItems);
                listView = (ListView) findViewById(R.id.offline_customer_list_view);
                listView.setAdapter(adapter);
                if (failure != null) {
                    Toast.makeText(show_summary_report.this, failure, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            protected ArrayList<String> doInBackground(String... params) {
                return loadSummary(params);
            }

            @Override
            protected void onPostExecute(ArrayList<String> result) {
                showSummary(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Non-cancelable, so the user waits until showSummary dismisses it.
                this.progressDialog = new ProgressDialog(show_summary_report.this);
                this.progressDialog.setCancelable(false);
                this.progressDialog.setIndeterminate(true);
                this.progressDialog.setMessage("Connecting to Server For Summary Data.....");
                this.progressDialog.show();

            }
        }

}
