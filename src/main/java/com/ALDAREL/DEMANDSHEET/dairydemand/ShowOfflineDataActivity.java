/*
 * Lists customer entries stored offline in an SQLite file on external storage, filtered by who is
 * logged in. onCreate reads the user's name, full name, mobile and type from the default shared
 * preferences and starts FetchUsersTask to fill the user spinner. The button then starts
 * FetchCustomersTask with the full name, the type and the spinner's current choice. That task
 * queries the file off the UI thread and binds "rowId - date - name" strings to the list. Tapping
 * an entry cuts the row id off the front of its text and opens CustomerDetail with it.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class ShowOfflineDataActivity extends AppCompatActivity {

    /**
     * Background query for the customer list. It writes the activity's database, adapter and list
     * fields through inner-class access, and keeps the last exception message in failure so the UI
     * step can show it after binding whatever rows were read.
     */
    private class FetchCustomersTask extends AsyncTask<String, Void, ArrayList<String>> {
        private ProgressDialog progressDialog;
        private String failure;

        /**
         * Expects strings[0] as the full name, [1] as the user type and [2] as the spinner choice.
         * If the database file is absent it returns an empty list and leaves failure null, so no
         * message appears. If a query fails part way, the rows already added are still returned.
         */
        protected ArrayList<String> loadCustomers(String... strings) {
            int length = strings.length;
            ArrayList<String> arrayList = new ArrayList<>();
            try {
                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Vaastu/");
                String userType = strings[1];
                String selectedUser = strings[2];
                if (!new File(file + File.separator + DB_NAME).exists()) {
                    return arrayList;
                }
                String query;
                String[] queryArgs = null;
                // The type must be exactly "ADMIN" here, so an admin with "ALL" selected sees
                // every row, unfiltered.
                if (userType.equals("ADMIN") && selectedUser.equals("ALL")) {
                    query = "SELECT cast(ROW_ID as text) || ' - ' || CAST(FEEDING_DATE AS text) || ' - ' || CAST(CUSTOMER_NAME AS TEXT)  CUSTOMER_NAME FROM ANDROID_MOBILE_LIST ORDER BY ROW_ID DESC";
                } else if ((userType.equals("ADMIN")) && !selectedUser.equals("ALL")) {
                    query = "SELECT cast(ROW_ID as text) || ' - ' || CAST(FEEDING_DATE AS text) || ' - ' || CAST(CUSTOMER_NAME AS TEXT)  CUSTOMER_NAME  FROM ANDROID_MOBILE_LIST WHERE LOGIN_NAME=?" + " OR LOGIN_NAME='COMMON' ORDER BY ROW_ID DESC";
                    // An admin with a specific user chosen sees that user's rows plus the shared
                    // COMMON rows. The stored login names are matched in upper case.
                    queryArgs = new String[]{selectedUser.toUpperCase()};
                } else {
                    query = "SELECT cast(ROW_ID as text) || ' - ' || CAST(FEEDING_DATE AS text) || ' - ' || CAST(CUSTOMER_NAME AS TEXT)  CUSTOMER_NAME  FROM ANDROID_MOBILE_LIST WHERE LOGIN_NAME=?" + " OR LOGIN_NAME='COMMON' ORDER BY ROW_ID DESC";
                    // Every non-admin type filters on strings[0], the full name, not on the
                    // spinner value. For example, "abc" is sent as "ABC".
                    queryArgs = new String[]{strings[0].toUpperCase()};
                }

                database = SQLiteDatabase.openDatabase(file + File.separator + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
                Cursor cursor = database.rawQuery(query, queryArgs);
                // moveToFirst is false on an empty result, so the loop is skipped and the list
                // stays empty.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        arrayList.add(cursor.getString(cursor.getColumnIndex("CUSTOMER_NAME")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                database.close();
            } catch (SQLException sqlException) {
                failure = sqlException.getMessage();
            } catch (Exception exception) {
                failure = exception.getMessage();
            }
            return arrayList;
        }

        /**
         * Runs on the UI thread after the query. It builds a fresh adapter on every button press,
         * so the list shows only the latest result. The toast comes after binding, so partial rows
         * and the error appear together.
         */
        protected void showCustomers(ArrayList<String> strings) {
            super.onPostExecute(strings);
            this.progressDialog.dismiss();
            customerAdapter = new ArrayAdapter<>(ShowOfflineDataActivity.this, android.R.layout.simple_list_item_1, strings);
            listView = (ListView) findViewById(R.id.listview_data);
            listView.setAdapter(customerAdapter);
            if (failure != null) {
                Toast.makeText(ShowOfflineDataActivity.this, failure, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected ArrayList<String> doInBackground(String... results) {
            return loadCustomers(results);
        }

        @Override
        protected void onPostExecute(ArrayList<String> strings) {
            showCustomers(strings);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(ShowOfflineDataActivity.this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setMessage("Connecting to Server Fetching Customer");
            this.progressDialog.show();
        }
    }

    /**
     * Builds the spinner choices without touching any database. The ProgressDialog only covers the
     * short background step.
     */
    private class FetchUsersTask extends AsyncTask<String, Void, ArrayList<String>> {
        private ProgressDialog progressDialog;

        protected ArrayList<String> loadUsers(String... strings) {
            int length = strings.length;
            ArrayList<String> arrayList = new ArrayList<>();
            try {
                String userType = strings[0];
                String UserName = strings[1];
                // The type is upper-cased before comparing, so "admin" also gets the full list.
                // "ALL" is first, which makes it the spinner's initial selection.
                if (userType.toUpperCase().equals("ADMIN")) {
                    arrayList.add("ALL");
                    arrayList.add("USER1");
                    arrayList.add("USER2");
                    arrayList.add("USER3");
                    arrayList.add("USER4");
                } else {
                    // A non-admin sees only their own user name as the single choice.
                    arrayList.add(UserName);
                }
                return arrayList;
            } catch (SQLException sqlException) {
                sqlException.getMessage();
            } catch (Exception exception) {
                exception.getMessage();
            }
            return arrayList;
        }

        /**
         * Binds the choices to the spinner. The button handler reads the spinner's selected item,
         * so it relies on this adapter having been set.
         */
        protected void showUsers(ArrayList<String> strings) {
            super.onPostExecute(strings);
            userAdapter = new ArrayAdapter<>(ShowOfflineDataActivity.this, android.R.layout.simple_list_item_1, strings);
            userSpinner = (Spinner) findViewById(R.id.user_list_spinner);
            userSpinner.setAdapter(userAdapter);
            progressDialog.dismiss();
        }

        @Override
        protected ArrayList<String> doInBackground(String... results) {
            return loadUsers(results);
        }

        @Override
        protected void onPostExecute(ArrayList<String> strings) {
            showUsers(strings);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(ShowOfflineDataActivity.this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setMessage("Connecting to Server Fetching User List");
            this.progressDialog.show();
        }
    }

    /**
     * Name of the database file in the Vaastu folder. SyncDataNew declares the same name and
     * creates and fills that file.
     */
    public static String DB_NAME = "VAASTU.db";
    ArrayAdapter<String> customerAdapter;
    SQLiteDatabase database;
    ListView listView;
    ArrayAdapter<String> userAdapter;
    Button showDataButton;
    Spinner userSpinner;
    String userFullName;
    String userName;
    String userMobile;
    String userType;

    public String tableName = "ANDROID_MOBILE_LIST";
    /**
     * Holds the index of the first '-' in the last tapped entry, and stays -1 until a tap.
     */
    int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_show_offline_data);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.userName = sharedPreferences.getString("user_name", "-");
        this.userFullName = sharedPreferences.getString("user_full_name", "-");
        this.userMobile = sharedPreferences.getString("login_user_mobile_no", "-");
        this.userType = sharedPreferences.getString("login_user_type", "-");

        this.listView = (ListView)findViewById(R.id.listview_data);
        this.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // simple_list_item_1 rows are TextViews, so the tapped view's text is the whole
                // "id - date - name" string.
                String data =  ((TextView) view).getText().toString();
                // For "12 - X - NAME", indexOf returns 3 and substring(0,3) yields "12 ", so the
                // extra carries the id together with the space before the dash.
                selectedPosition = data.indexOf("-");
                String rowId = data.substring(0,selectedPosition);
                Intent intent = new Intent(getApplicationContext(), CustomerDetail.class);
                intent.putExtra("row_id",rowId);
                startActivity(intent);
            }
        });
        // Runs once at creation, with the type first and the user name second, as loadUsers reads
        // them.
        new FetchUsersTask().execute(new String[]{this.userType, this.userName});
        this.showDataButton = (Button) findViewById(R.id.show_data1);
        this.showDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the third value is the user picked in the spinner, which an admin's list filters on
                new FetchCustomersTask().execute(new String[]{userFullName, userType, userSpinner.getSelectedItem().toString()});
            }
        });
    }
}
