/*
 * Lets a user pick customer rows and hand the checked ones to a background task. On start,
 * UserListTask fills the user spinner from the login type stored in shared preferences. The show
 * button then runs CustomerListTask, which reads rows from a SQLite file on external storage into
 * a multiple-choice list. The disable button gathers the checked row texts and runs SmsUpdateTask,
 * which opens a server connection through DatabaseConnector, builds a status string from the texts
 * and offers to close the activity. The spinner and list are shared fields that the tasks assign
 * on the UI thread, so the show button depends on UserListTask having finished.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class CustomerOnOff extends AppCompatActivity {

    /**
     * File name of the local SQLite database that CustomerListTask opens under the Vaastu folder.
     */
    public static String databaseName = "VAASTU.db";

    /**
     * Login values copied from default shared preferences in onCreate; each falls back to "-" when
     * its key is absent.
     */
    String userName;
    String userFullName;
    String userMobileNo;
    String userType;

    public String tableName = "ANDROID_MOBILE_LIST";
    ArrayAdapter<String> customerAdapter;
    ArrayAdapter<String> userAdapter;
    Spinner userSpinner;
    ListView listView;
    Button disableCustomerButton;
    Button showDataButton;

    int selectedPosition = -1;
    SQLiteDatabase database;

    /**
     * Checked-position map read from the list at click time; it is keyed by list position and can
     * also hold positions whose value is false.
     */
    SparseBooleanArray checkedItems;
    /**
     * Collects the text of every checked row, in ascending list position, into an array with one
     * slot per checked row and passes it to SmsUpdateTask.
     */
    void disableSelected() {

        List<String> image_details = new ArrayList<String>();
        // Sized by the checked count, so there is one slot per entry whose value is true below,
        // filled from index 0 by ii. Example: positions 1 and 4 checked, with 2 checked and then
        // unchecked, gives the map {1:true, 2:false, 4:true}, a count of 2 and the array [row 1
        // text, row 4 text].
        String two_d_string_array[] = new String[listView.getCheckedItemCount()];

        checkedItems = listView.getCheckedItemPositions();
        Integer iteminfo = 0;

        ArrayList<String> selectedItems = new ArrayList<String>();

        int ii = 0;
        for (int i = 0; i < checkedItems.size(); i++) {
            // Positions that were checked and then unchecked stay in the map with false, so they
            // must be skipped here.
            if (checkedItems.valueAt(i)) {
                iteminfo = checkedItems.keyAt(i);

                String test1 = listView.getItemAtPosition(iteminfo).toString();

                Toast.makeText(this, "One " + test1, Toast.LENGTH_LONG).show();
                selectedItems.add(test1);
                image_details.add(test1);
                two_d_string_array[ii] = test1;
                ii++;
            }

        }

        for(int ij=0;ij<two_d_string_array.length-1;ij++)
        {
            Toast.makeText(this, "String Contents = " + two_d_string_array[ij], Toast.LENGTH_LONG).show();
        }

        // The array is passed as the single varargs element, so runUpdate sees it as mobileNos[0]
        // and its count is 1.
        SmsUpdateTask smsUpdateTask = new SmsUpdateTask();
        smsUpdateTask.execute(two_d_string_array);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_on_off);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        userName = prefs.getString("user_name", "-");
        userFullName = prefs.getString("user_full_name", "-");
        userMobileNo = prefs.getString("login_user_mobile_no", "-");
        userType = prefs.getString("login_user_type", "-");

        listView = (ListView) findViewById(R.id.listview_data);
        // Multiple choice lets taps toggle the checkboxes of the multiple-choice row layout that
        // CustomerListTask installs, and disableSelected reads those marks.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // Arguments are type then name, the order loadUsers reads; the customer list stays empty
        // until the show button is pressed.
        UserListTask userListTask = new UserListTask();
        userListTask.execute(userType, userName);

        showDataButton = (Button) findViewById(R.id.show_data1);

        showDataButton.setOnClickListener(new View.OnClickListener() { //Click Event of Show Button
            public void onClick(View v) {

                CustomerListTask customerListTask = new CustomerListTask();
                // Order matters. loadCustomers reads [1] as the user type and [2] as the user
                // picked in the spinner, and for non-admins it filters on [0], the full name.
                customerListTask.execute(userFullName, userType, userSpinner.getSelectedItem().toString());
            }
        });

        disableCustomerButton = (Button) findViewById(R.id.Disable_Customer);

        // disableSelected reads whatever is checked at click time; with nothing checked it passes
        // an empty array.
        disableCustomerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                disableSelected();
            }
        });
    }

    /**
     * Takes one String[] of selected row texts on a worker thread and returns a status string,
     * which the UI thread shows in an exit prompt.
     */
    private class SmsUpdateTask extends AsyncTask<String[], Object, String> {
        private ProgressDialog progressDialog;

        protected String runUpdate(String[]... mobileNos) // thread
        {

            int count = mobileNos.length;
           String msgStatus = "";
           String myString2 = "";

            ArrayList<String> messageBodyList = new ArrayList<>();
            Connection con = null;
            Statement stmt = null;

            try {
                DatabaseConnector dbConnector = new DatabaseConnector();

                int i = 0;

                // The connection is opened before any text is added, so a connection failure
                // reaches a catch with myString2 still "Before NEW".
                con = dbConnector.openConnection();
                stmt = con.createStatement();

                myString2 = "Before NEW";

                // Appends each selected text in order; for example, ["5 - x - y"] yields "Before
                // NEWHello - 5 - x - y".
                for (i=0; i<mobileNos[0].length ;i++) {
                    myString2 = myString2 + "Hello - " + mobileNos[0][i].toString();
                }
                stmt.close();
                con.close();
                msgStatus = myString2 + "Visitor SMS Status Updated";

            } catch (SQLException e4) {
                msgStatus = myString2 + " error 1 - " + e4.getMessage();
            } catch (Exception e4) {
                msgStatus = myString2 + " error 2 - " + e4.getMessage();

            } finally {
                // The failure paths skip the explicit closes above, so both objects are handed to
                // DatabaseConnector.close here as well.
                DatabaseConnector.close(stmt, con);
            }
            return msgStatus;
        }
        /**
         * Runs on the UI thread through onPostExecute; the dialog from onPreExecute is dismissed
         * before the exit prompt appears.
         */
        protected void onUpdateDone(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            showExitDialog(result);
        }

        /**
         * Non-cancelable prompt: Yes finishes the activity, while No only closes the dialog and
         * leaves the list and its check marks in place.
         */
        void showExitDialog(String msg) {

            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CustomerOnOff.this);
            alertDialogBuilder.setMessage(msg + " Do You want to exit ?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    finish();
                                }
                            })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = alertDialogBuilder.create();
            alert.setTitle("Stop SMS Updated Message");
            alert.show();
        }



        @Override
        protected String doInBackground(String[]... messageList) {
            return runUpdate(messageList);
        }

        @Override
        protected void onPostExecute(String result) {
            onUpdateDone(result);
        }

        // show progress dialog while posting data and updating results
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

             // Non-cancelable, so it blocks further taps until onUpdateDone dismisses it.
             progressDialog = new ProgressDialog(CustomerOnOff.this);

             progressDialog.setCancelable(false);
             progressDialog.setIndeterminate(true);

             progressDialog.setMessage("Connecting to Server For Update Pl. Wait ..." );
             progressDialog.show();

        } // end method onPreExecute
    }

    private class UserListTask extends AsyncTask<String, Object, ArrayList<String>> {
        private ProgressDialog progressDialog;

        /**
         * Builds the spinner choices without any lookup: admins get "ALL" followed by four fixed
         * names, and any other type gets only its own user name, so the spinner has one entry.
         */
        protected ArrayList<String> loadUsers(String... userParameter) // thread
        {
            int count = userParameter.length;
            ArrayList<String> userList = new ArrayList<>();

            try {

                String userType = userParameter[0];
                String userName = userParameter[1];

                // This test ignores case, unlike loadCustomers, which needs exact "ADMIN"; a
                // stored type "admin" gets the ALL list here but is handled as a non-admin when
                // customers load.
                if(userType.toUpperCase().equals("ADMIN")) {
                    userList.add("ALL");
                    userList.add("RAHUL");
                    userList.add("SANJAY");
                    userList.add("VIKRAM");
                    userList.add("NIKHIL");
                }
                else
                {
                    userList.add(userName);
                }
            } catch (SQLException e4) {
                e4.getMessage();
            } catch (Exception e4) {
                e4.getMessage();
            }
            return userList;

        }

        /**
         * Runs on the UI thread, and this is where userSpinner is first assigned; its default
         * selection is position 0, which is "ALL" for admins.
         */
        protected void showUsers(ArrayList<String> result) {
            super.onPostExecute(result);

            userAdapter = new ArrayAdapter<String>(CustomerOnOff.this, android.R.layout.simple_list_item_1, result);

            userSpinner = (Spinner) findViewById(R.id.user_list_spinner);
            userSpinner.setAdapter(userAdapter);

            progressDialog.dismiss();
        }

        @Override
        protected ArrayList<String> doInBackground(String... userList) {
            return loadUsers(userList);
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            showUsers(result);
        }

        // show progress dialog while posting data and updating results
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Non-cancelable, so the show button cannot be pressed before showUsers has assigned
            // userSpinner.
            progressDialog = new ProgressDialog(CustomerOnOff.this);

            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Connecting to Server Fetching User List" );
            progressDialog.show();

        } // end method onPreExecute
    }

    /**
     * Reads customer rows from VAASTU.db in the Vaastu folder of external storage. If the file is
     * missing, the list comes back empty and no message is shown; a read error is shown.
     */
    private class CustomerListTask extends AsyncTask<String, Object, ArrayList<String>> {
        private ProgressDialog progressDialog;
        private String failure;

        protected ArrayList<String> loadCustomers(String... customerParameter) // thread
        {

            int count = customerParameter.length;
            ArrayList<String> customerList = new ArrayList<>();
            try {

                String selectStmt;
                // Stays null for the unfiltered query, which has no placeholder; the other two
                // branches each bind one upper-cased login name.
                String[] selectArgs = null;

                String user_type = customerParameter[1];
                String user_name = customerParameter[2];

                // Exact-case ADMIN with "ALL" sees every row, and with a user that user's rows plus
                // rows marked COMMON. Every other type sees its own rows plus rows marked COMMON.
                if (user_type.equals("ADMIN") && user_name.equals("ALL")) {
                    // Each row becomes one text, "ROW_ID - FEEDING_DATE - CUSTOMER_NAME", with the
                    // highest ROW_ID first; for example, row 42 starts "42 - ".
                    selectStmt = "SELECT cast(ROW_ID as text) || ' - ' || CAST(FEEDING_DATE AS text) || ' - ' || CAST(CUSTOMER_NAME AS TEXT)  CUSTOMER_NAME FROM ANDROID_MOBILE_LIST ORDER BY ROW_ID DESC";
                } else if (user_type.equals("ADMIN") && !user_name.equals("ALL")) {
                    selectStmt = "SELECT cast(ROW_ID as text) || ' - ' || CAST(FEEDING_DATE AS text) || ' - ' || CAST(CUSTOMER_NAME AS TEXT)  CUSTOMER_NAME" +
                            "  FROM ANDROID_MOBILE_LIST WHERE LOGIN_NAME=? OR LOGIN_NAME='COMMON' ORDER BY ROW_ID DESC";
                    selectArgs = new String[]{user_name.toUpperCase()};


                } else {

                    selectStmt = "SELECT cast(ROW_ID as text) || ' - ' || CAST(FEEDING_DATE AS text) || ' - ' || CAST(CUSTOMER_NAME AS TEXT)  CUSTOMER_NAME" +
                            "  FROM ANDROID_MOBILE_LIST WHERE LOGIN_NAME=? OR LOGIN_NAME='COMMON' ORDER BY ROW_ID DESC";
                    selectArgs = new String[]{customerParameter[0].toUpperCase()};
                }

                final File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/Vaastu/");

                if (new File(dir + File.separator + databaseName).exists()) {
                    // Opened for each call and closed after the rows are copied, so the shared
                    // database field does not stay open between clicks.
                    database = SQLiteDatabase.openDatabase(dir + File.separator + databaseName, null, SQLiteDatabase.OPEN_READWRITE);

                    Cursor cursor = database.rawQuery(selectStmt, selectArgs);

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {

                            do {
                                // Reads the alias CUSTOMER_NAME given to the concatenated column,
                                // not the table's own name column.
                                String status1 = cursor.getString(cursor.getColumnIndex("CUSTOMER_NAME"));
                                customerList.add(status1);
                            } while (cursor.moveToNext());
                        }
                    }
                    cursor.close();
                    database.close();
                }
            } catch (SQLException e4) {
                // failure is set only in these catches; every click creates a new task, so it
                // starts as null each time.
                failure = e4.getMessage();
            } catch (Exception e4) {
                failure = e4.getMessage();
            }

            return customerList;
        }

        /**
         * Runs on the UI thread; each click builds a fresh adapter whose multiple-choice layout
         * shows a checkbox per row for disableSelected to read.
         */
        protected void showCustomers(ArrayList<String> result) {
            super.onPostExecute(result);


            progressDialog.dismiss();
            if (failure != null) {
                Toast.makeText(CustomerOnOff.this, failure, Toast.LENGTH_LONG).show();
            }

            customerAdapter = new ArrayAdapter<String>(CustomerOnOff.this, android.R.layout.simple_list_item_multiple_choice, result);

            listView = (ListView) findViewById(R.id.listview_data);
            listView.setAdapter(customerAdapter);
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

            progressDialog = new ProgressDialog(CustomerOnOff.this);

            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Connecting to Server Fetching Customer");
            progressDialog.show();

        } // end method onPreExecute
    }
}
