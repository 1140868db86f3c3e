/*
 * Shows one demand entry passed in through intent extras and lets the user change its quantity and
 * pouches, or delete it, through the ONLINE_DEMAND_UPDATE_DELETE_ENTRY stored procedure. onCreate
 * copies the extras into fields and edit boxes and locks the boxes that identify the entry.
 * onClick reads the current quantity and pouches text and starts a DemandUpdateTask tagged UPDATE
 * or DELETE. The task calls the procedure in doInBackground and turns its integer result into a
 * message. onPostExecute then clears the two editable boxes and shows that message in an alert.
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
import java.util.ArrayList;

public class CustomerDetail extends AppCompatActivity {

    EditText itemNameField, quantityField, demandDateField, morningEveningField, pouchesField ;
    String blankMarker = "Blank";
    public String rowId = "";
    public String quantity = "";
    public String demandDate = "";
    public String morningEvening = "";
    public String updateFlag = "1";
    public String pouches = "0";
    public String userName;
    String flag = "0";


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detail);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        userName = sharedPreferences.getString("user_name", "0");
        // A missing "flag" preference gives "-1", not the field's initial "0".
        flag = sharedPreferences.getString("flag", "-1");


        // Bundle.get returns null for a missing key. That null stays in the field and is later
        // sent to the procedure.
        Bundle extra = getIntent().getExtras();
        if(extra!=null)
        {
            rowId =(String)extra.get("row_id");
            quantity =(String)extra.get("qty");
            demandDate = (String)extra.get("demand_date");
            morningEvening = (String)extra.get("morning_evening");
            pouches = (String)extra.get("pouches");

            itemNameField = (EditText) findViewById(R.id.editTextItemName);
            quantityField = (EditText) findViewById(R.id.editTextQuantity);
            demandDateField = (EditText) findViewById(R.id.editTextDemandData);
            morningEveningField = (EditText) findViewById(R.id.editTextMorningEvening);
            pouchesField = (EditText)  findViewById(R.id.editTextQuantity_pouches);

            // The item-name box shows rowId itself.
            itemNameField.setText(rowId);
            quantityField.setText(quantity);
            demandDateField.setText(demandDate);
            morningEveningField.setText(morningEvening);
            pouchesField.setText(pouches);

            // disable edit option
            itemNameField.setFocusable(false);
            // onClick sends the demandDate and morningEvening fields, not the text of these boxes.
            // Only quantity and pouches stay editable.
            demandDateField.setFocusable(false);
            morningEveningField.setFocusable(false);

        }
        else
        {
            // Without extras the edit boxes are not looked up here. onClick finds quantity and
            // pouches itself, so update and delete still work and send rowId "0".
            rowId ="0";
        }

        // Reached on the no-extras path, where rowId holds the literal "0". The screen stays open
        // after the toast.
        if(rowId =="0")
        {
            Toast.makeText(getBaseContext(), "INVALID SELECTION OF DATA", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dispatches on the clicked view id. Both data actions reread the quantity and pouches boxes,
     * so the latest typed text is sent.
     */
    public void onClick(View v) {

        try {
            switch (v.getId()) {

                case R.id.update_data:

                    quantityField = (EditText) findViewById(R.id.editTextQuantity);
                    quantity = quantityField.getText().toString();

                    pouchesField = (EditText) findViewById(R.id.editTextQuantity_pouches);
                    pouches = pouchesField.getText().toString();

                    // saveDemandChange reads these by position: option "1", userName as the option
                    // value, rowId, demand date, morning/evening, quantity, caller tag, pouches.
                    new DemandUpdateTask().execute(new String[]{"1", userName, rowId, demandDate, morningEvening, quantity,"UPDATE",pouches});
                    break;

                case R.id.delete_data:

                    quantityField = (EditText) findViewById(R.id.editTextQuantity);
                    quantity = quantityField.getText().toString();

                    pouchesField = (EditText) findViewById(R.id.editTextQuantity_pouches);
                    pouches = pouchesField.getText().toString();

                    // Same as the update call except for the "DELETE" tag, so the current quantity
                    // and pouches are sent with a delete as well.
                    new DemandUpdateTask().execute(new String[]{"1", userName, rowId, demandDate, morningEvening, quantity, "DELETE",pouches});
                    break;

                case R.id.btnBack:
                    // Goes to VisitorSearchActivity, and finish() removes this screen from the
                    // back stack.
                    startActivity(new Intent(CustomerDetail.this, VisitorSearchActivity.class));
                    finish();
                    break;


            }//Switch end

        } catch (SecurityException se) {
            // Only SecurityException is handled here. The background task reports its own errors
            // through the alert.
            Toast.makeText(getBaseContext(), se.getMessage(), Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Runs the update or delete call off the UI thread and returns a single message string for
     * showResult.
     */
    private class DemandUpdateTask extends AsyncTask<String, Object, String> {

        private ProgressDialog m_progrssDialog;
        ArrayList<String> log = new ArrayList<String>();

        // perform database query outside GUI thread
        protected String saveDemandChange(String... demandList) {

            String option = "";
            String option_value = "";
            String row_id;
            String qty;
            String demand_day;
            String morning_evening;

            String caller;
            String pouches;

            //find database connection
            DatabaseConnector databaseConnector = new DatabaseConnector();
            Connection con = null;
            CallableStatement stmt = null;

            String ResultSummary = "";

            int result_value;

            try {
                option =   demandList[0];
                option_value = demandList[1];
                row_id = demandList[2];
                demand_day = demandList[3];
                morning_evening = demandList[4];
                qty = demandList[5];
                caller = demandList[6];
                pouches = demandList[7];

                // open connection to data source
                con = databaseConnector.openConnection();
                // Ten placeholders. The array indexes do not map one to one onto the positions, as
                // the settings below show.
                stmt = con.prepareCall("{call ONLINE_DEMAND_UPDATE_DELETE_ENTRY(?,?,?,?,?,?,?,?,?,?)}");

                stmt.setString(1, option);
                stmt.setString(2, option_value);
                stmt.setString(3, row_id);
                stmt.setString(4, qty);
                // Position 5 takes the activity's morningEvening field, which holds the same value
                // onClick passed at index 4. The demand date goes at position 6.
                stmt.setString(5,morningEvening);
                stmt.setString(6, demand_day);

                // Position 7 is the integer result code read after execute. Position 9 is always
                // "USER".
                stmt.registerOutParameter(7, java.sql.Types.INTEGER);
                stmt.setString(8, caller);
                stmt.setString(9, "USER");
                stmt.setString(10, pouches);

                stmt.execute();
                result_value = stmt.getInt(7);

                stmt.close();
                con.close();

                // Codes: 1 updated, 2 deleted, 3 locked with no change, anything else
                // unsuccessful. The code is appended, so 3 gives "Item Already Locked - No Change
                // ... 3".
                if(result_value==1)
                {
                    ResultSummary = "Item Updated Successfully ... " + String.valueOf(result_value);
                }
                else if(result_value==2)
                {
                    ResultSummary = "Item Deleted Successfully ... " + String.valueOf(result_value);
                }
                else if(result_value==3)
                {
                    ResultSummary = "Item Already Locked - No Change ... " + String.valueOf(result_value);
                }
                else
                {
                    ResultSummary = "Un Successfull Transaction... " + String.valueOf(result_value);
                }

            }
            catch (SQLException e) {
                // On an exception only the message is returned, with no result code.
                ResultSummary =  e.getMessage();
            }
            catch (Exception e) {
                ResultSummary = e.getMessage();
            }
            finally {
                DatabaseConnector.close(stmt, con);
            }

            return ResultSummary;

        } // end method saveDemandChange

        // called from onPostExecute to show the result
        protected void showResult(String res) {
            super.onPostExecute(res);

            // dismiss the ProgressDialog--we're done with long-running task
            m_progrssDialog.dismiss();

            // Both editable boxes are cleared whatever the outcome, including locked or failed
            // results, so a retry needs the values typed again.
            EditText editQuantityText = (EditText) findViewById(R.id.editTextQuantity);
            editQuantityText.setText("");

            EditText editPouchesText = (EditText) findViewById(R.id.editTextQuantity_pouches);
            editPouchesText.setText("");

            AlertDialog.Builder errorDialog = new AlertDialog.Builder(CustomerDetail.this);

            errorDialog.setTitle("Alert");
            errorDialog.setMessage(res);
            errorDialog.setCancelable(true);

            errorDialog.setPositiveButton(
                    "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, final int id)
                        {
                            dialog.cancel();
                        }
                    });

            AlertDialog errorBox = errorDialog.create();
            errorBox.show();

        }

        @Override
        protected String doInBackground(String... params) {
            return saveDemandChange(params);
        } // end method doInBackground

        @Override
        protected void onPostExecute(String result) {
            // showResult
            showResult(result);
        } // end method onPostExecute

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            m_progrssDialog = new ProgressDialog(CustomerDetail.this);
            // Not cancelable. showResult dismisses it when the task finishes.
            m_progrssDialog.setCancelable(false);
            m_progrssDialog.setIndeterminate(true);
            m_progrssDialog.setMessage("Connecting to Server to Update Details");
            m_progrssDialog.show();

        } // end method onPreExecute
    }




    /**
     * These lifecycle overrides only call the superclass. A DemandUpdateTask that is still running
     * keeps going and later calls showResult on this activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
