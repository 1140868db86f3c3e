/*
 * An activity that looks up one agent's demand items for a date and shift in a SQL Server
 * database, then updates or deletes a chosen item. Button taps reach onClick, which reads the form
 * fields and starts one of two AsyncTasks. Each task opens its own connection through
 * DatabaseConnector on a worker thread, calls a stored procedure, and hands its result back to the
 * UI thread. Both tasks read the shared shift field, which only the radio buttons set. A search
 * fills the list, and tapping a row copies its crates, pouches and item name into the fields that
 * update and delete send.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;

public class any_agent_data_updation extends AppCompatActivity {

    DatePickerDialog datePickerDialog;
    Integer year;
    Integer month;
    Integer day;
    /**
     * Set from the "view_on_off" intent extra, or "NO" when the activity starts without extras; it
     * is null when extras exist but lack that key.
     */
    String viewOnOff;
    /**
     * Null until a morning or evening radio button is checked; both tasks send it as the shift
     * argument.
     */
    public String shift;

    EditText agentCodeField ;
    EditText itemNameField;
    EditText demandDateField ;
    EditText cratesField ;
    EditText pouchesField ;

    /**
     * Parsed to an int and passed as the first argument of the search procedure.
     */
    String searchMode = "1";
    ListView customerListView;
    ArrayAdapter<String>customerAdapter;
    /**
     * Holds the position of "-" in the last tapped row's text, not a list position; -1 until a row
     * is tapped.
     */
    int selectedIndex = -1;
    public String searchAgentCode ="0";
    /**
     * Refreshed from the default shared preferences key "flag" on each search, with "-1" when the
     * key is absent.
     */
    public String savedFlag ="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_any_agent_data_updation);
        Bundle b = getIntent().getExtras();
        viewOnOff = "NO";
        if(b != null)
            viewOnOff = (String) b.get("view_on_off");
        demandDateField = (EditText) findViewById(R.id.DEMAND_DATE);
        //*********************setting of current date*********//
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH counts from 0, so March (2) is shown as 3; day 5 of March gives "5-3-"
        // followed by the year.
        demandDateField.setText(day+"-"+(month+1)+"-"+year);
        demandDateField.setFocusable(true);

        // The picker always opens at today, not at the date already in the field, and writes the
        // chosen date back separated by slashes.
        demandDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Datepicker
                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                datePickerDialog = new DatePickerDialog(any_agent_data_updation.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // set day of month , month and year value in the edit text
                                demandDateField.setText(dayOfMonth + "/"
                                        + (monthOfYear + 1) + "/" + year);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        customerListView = (ListView) findViewById(R.id.offline_customer_list_view);
        customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String str = ((TextView) view).getText().toString();
                int slashIndex = str.indexOf("/");
                selectedIndex = str.indexOf("-");
                // rows without the "crates / pouches-item" layout (such as the header) are ignored
                if (slashIndex < 0 || selectedIndex < slashIndex + 2)
                    return;
                // The row is split by position: crates before "/", pouches from two characters
                // after the slash up to "-", item after "-". For "4 / 12-MILK", slashIndex is 2
                // and the dash is at 6, so crates is "4 " (trailing space kept), pouches is "12"
                // and the item is "MILK".
                String crate = str.substring(0,slashIndex);
                String pouches = str.substring(slashIndex + 2,selectedIndex);
                String itemName = str.substring(selectedIndex + 1,str.length());
                itemNameField = (EditText) findViewById(R.id.item_name);
                cratesField = (EditText) findViewById(R.id.crates);
                pouchesField = (EditText) findViewById(R.id.POUCHES);
                itemNameField.setText(itemName);
                cratesField.setText(crate);
                pouchesField.setText(pouches);
            }
        });



    }

    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Dispatches on the tapped view's id. The fields are looked up again on every tap, so update
     * and delete have non-null fields even before any list row was tapped.
     */
    public void onClick(View view){
        agentCodeField = (EditText) findViewById(R.id.AGENT_CODE);
        itemNameField = (EditText) findViewById(R.id.item_name);
        demandDateField = (EditText) findViewById(R.id.DEMAND_DATE);
        cratesField = (EditText) findViewById(R.id.crates);
        try {
            switch (view.getId()) {
                case R.id.search_customer:
                {
                    savedFlag = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("flag", "-1");
                    agentCodeField = (EditText) findViewById(R.id.AGENT_CODE);
                    searchAgentCode = agentCodeField.getText().toString();
                    SearchCustomersTask searchCustomersTask = new SearchCustomersTask();
                    // The order must match what queryCustomers reads: mode, agent code, date text,
                    // shift.
                    searchCustomersTask.execute(new String[]{searchMode, searchAgentCode, demandDateField.getText().toString(), shift});
                    break;
                }
                case R.id.update_button: {
                    UpdateDeleteTask updateDeleteTask = new UpdateDeleteTask();
                    // The order matches runUpdate's params indexes 0 to 6; the last element tells
                    // the procedure to UPDATE or DELETE.
                    updateDeleteTask.execute(new String[]{"1", agentCodeField.getText().toString(), itemNameField.getText().toString(), demandDateField.getText().toString(), shift, cratesField.getText().toString(),"UPDATE"});
                }
                break;
                case R.id.delete_button: {
                    UpdateDeleteTask updateDeleteTask = new UpdateDeleteTask();
                    updateDeleteTask.execute(new String[]{"1", agentCodeField.getText().toString(), itemNameField.getText().toString(), demandDateField.getText().toString(), shift, cratesField.getText().toString(),"DELETE"});
                }
                break;
                // finish() removes this screen from the back stack after admin_activity starts.
                case R.id.back:
                    Intent intent = new Intent(this, admin_activity.class);
                    startActivity(intent);
                    finish();

                break;
            }
        }
        catch (SecurityException se)
        {
            // Only a SecurityException is caught here; other runtime exceptions from the tap still
            // propagate.
            Toast.makeText(getBaseContext(), se.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }
    /**
     * A tap that leaves the button unchecked keeps the previous shift, which is then returned.
     */
    public String onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch(view.getId()) {
            case R.id.morning:
                if (checked) {
                    shift = "MORNING";
                }
                break;
            case R.id.evening:
                //noinspection SimplifiableIfStatement
                if (checked) {
                    shift = "EVENING";
                }
                break;
            default:
                break;
        }

        return shift;
    }

    /**
     * failure carries an error message from the worker thread to showCustomers. The list is
     * returned even on failure: it is empty if the query never ran, or holds the header plus any
     * rows read before the error.
     */
    private class SearchCustomersTask extends AsyncTask<String, Object, ArrayList<String>>{
        private ProgressDialog progressDialog;
        private String failure;

        protected ArrayList<String> queryCustomers(String... params) {
            Connection connection = null;
            PreparedStatement preparedStatement = null;
            ResultSet resultSet = null;
            String temp;
            ArrayList<String> customerList = new ArrayList<String>();
            try {
                // make SQL statement for query
                String searchMode = params[0];
                String agentCode = params[1];
                String demandDate = params[2];
                String shift = params[3];
                connection = new DatabaseConnector().openConnection();
                // The JDBC call escape runs the procedure with four positional arguments, and each
                // result row's "ITEM_NAME" column becomes one list entry.
                preparedStatement = connection.prepareStatement(
                        "{call ONLINE_DEMAND_SEARCH_PROC(?,?,?,?)}");
                preparedStatement.setInt(1, Integer.parseInt(searchMode));
                preparedStatement.setString(2,agentCode);
                preparedStatement.setString(3,demandDate);
                preparedStatement.setString(4,shift);
                // get List with list of all ITEMS
                resultSet = preparedStatement.executeQuery();
                // The header sits at position 0, and the row-click parser skips it because it has
                // no "-".
                customerList.add("CRATES / POUCHES");
                while (resultSet.next()) {
                    customerList.add(resultSet.getString("ITEM_NAME"));
                }
                resultSet.close();
                connection.close();
                temp = "SHOW OFFLINE DATA"+"";
            } // end try
             catch (SQLException e) {
                // Per the imports this is android.database.SQLException; JDBC failures and the
                // IllegalStateException from openConnection reach the general catch below.
                failure = e.getMessage();
            } // end catch

            catch (Exception ex)
            {
                failure = ex.getMessage();
            }
            finally {
                // Runs on success and failure alike; nulls are skipped, and closing an
                // already-closed JDBC object again has no effect.
                DatabaseConnector.close(resultSet, preparedStatement, connection);
            }
            return customerList;

        }


  /**
   * Runs on the UI thread from onPostExecute. It dismisses the spinner, binds the rows as a
   * multiple-choice list, and only then toasts any stored failure.
   */
  protected void showCustomers(ArrayList<String> customerList) {
            super.onPostExecute(customerList);
            progressDialog.dismiss();
        //create ArrayAdapter to bind customerList to the ListView

            customerAdapter = new ArrayAdapter<String>(
                            any_agent_data_updation.this,
                            android.R.layout.simple_list_item_multiple_choice,

                            customerList);
            customerListView = (ListView) findViewById(R.id.offline_customer_list_view);
            customerListView.setAdapter(customerAdapter);
            if (failure != null) {
                Toast.makeText(any_agent_data_updation.this, failure, Toast.LENGTH_LONG).show();
            }
            }

        /**
         * Runs on a worker thread, so it touches no views; all UI work waits for onPostExecute.
         */
        @Override
        protected ArrayList<String> doInBackground(String... params) {

            return queryCustomers(params);



        } // end method doInBackground

        @Override
        protected void onPostExecute(ArrayList<String> result) {
           showCustomers(result);

        } // end method onPostExecute

        /**
         * The non-cancelable spinner blocks the screen until showCustomers dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(any_agent_data_updation.this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Connecting to Server....." +
                    "");
            progressDialog.show();
        }
    }

    /**
     * Produces a single message string, success or error, that showResult shows in an alert.
     */
    private class UpdateDeleteTask extends AsyncTask<String, Object, String> {

        private ProgressDialog progressDialog;

        /**
         * Every Exception is turned into the returned message, so the UI thread always receives
         * text and nothing thrown.
         */
        protected String runUpdate(String... params) {
            Connection connection = null;
            CallableStatement cstmt = null;
            ArrayList<String> result = new ArrayList<String>();
            try {
                // make SQL statement for query

                String flag = params[0];
                String agentCode = params[1];
                String itemName = params[2];
                String demandDate = params[3];
                String shift = params[4];
                String crates = params[5];
                String updateOrDelete = params[6];

                connection = new DatabaseConnector().openConnection();
                // Nine positional parameters; parameter 7 is registered as an INTEGER OUT status
                // before execute so getInt(7) can read it.
                cstmt = connection.prepareCall( "{call ONLINE_DEMAND_UPDATE_DELETE_ENTRY(?,?,?,?,?,?,?,?,?)}");
                cstmt.setString(1, flag);
                cstmt.setString(2,agentCode);
                cstmt.setString(3, itemName);
                cstmt.setString(4, crates);
                // Reads the activity's shift field when the task runs, not params[4] captured at
                // tap time.
                cstmt.setString(5, any_agent_data_updation.this.shift);
                cstmt.setString(6, demandDate);
                cstmt.registerOutParameter(7, Types.INTEGER);
                cstmt.setString(8,updateOrDelete);
                cstmt.setString(9,"USER");
                cstmt.execute();
                // The status is mapped to text and appended to it: 1 updated, 2 deleted, 3 locked,
                // anything else unsuccessful. For example, 3 gives "Item Already Locked - No
                // Change ... 3".
                int flagVal = cstmt.getInt(7);
                cstmt.close();
                connection.close();
                if(flagVal == 1)
                    return "Item Updated Successfully ... "+String.valueOf(flagVal);
                 else if(flagVal == 2)
                    return "Item Deleted Successfully ... "+String.valueOf(flagVal);
                else if(flagVal == 3)
                    return "Item Already Locked - No Change ... "+String.valueOf(flagVal);
                else
                    return "Un Successfull Transaction... "+String.valueOf(flagVal);

            } // end try
            catch (SQLException e) {
                // The driver's message replaces the status text and is shown in the same alert.
                return e.getMessage();
            } // end catch

            catch (Exception ex) {
                return ex.getMessage();
            }
            finally {
                DatabaseConnector.close(cstmt, connection);
            }

        }

        /**
         * Clears the crates and item fields after every result, so another update or delete needs
         * a row tapped again. The agent code, date and pouches stay as they were.
         */
        protected void showResult(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            EditText cratesField = (EditText) findViewById(R.id.crates);
            cratesField.setText("");
            EditText itemNameField = (EditText) findViewById(R.id.item_name);
            itemNameField.setText("");
            AlertDialog.Builder builder = new AlertDialog.Builder(any_agent_data_updation.this);
            builder.setTitle("Alert");
            builder.setMessage(result);
            builder.setCancelable(true);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });


            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            return runUpdate(params);
        } // end method doInBackground

        @Override
        protected void onPostExecute(String result) {
            showResult(result);

        } // end method onPostExecute

        /**
         * Blocks the screen with a non-cancelable spinner until showResult dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(any_agent_data_updation.this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Connecting to Server to Update Details");
            progressDialog.show();
        }
    }
}
