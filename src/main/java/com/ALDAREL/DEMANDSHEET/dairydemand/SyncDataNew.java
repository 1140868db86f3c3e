/*
 * Rebuilds the local ANDROID_MOBILE_LIST table in the SQLite file from a server database. onCreate
 * starts SyncTask, whose background step recreates the table and reads the highest local ROW_ID.
 * It then queries the server over JDBC through DatabaseConnector for rows above that id and stores
 * each one with insertRow. Each row's values pass through the activity's fields, which the task
 * shares. The collected status text is shown in a TextView once the task ends.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class SyncDataNew extends AppCompatActivity {

    private class SyncTask extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;

        /**
         * Creates the database file when it is missing, then drops and recreates the table. It
         * returns the success text, or an exception's message. The "Not Sync" default is returned
         * only if the file still does not exist after the creation attempt.
         */
        String createTable() {
            String result = "Data Not Sync With Server";
            try {
                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Vaastu/");
                if (!new File(file + File.separator + DB_NAME).exists()) {
                    database = openOrCreateDatabase(file + File.separator + DB_NAME, MODE_PRIVATE, null);
                    database.close();
                }
                if (new File(file + File.separator + DB_NAME).exists()) {
                    database = SQLiteDatabase.openDatabase(file + File.separator + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
                    // Dropping first means each sync replaces the whole local contents instead of
                    // adding to them.
                    database.execSQL("DROP TABLE IF EXISTS " + tableName);

                    String queryCreateTableAndroidMobileList = "CREATE TABLE IF NOT EXISTS " + tableName + " (";
                    // FEEDING_DATE defaults to the local time of insertion, but insertRow always
                    // supplies the server's date text for it.
                    queryCreateTableAndroidMobileList += "CUSTOMER_NAME\tvarchar(100),ITEM_DESCRIPTION\tvarchar(500),MOBILE_NO\tvarchar (10),FEEDING_DATE\tdatetime default (datetime('now','localtime')),MOBILE_ID\tvarchar(100), ";
                    queryCreateTableAndroidMobileList += "QUALITY\tvarchar(100),QUANTITY\tdecimal(10,2),LOT_NO\tvarchar(100),CUSTOMER_ADDRESS\tvarchar(500), REMARKS varchar(500), ";
                    queryCreateTableAndroidMobileList += "ROW_ID\tdecimal,ATTENDANT_NAME\tvarchar(100),ATTENDANT_MOBILE_NO\tvarchar(50),LOGIN_NAME\tvarchar(50) )";
                    database.execSQL(queryCreateTableAndroidMobileList);
                    database.close();
                    return "Data Sync With Server Successfully .. GO BACK";
                }
            } catch (Exception exception) {
                return exception.getMessage();
            }
            return result;
        }

        /**
         * Returns the highest ROW_ID as text. IFNULL turns an empty table into "0", and a missing
         * file or any exception also yields "0", so parseLong in syncRows always gets a number
         * string. The aggregate gives a single row, so the loop runs once.
         */
        protected String getLastRowId() {
            String result = "0";
            try {
                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Vaastu/");
                if (new File(file + File.separator + DB_NAME).exists()) {
                    database = SQLiteDatabase.openDatabase(file + File.separator + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
                    Cursor cursor = database.rawQuery("SELECT CAST(IFNULL(MAX(ROW_ID),0) AS TEXT) ROW_ID FROM ANDROID_MOBILE_LIST  ", null);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            result = cursor.getString(cursor.getColumnIndex("ROW_ID"));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    database.close();
                }
            } catch (Exception e) {
                return result;
            }
            return result;
        }

        /**
         * Builds the status text in steps. The createTable message is followed directly by "DATA
         * SYNC WITH SERVER" with no separator. A failed insert replaces the text with that
         * insert's error, and any exception replaces it with its message.
         */
        protected String syncRows(String... tableNames) {
            String result = "";
            Connection connection = null;
            PreparedStatement preparedStatement = null;
            ResultSet resultSet = null;
            try {
                // The local table is recreated first, so the row id read afterwards starts from an empty table
                result = this.createTable();
                String lastRowId = this.getLastRowId();
                // With the freshly emptied table, "0" parses to 0 and the server query asks for
                // ROW_ID > 0.
                Long fromId = Long.parseLong(lastRowId);
                connection = new DatabaseConnector().openConnection();
                // CONVERT with style 103 is SQL Server syntax that formats FEEDING_DATE as
                // dd/mm/yyyy text, which is stored as-is in the local datetime column.
                String queryGetData = "SELECT  CONVERT(VARCHAR(10),ROW_ID) ROW_ID, CONVERT(VARCHAR(10),FEEDING_DATE,103) FEEDING_DATE,CUSTOMER_NAME, " + " ITEM_DESCRIPTION,MOBILE_NO, MOBILE_ID,QUALITY,QUANTITY, LOT_NO,CUSTOMER_ADDRESS,REMARKS ,ATTENDANT_NAME, " + " ATTENDANT_MOBILE_NO,LOGIN_NAME FROM ANDROID_MOBILE_LIST WHERE ROW_ID > " + fromId;
                preparedStatement = connection.prepareStatement(queryGetData);
                result = result + "DATA SYNC WITH SERVER";
                resultSet = preparedStatement.executeQuery();
                while (resultSet.next()) {
                    // a row that is not stored turns the result into its error
                    String inserted = insertRow(resultSet.getString("ROW_ID"), resultSet.getString("FEEDING_DATE"), resultSet.getString("CUSTOMER_NAME"), resultSet.getString("QUALITY"), resultSet.getString("QUANTITY"), resultSet.getString("LOT_NO"), resultSet.getString("CUSTOMER_ADDRESS"), resultSet.getString("REMARKS"), resultSet.getString("ATTENDANT_NAME"), resultSet.getString("LOGIN_NAME"), resultSet.getString("MOBILE_NO"));
                    if (!"INSERT".equals(inserted)) {
                        result = "Data Not Sync With Server " + inserted;
                    }
                }
                if (preparedStatement.isClosed() == false) {
                    preparedStatement.close();
                }
                resultSet.close();
                connection.close();
            } catch (Exception e) {
                result = e.getMessage();
            } finally {
                // Runs whether or not the explicit closes above were reached, so the handles are
                // also passed on after an exception.
                DatabaseConnector.close(resultSet, preparedStatement, connection);
            }
            return result;
        }

        /**
         * Runs on the UI thread. It dismisses the non-cancelable dialog and shows the final status
         * text.
         */
        protected void showResult(String str) {
            super.onPostExecute(str);
            this.progressDialog.dismiss();
            TextView tv = (TextView) findViewById(R.id.TextViewSyncData);
            tv.setText(str);
        }

        /**
         * Takes the row's values, copies them into the activity fields and then into
         * ContentValues. Text columns are upper-cased through upper, while id, date, quantity and
         * mobile number are kept as given, and MOBILE_ID is set to "VAASTU". It returns "INSERT"
         * whenever no exception occurs, including when the file is missing and nothing is written.
         * An exception with a null message makes syncRows report "Data Not Sync With Server null".
         */
        String insertRow(String... strings) {
            String result = "";
            try {
                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Vaastu/");
                if (new File(file + File.separator + DB_NAME).exists()) {
                    database = openOrCreateDatabase(file + File.separator + DB_NAME, MODE_PRIVATE, null);
                    ContentValues cv = new ContentValues();

                    rowId = strings[0];
                    feedingDate = strings[1];
                    customerName = strings[2];
                    quality = strings[3];
                    quantity = strings[4];
                    lotNo = strings[5];
                    customerAddress = strings[6];
                    remarks = strings[7];
                    attendantName = strings[8];
                    loginName = strings[9];
                    mobileNo = strings[10];

                    cv.put("ROW_ID", rowId);
                    cv.put("FEEDING_DATE", feedingDate);
                    cv.put("CUSTOMER_NAME", upper(customerName));
                    cv.put("QUALITY", upper(quality));
                    cv.put("QUANTITY", quantity);
                    cv.put("LOT_NO", upper(lotNo));
                    cv.put("CUSTOMER_ADDRESS", upper(customerAddress));
                    cv.put("REMARKS", upper(remarks));
                    cv.put("LOGIN_NAME", upper(loginName));
                    cv.put("ATTENDANT_NAME", upper(attendantName));
                    cv.put("MOBILE_NO", mobileNo);
                    cv.put("MOBILE_ID", "VAASTU");
                    // The return value of insert is not checked, so a row rejected by SQLite still
                    // counts as "INSERT".
                    database.insert(tableName, null, cv);
                    database.close();
                } else {
                    database = openOrCreateDatabase(file + File.separator + DB_NAME, MODE_PRIVATE, null);
                }
                String res = "INSERT";

                database.close();
                return res;
            } catch (Exception e) {
                result = e.getMessage();
                return result;
            }
        }

        // upper case, keeping an empty (null) column empty
        String upper(String text) {
            return text == null ? null : text.toUpperCase();
        }

        @Override
        protected String doInBackground(String... params) {
            return syncRows(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(SyncDataNew.this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setMessage("Connecting to Server to Sync Data");
            this.progressDialog.show();
        }
    }

    public static String DB_NAME = "VAASTU.db";
    SQLiteDatabase database;
    String attendantName;
    String customerAddress;
    String customerName;
    String feedingDate;
    String lotNo;
    String loginName;
    String mobileNo;
    String quality;
    String quantity;
    String remarks;
    String rowId;
    public String tableName = "ANDROID_MOBILE_LIST";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sync_data_new);
        // Starts the sync as soon as the screen opens. The parameter given here is not read by
        // syncRows.
        new SyncTask().execute(new String[]{"hello"});
    }
}
