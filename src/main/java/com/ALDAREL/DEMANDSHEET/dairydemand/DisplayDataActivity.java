/*
 * Shows the quality category names in a grid and a customer list read from the server, and opens
 * CustomerDetail for a tapped row. onCreate loads login values from shared preferences and starts
 * QualityCategoryTask. A click on the show_data view starts DisplayCustomerListTask with the
 * stored full name, type and spinner choice. Both tasks query through DatabaseConnector on a
 * worker thread and keep any error in their own failure field. Then, on the UI thread, each one
 * installs an adapter, toasts the error and dismisses its progress dialog. The row id at the start
 * of each row text is what the item listener passes on.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class DisplayDataActivity extends AppCompatActivity {

    /**
     * Login values copied from default shared preferences in onCreate; each falls back to "-" when
     * its key is absent.
     */
    String userName;
    String userFullName;
    String userMobileNo;
    String userType;

    ArrayAdapter<String> customerAdapter;
    ArrayAdapter<String> qualityAdapter;

    Spinner userSpinner;
    ListView listView;

    /**
     * Index of the first "-" in the last tapped row; it is kept after the tap.
     */
    int selectedIndex = -1;

    /**
     * Takes the clicked view and acts only on the show_data id; argument order is full name, type,
     * spinner choice, which is how loadCustomers reads them.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.show_data: // When show button is clicked Retrieve the data from the table for the user
                // Looked up on every click; the spinner's choice decides the admin filter in
                // loadCustomers.
                userSpinner = (Spinner) findViewById(R.id.user_list_spinner);
                DisplayCustomerListTask displayCustomerListTask = new DisplayCustomerListTask(); //calling the method to display the customer information
                displayCustomerListTask.execute(userFullName,userType,userSpinner.getSelectedItem().toString());

                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_data);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        userName = prefs.getString("user_name", "-");
        userFullName = prefs.getString("user_full_name", "-");
        userMobileNo = prefs.getString("login_user_mobile_no", "-");
        userType = prefs.getString("login_user_type", "-");

        listView = (ListView) findViewById(R.id.listview_data);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
                // The cast holds because the list rows use simple_list_item_1, whose row view is a
                // TextView.
                String item1 = ((TextView) view).getText().toString();

                // the row id is the text before the first "-"
                selectedIndex = item1.indexOf("-");
                // For a row "42 - <date> - NAME" this keeps "42 ", including the space before the
                // dash, and the extra carries that space.
                item1 = item1.substring(0,selectedIndex);

                Intent intent = new Intent(DisplayDataActivity.this, CustomerDetail.class);
                intent.putExtra("row_id", item1.toString());
                startActivity(intent);

            }
        });

        // Type and name are passed along, but the category query does not use them.
        QualityCategoryTask qualityCategoryTask = new QualityCategoryTask();
        qualityCategoryTask.execute(userType, userName);

    } // end method onCreate

    private class QualityCategoryTask extends AsyncTask<String, Object, ArrayList<String>> {
        private ProgressDialog progressDialog;
        private String failure;

        /**
         * Reads all category names sorted by name. On any failure, it returns the names read so
         * far, and the error is shown.
         */
        protected ArrayList<String> loadQualityCategories(String... qualityCategoryParameter) // thread
        {

            int count = qualityCategoryParameter.length;
            ArrayList<String> qualityCategoryList = new ArrayList<>();
            Connection con = null;
            PreparedStatement ps = null;
            ResultSet Rs = null;
            try {

                DatabaseConnector dbConnector = new DatabaseConnector();
                con = dbConnector.openConnection();

                // Unfiltered and sorted by name; the statement takes no parameters.
                ps = con.prepareStatement("SELECT QUALITY_CATEGORY_NAME FROM QUALITY_CATEGORY ORDER BY QUALITY_CATEGORY_NAME ");

                Rs = ps.executeQuery();
                while (Rs.next()) {
                    qualityCategoryList.add(Rs.getString("QUALITY_CATEGORY_NAME"));
                }

                ps.close();
                Rs.close();
                con.close();
            } catch (SQLException e4) {
                failure = e4.getMessage();
            } catch (Exception e4) {
                failure = e4.getMessage();
            } finally {
                // The failure paths skip the closes above, so the result set, statement and
                // connection are handed to DatabaseConnector.close here too.
                DatabaseConnector.close(Rs, ps, con);
            }
            return qualityCategoryList;

        }

        /**
         * Runs on the UI thread: shows the names in the grid, toasts any error, then dismisses the
         * dialog.
         */
        protected void showQualityCategories(ArrayList<String> result) {
            super.onPostExecute(result);

            qualityAdapter = new ArrayAdapter<String>(DisplayDataActivity.this, android.R.layout.simple_list_item_1, result);

            GridView gridview = (GridView) findViewById(R.id.simpleGridView);
            gridview.setAdapter(qualityAdapter);
            if (failure != null) {
                Toast.makeText(DisplayDataActivity.this, failure, Toast.LENGTH_LONG).show();
            }

            progressDialog.dismiss();
        }

        @Override
        protected ArrayList<String> doInBackground(String... customerList) {
            return loadQualityCategories(customerList);
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            showQualityCategories(result);
        }

        // show progress dialog while posting data and updating results
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(DisplayDataActivity.this);

            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Connecting to Server Fetching Item List");
            progressDialog.show();

        } // end method onPreExecute
    }

    private class DisplayCustomerListTask extends AsyncTask<String, Object, ArrayList<String>> {
        private ProgressDialog progressDialog;
        private String failure;

        /**
         * Runs on the worker thread; the parameters are full name [0], type [1] and spinner choice
         * [2].
         */
        protected ArrayList<String> loadCustomers(String... customerParameter) // thread
        {

            int count = customerParameter.length;
            ArrayList<String> customerList = new ArrayList<>();
            Connection con = null;
            PreparedStatement ps = null;
            ResultSet Rs = null;
            try {
                DatabaseConnector dbConnector = new DatabaseConnector();
                con = dbConnector.openConnection();

                String selectStmt;
                String loginParameter = null;

                String user_type = customerParameter[1];
                String user_name = customerParameter[2];

                // Exact-case "ADMIN" with "ALL" gets every row; ADMIN with a named user gets that
                // user's rows plus COMMON; every other type gets its own full name's rows plus
                // COMMON.
                if (user_type.equals("ADMIN") && user_name.equals("ALL")) {
                    // CONVERT style 103 writes FEEDING_DATE as dd/mm/yyyy, and + joins the parts
                    // into one aliased column, so row 42 begins "42 - ". Rows are sorted by date
                    // and then row id, newest first.
                    selectStmt = "SELECT CONVERT(VARCHAR(10),ROW_ID)+ ' - '+ CONVERT(VARCHAR(10),FEEDING_DATE,103)+' - '+CUSTOMER_NAME  CUSTOMER_NAME FROM ANDROID_MOBILE_LIST ORDER BY FEEDING_DATE DESC ,ROW_ID DESC";
                } else if (user_type.equals("ADMIN") && !user_name.equals("ALL")) {
                    selectStmt = "SELECT CONVERT(VARCHAR(10),ROW_ID)+ ' - '+ CONVERT(VARCHAR(10),FEEDING_DATE,103)+' - '+CUSTOMER_NAME  CUSTOMER_NAME" +
                            " FROM ANDROID_MOBILE_LIST WHERE LOGIN_NAME=? OR LOGIN_NAME='COMMON' ORDER BY FEEDING_DATE DESC ,ROW_ID DESC";
                    loginParameter = user_name.toUpperCase();
                } else {
                    String loginName = customerParameter[0];
                    selectStmt = "SELECT CONVERT(VARCHAR(10),ROW_ID)+ ' - '+ CONVERT(VARCHAR(10),FEEDING_DATE,103)+' - '+CUSTOMER_NAME  CUSTOMER_NAME" +
                            " FROM ANDROID_MOBILE_LIST WHERE LOGIN_NAME=? OR LOGIN_NAME='COMMON' ORDER BY FEEDING_DATE DESC ,ROW_ID DESC";
                    loginParameter = loginName.toUpperCase();
                }

                ps = con.prepareStatement(selectStmt);
                // Only the filtered queries have a placeholder; the ALL query leaves
                // loginParameter null and binds nothing.
                if (loginParameter != null) {
                    ps.setString(1, loginParameter);
                }

                Rs = ps.executeQuery();
                while (Rs.next()) {
                    customerList.add(Rs.getString("CUSTOMER_NAME"));
                }

                ps.close();
                Rs.close();
                con.close();
            } catch (SQLException e4) {
                failure = e4.getMessage();
            } catch (Exception e4) {
                failure = e4.getMessage();
            } finally {
                DatabaseConnector.close(Rs, ps, con);
            }
            // After any exception, the rows read before it, possibly none, are still returned and
            // the error is shown.
            return customerList;

        }

        /**
         * Runs on the UI thread; it sets the rows with simple_list_item_1, so the item listener
         * can cast each row to TextView.
         */
        protected void showCustomers(ArrayList<String> result) {
            super.onPostExecute(result);
            customerAdapter = new ArrayAdapter<String>(DisplayDataActivity.this, android.R.layout.simple_list_item_1, result);
            listView = (ListView) findViewById(R.id.listview_data);
            listView.setAdapter(customerAdapter);
            if (failure != null) {
                Toast.makeText(DisplayDataActivity.this, failure, Toast.LENGTH_LONG).show();
            }

            progressDialog.dismiss();
        }

        @Override
        protected ArrayList<String> doInBackground(String... customerList) {
            return loadCustomers(customerList);
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            showCustomers(result);
        }

        // show progress dialog while posting data and updating results
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Non-cancelable, so it blocks further clicks until showCustomers dismisses it.
            progressDialog = new ProgressDialog(DisplayDataActivity.this);

            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Connecting to Server Fetching Customer");
            progressDialog.show();

        } // end method onPreExecute
    }
}
