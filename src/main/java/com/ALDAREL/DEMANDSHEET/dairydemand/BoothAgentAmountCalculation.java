/*
 * Lets the user pick a date range and two radio options, then calls the
 * ONLINE_BOOTH_AGENT_AMOUNT_CALCULATION stored procedure off the UI thread and shows the quantity
 * and net amount for each category in a grid. onCreate puts a starting value from DemandOptions
 * into both date fields and wires up the date pickers and the search and back buttons. The radio
 * handlers store their choices in selectedRadio and selectedMilkFp, and the search click reads
 * them. Each search creates a new AmountSummaryTask: onPreExecute shows a blocking progress
 * dialog, doInBackground runs loadSummary, and onPostExecute passes the flat string list to
 * showSummary. showSummary binds that list to the grid and reports any stored failure message.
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
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;

public class BoothAgentAmountCalculation extends AppCompatActivity {

    public static String DATABASE_NAME = "VAASTU.db";
    EditText toDateField,fromDateField;
    GridView gridView;
    ArrayAdapter<String> adapter;
    public String selectedRadio ,selectedMilkFp;
    Button backButton,searchButton;
    DatePickerDialog datePickerDialog;

    public String mobileListTag = "ANDROID_MOBILE_LIST";
    String searchType = "1";
    int selectedIndex = -1;

    /**
     * Both are loaded from the default shared preferences in onCreate, so the initializers only
     * apply until then. userName is sent as the second search parameter.
     */
    public String userName = "0";
    public String flag = "0";



    @Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // initialize layout and variables
         setContentView(R.layout.activity_booth_agent_amount_calculation);

         SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
         userName = sharedPreferences.getString("user_name", "0");
         // A missing "flag" preference gives "-1", not the field's initial "0".
         flag = sharedPreferences.getString("flag", "-1");

         fromDateField = (EditText) findViewById(R.id.DEMAND_FROM_DATE);
         toDateField = (EditText) findViewById(R.id.DEMAND_TO_DATE);

         DemandOptions demandOptions = new DemandOptions();
         // Both date fields start with DemandOptions.getCurrentDate(), so a search run without
         // opening a picker sends that text unchanged.
         fromDateField.setText(demandOptions.getCurrentDate());

         // make date field as focusable
         fromDateField.setFocusable(true);

         // on texts click listeners
         fromDateField.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Get Current Date
                 final Calendar c = Calendar.getInstance();
                 int mYear = c.get(Calendar.YEAR);
                 int mMonth = c.get(Calendar.MONTH);
                 int mDay = c.get(Calendar.DAY_OF_MONTH);

                 // launch date picker dialog
                 datePickerDialog = new android.app.DatePickerDialog(BoothAgentAmountCalculation.this,
                         new android.app.DatePickerDialog.OnDateSetListener() {
                             @Override
                             public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                             {
                                 // DatePicker months are zero-based, hence the +1. Day and month
                                 // are not zero-padded, so day 5 of month index 2 becomes "5/3/"
                                 // plus the year, and this text goes to the procedure unchanged.
                                 fromDateField.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);

                             }
                         }, mYear, mMonth, mDay);
                 datePickerDialog.show();
             }
         });

         toDateField.setText(new DemandOptions().getCurrentDate());

         // make date field as focusable
         toDateField.setFocusable(true);

         // on texts click listeners
         toDateField.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Get Current Date
                 final Calendar c = Calendar.getInstance();
                 int mYear = c.get(Calendar.YEAR);
                 int mMonth = c.get(Calendar.MONTH);
                 int mDay = c.get(Calendar.DAY_OF_MONTH);

                 // launch date picker dialog
                 datePickerDialog = new android.app.DatePickerDialog(BoothAgentAmountCalculation.this,
                         new android.app.DatePickerDialog.OnDateSetListener() {
                             @Override
                             public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                             {
                                 // Same format as the from-date picker. The two dates are not
                                 // checked against each other before the search.
                                 toDateField.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);

                             }
                         }, mYear, mMonth, mDay);
                 datePickerDialog.show();
             }
         });

         // initilaize listener for search button
         searchButton =  (Button) findViewById(R.id.search_customer);
         searchButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 AmountSummaryTask demandSummaryTask =  new AmountSummaryTask();
                 // Order matters: loadSummary reads index 0 as option, 1 as itemType, 2 and 3 as
                 // the from and to dates, 4 as vendorId, 5 as qualityCategoryId and 6 as
                 // summaryType. So userName goes into itemType, the time-slot choice into vendorId
                 // and the milk/FP choice into qualityCategoryId. Both radio values are null until
                 // their handler has run.
                 demandSummaryTask.execute(new String[]{searchType,userName,fromDateField.getText().toString(),toDateField.getText().toString(),selectedRadio,selectedMilkFp,"0"});
             }
         });

         backButton = (Button) findViewById(R.id.back);
         backButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // finish() removes this screen from the back stack after LoginActivity starts.
                 Intent intent = new Intent(BoothAgentAmountCalculation.this , LoginActivity.class);
                 startActivity(intent);
                 finish();
             }
         });

         searchButton.requestFocus();

    }




     /**
      * Receives the clicked radio view. DemandOptions.getTimeSlot turns it into the string that
      * the search sends at index 4.
      */
     public void onRadioButtonClicked(View view) {
         DemandOptions demandOptions = new DemandOptions();
         selectedRadio = demandOptions.getTimeSlot(view);
     }


     /**
      * Same pattern for the milk/FP group. DemandOptions.getMilkType gives the string sent at
      * index 5.
      */
     public void onRadioButtonClicked_Milk_FP(View view) {
         DemandOptions demandOptions = new DemandOptions();
         selectedMilkFp = demandOptions.getMilkType(view);
     }


    /**
     * Takes String parameters and produces the flat list of grid cells. failure is written on the
     * background thread and read in showSummary only after the task has finished.
     */
    private class AmountSummaryTask extends AsyncTask<String, Object, ArrayList<String>> {

        private ProgressDialog mLoadingGoodsProgressDialog;
        private String failure;
        // perform database query outside GUI thread
        protected ArrayList<String> loadSummary(String... userIdData) {
            // results is read three cells per row: a header row, a separator row, one row per
            // record, another separator, then a totals row.
            ArrayList<String> results = new ArrayList<String>();

            String option ;
            String itemType ;
            String fromDate;
            String toDate ;
            String vendorId ;
            String qualityCategoryId;
            String summaryType;
            String amount ="";
            String qty = "";

            //find database connection
            DatabaseConnector databaseConnector = new DatabaseConnector();
            Connection con = null;
            PreparedStatement stmt = null;
            ResultSet rs = null;
            String mString = "";

            try {
                option = userIdData[0];
                itemType = userIdData[1];
                fromDate = userIdData[2];
                toDate =  userIdData[3];
                vendorId = userIdData[4];
                qualityCategoryId = userIdData[5];
                summaryType = userIdData[6];

                // open connection to data source
                con = databaseConnector.openConnection();
                // Seven placeholders. Position 1 is set to the constant 1 and position 7 to "0",
                // so option and summaryType are not passed to the procedure.
                stmt = con.prepareStatement("{call ONLINE_BOOTH_AGENT_AMOUNT_CALCULATION(?,?,?,?,?,?,?)}");

                stmt.setInt(1, 1);
                stmt.setString(2, itemType);
                stmt.setString(3, fromDate.toString());
                stmt.setString(4, toDate.toString());
                stmt.setString(5, vendorId);
                stmt.setString(6, qualityCategoryId);
                stmt.setString(7, "0");

                rs = stmt.executeQuery();

                // The header and separator cells are added only after executeQuery succeeds, so a
                // connection or query error leaves results empty.
                mString =  "ITEM";
                results.add(mString);
                mString =  "QTY";
                results.add(mString);
                mString =  "NET AMT";
                results.add(mString);
                mString =  "====";
                results.add(mString);
                mString =  "====";
                results.add(mString);
                mString =  "====";
                results.add(mString);

                // Counters for the totals row. They use int arithmetic, so sums above
                // Integer.MAX_VALUE wrap around.
                int items = 0;
                int totalQty = 0;
                int totalAmount = 0;

                // Each record adds its three cells before its numbers are parsed, so a parse error
                // leaves that row in the list but stops the loop before the totals are added.
                while (rs.next())
                {
                    String qualityCatName =  rs.getString("QUALITY_CATEGORY_NAME");
                    qty =  rs.getString("QTY");
                    amount =  rs.getString("NET_AMOUNT");
                    results.add(qualityCatName);
                    results.add(qty.toString());
                    results.add(amount.toString());
                    items++;

                    // QTY and NET_AMOUNT must be base-10 integer strings. A value such as "12.50"
                    // throws NumberFormatException, caught below. A null column makes toString()
                    // throw earlier.
                    Integer qtyValue = Integer.valueOf(qty,10);
                    totalQty += qtyValue.intValue();

                    Integer amountValue = Integer.valueOf(amount,10);
                    totalAmount += amountValue.intValue();


                }

                mString = "====";
                results.add(mString);
                mString = "====";
                results.add(mString);
                mString = "====";
                results.add(mString);
                // Totals row: the record count goes in the ITEM column, followed by the summed
                // quantity and amount. For example, rows (Milk, 10, 500) and (Curd, 4, 120) give
                // 2, 14, 620.
                mString = Integer.toString(items);
                results.add(mString);
                mString =  Integer.toString(totalQty);
                results.add(mString);
                mString =  Integer.toString(totalAmount);
                results.add(mString);


                rs.close(); // close database cursor
                con.close();

            } // end try
            catch (SQLException e) {
                // Only the message is kept. results still holds any cells added before the throw,
                // so the grid shows those partial rows next to the toast.
                failure = e.getMessage();
            } // end catch
            catch (Exception e) {
                failure = e.getMessage();
            } // end catch
            finally {
                // Runs on every path, including after the explicit closes on success.
                DatabaseConnector.close(rs, stmt, con);
            }
            return results;

        } // loadSummary

        // called from onPostExecute to show the summary rows
        protected void showSummary(ArrayList<String> results) {
            super.onPostExecute(results);

            // dismiss the ProgressDialog--we're done with long-running task
            mLoadingGoodsProgressDialog.dismiss();

            // update GridView with the summary rows
            adapter = new ArrayAdapter<String>(BoothAgentAmountCalculation.this, android.R.layout.simple_gallery_item, results);
            // A new adapter is built on every search, replacing what the grid showed before.
            gridView = (GridView) findViewById( R.id.offline_customer_list_view );
            gridView.setAdapter(adapter);
            // The grid is filled before this check, so partial or empty results show together with
            // the error toast.
            if (failure != null) {
                Toast.makeText(BoothAgentAmountCalculation.this, failure, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            return loadSummary(params);
        } // end method doInBackground

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // showSummary
            showSummary(result);
        } // end method onPostExecute

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // create ProgressDialog and display it to indicate loading status
            mLoadingGoodsProgressDialog = new ProgressDialog(BoothAgentAmountCalculation.this);
            // Not cancelable, so the user waits until showSummary dismisses it.
            mLoadingGoodsProgressDialog.setCancelable(false);
            mLoadingGoodsProgressDialog.setIndeterminate(true);
            mLoadingGoodsProgressDialog.setMessage("Connecting to Server For Summary Data.....");
            mLoadingGoodsProgressDialog.show();
        } // end method onPreExecute
    }

}
