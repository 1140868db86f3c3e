/*
 * Lets a user enter dairy demand for any agent code typed on screen, and shows that agent's demand
 * list for a date and session. UI actions start AsyncTasks that open a database connection through
 * DatabaseConnector. Saves call ONLINE_DEMAND_ENTRY, nil/repeat calls
 * ONLINE_DEMAND_NIL_REPEAT_PROC, and the list comes from ONLINE_DEMAND_SEARCH_PROC. Each save,
 * nil/repeat or session change is followed by a fresh LoadItemsTask, so the list and the
 * crate/pouch totals in the action bar track the latest server state. The tasks share the activity
 * fields session, agentCode, demandType, saveStatus and the totals, writing some of them from
 * background threads.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;

public class AnyAgentDataEntry extends AppCompatActivity {
    public static String dbName="VAASTU.db";

    /**
     * Result of the latest save: 0 when nothing was added or the call failed, 1 when the procedure
     * reported the item added, 2 when it reported the demand was refused; SaveDemandTask writes it
     * in the background and reads it in onPostExecute.
     */
    public int saveStatus=0;
    /**
     * Totals from the first row of the latest item search, shown in the action bar title;
     * LoadItemsTask resets all three to "0" before each search.
     */
    public String totalCrates="0";
    public String totalPouches="0";
    public String totalProducts="0";

    /**
     * These defaults are replaced in onCreate; session stays null until a morning or evening radio
     * button is checked.
     */
    public String session, itemListType="ANDROID_MOBILE_LIST", agentCode="201", loginFlag="1", userType="USER";
    /**
     * demandType is sent as the first argument of item searches and nil/repeat calls, which parse
     * it as an int, and LoadItemsTask writes its own first parameter back into it.
     */
    String quantity, pouches, demandDate, demandType="1", selectedAgent=null;
    EditText dateInput,quantityInput,pouchesInput,agentCodeInput ;
    Button sendSmsButton;
    Button exitButton;
    Button repeatDemandButton;
    public Spinner userSpinner;
    ArrayAdapter<String> categoryAdapter;
    ListView offlineListView;
    ArrayAdapter<String> listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_any_agent_data_entry);
        getSupportActionBar().setTitle("Demand Entry");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Reads the login values saved in the default shared preferences; a missing key falls back
        // to "0", "-1" or "USER".
        agentCode = sp.getString("user_name", "0");
        loginFlag = sp.getString("flag", "-1");
        userType = sp.getString("login_user_type", "USER");
        getSupportActionBar().setTitle("Demand Entry");

        dateInput = (EditText)findViewById(R.id.editTextDemandDate);
        quantityInput = (EditText)findViewById(R.id.editTextQuantity);
        pouchesInput = (EditText)findViewById(R.id.editTextQuantity_pouches);
        agentCodeInput=(EditText)findViewById(R.id.AGENT_CODE);
        // The preference value is overwritten here by whatever the agent code field holds, so
        // later calls use the typed code.
        agentCode=agentCodeInput.getText().toString();



        // Not focusable, so the keyboard cannot edit the date and it keeps the value set below.
        dateInput.setFocusable(false);
        Calendar c = Calendar.getInstance();
        Integer year = c.get(Calendar.YEAR);
        Integer month = c.get(Calendar.MONTH);
        Integer day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero based, hence the +1, and nothing is zero padded, so day 5 of the
        // third month shows as "5-3-" followed by the year.
        dateInput.setText(day + "-" + (month + 1) + "-" + year);
        dateInput.setFocusable(false);

        //snd sms button
        sendSmsButton = (Button)findViewById(R.id.btnSendSMS);
        exitButton = (Button)findViewById(R.id.btnExit);
        // set listener
        sendSmsButton.setOnClickListener(new View.OnClickListener() {public void onClick(View v){

            // Reads all inputs at click time, so edits made after the screen opened are the ones
            // saved.
            saveEntry();
        }
        });

        // set listener
        exitButton.setOnClickListener(new View.OnClickListener() {public void onClick(View v){

            // Goes back to the login screen and finishes this activity so it is not left on the
            // back stack.
            Intent intent = new Intent(AnyAgentDataEntry.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        });

        //load the category list
        LoadCategoriesTask loadCategoriesTask = new LoadCategoriesTask();
        // Fills the category spinner asynchronously; until it finishes the spinner has no items to
        // save.
        loadCategoriesTask.execute();

        // Repeat Demand
        repeatDemandButton = (Button)findViewById(R.id.submit_repeat_demand);
        // set listener
        repeatDemandButton.setOnClickListener(new View.OnClickListener() {public void onClick(View v){

            //Nil Repeat
            NilRepeatTask nilRepeatTask= new NilRepeatTask();
            // The fifth argument "2" is parsed to an int and passed as the procedure's last
            // parameter. On API 11 and later execute() runs tasks one at a time in submission
            // order, so the list reload below starts after the nil/repeat call ends.
            nilRepeatTask.execute(demandType, agentCode, dateInput.getText().toString(), session, "2");

            LoadItemsTask loadItemsTask= new LoadItemsTask();
            loadItemsTask.execute(demandType, agentCode, dateInput.getText().toString(), session);
        }
        });


        LoadItemsTask loadItemsTask= new LoadItemsTask();
        // First load uses a null session, because no radio button has been checked yet.
        loadItemsTask.execute(demandType, agentCode,dateInput.getText().toString(), session);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean result;
        Intent myIntent = new Intent();
        if (item.getItemId() == android.R.id.home) {


            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            agentCode = sp.getString("user_name", "0");
            // The stored user name "201" goes back to LoginActivity; any other user name goes to
            // user_login.
            if(agentCode.equalsIgnoreCase("201")) {
                myIntent.setClass(this, LoginActivity.class);
            }
            else {

                myIntent.setClass(this, user_login.class);
            }
            startActivity(myIntent);
            finish();
            result = true;
        }
        else
            result = super.onOptionsItemSelected(item);

        return result;
    }


/**
 * Collects the current inputs and starts a save followed by a list reload for the same agent, date
 * and session. If no category is selected yet, getSelectedItem() returns null and the toString()
 * throws; the catch turns that into a toast and neither task starts.
 */
protected void saveEntry()
{
    try {
        demandDate = dateInput.getText().toString();
        quantity = quantityInput.getText().toString();
        pouches = pouchesInput.getText().toString();
        String categoryName = ((Spinner) findViewById(R.id.user_list_spinner)).getSelectedItem().toString();
        agentCodeInput=(EditText)findViewById(R.id.AGENT_CODE);
        agentCode=agentCodeInput.getText().toString();


        SaveDemandTask saveDemandTask = new SaveDemandTask();
        // Argument order matters: SaveDemandTask reads index 1 as date, 2 session, 3 category, 4
        // quantity, 5 agent and 6 pouches.
        saveDemandTask.execute("DAIRY", demandDate, session, categoryName, quantity, agentCode, pouches);

        LoadItemsTask loadItemsTask= new LoadItemsTask();
        // Queued after the save, so the refreshed list includes the new entry when the save
        // succeeds.
        loadItemsTask.execute(demandType, agentCode, demandDate, session);
    }
    catch(Exception e)
    {
        Toast.makeText(getApplicationContext(), "Data Not Saved, please try again." + e.getMessage(), Toast.LENGTH_LONG).show();
        e.printStackTrace();
    }
}
    /**
     * Sets session from whichever of the two radio buttons was checked, then reloads the list for
     * the new session; any other view id leaves session as it was.
     */
    public String onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();

        switch(view.getId()) {
            case R.id.morning:
                if (checked)

                    session = "MORNING";
                break;
            case R.id.evening:
                if (checked)
                    session = "EVENING";
                break;

        }
        dateInput = (EditText)findViewById(R.id.editTextDemandDate);
        agentCodeInput=(EditText)findViewById(R.id.AGENT_CODE);
        // The agent code is read again so the reload uses the code currently typed.
        agentCode=agentCodeInput.getText().toString();


        LoadItemsTask loadItemsTask= new LoadItemsTask();
        loadItemsTask.execute(demandType, agentCode, dateInput.getText().toString(), session);
        return session;
    }




    /**
     * Loads the active quality category names, in priority order, into the category spinner while
     * a non-cancellable progress dialog is shown.
     */
    private class LoadCategoriesTask extends AsyncTask<String,Object,ArrayList<String>> {

        private ProgressDialog progressDialog;
        private String failure;

        @Override
        protected ArrayList<String> doInBackground(String... params) {


            int length = params.length;
            ArrayList<String> categoryList = new ArrayList<>();
            Connection con = null;
            PreparedStatement ps = null;
            ResultSet rs = null;

            try
            {

                //connecting to DB
                DatabaseConnector dbConnection = new DatabaseConnector();
                con = dbConnection.openConnection();
                // create query statement
                String SQL="SELECT QUALITY_CATEGORY_NAME FROM QUALITY_CATEGORY WHERE MILK_FP_LL IN ('MILK','FP','PRODUCT') AND  STATUS='Y' ORDER BY PRIORITY ";
                ps = con.prepareStatement(SQL);
                // run the query
                rs = ps.executeQuery();
                // add each list item's name to ArrayList and display
                while (rs.next()) {
                    categoryList.add(rs.getString("QUALITY_CATEGORY_NAME"));
                }
                ps.close();
                rs.close();
                con.close();
            } // end try
            catch (SQLException e) {
                // The message is kept for onPostExecute to toast; whatever rows were read before
                // the error are still returned.
                failure = e.getMessage();
            } catch (Exception e) {
                failure = e.getMessage();

            }
            finally {
                DatabaseConnector.close(rs, ps, con);
            }
            return categoryList;
        } // end method doInBackground

        // use result to fill the category spinner
        @Override
        protected void onPostExecute(ArrayList<String> result) {
            super.onPostExecute(result);
            // On failure the list may be empty, leaving the spinner with no items.
            categoryAdapter = new ArrayAdapter<String>(AnyAgentDataEntry.this,R.layout.my_spinner, result)
            {
                @Override
                public View getDropDownView(int position, View cnvtView, ViewGroup prnt)
                {
                    //Variables to hold the view (item) that gets handed back to android
                    View view;
                    //Gets the item view from the regular getDropDownView
                    view = super.getDropDownView(position, cnvtView, prnt);


                    TextView tv =  (TextView) view;
                    //Grabs the item from the spinner via passed-in int (position)
                    String itemStr = (tv.getText().toString());

                    // Set the background color of drop down items

                    tv.setBackgroundColor(Color.BLACK);


                    // Drop-down text colour is picked by position alone, matching the PRIORITY
                    // order: positions 0 to 9 get fixed colours and any later position is white,
                    // on a black background.
                    if(position==0 ||position==6 ||position==5 ) {
                        tv.setTextColor(Color.parseColor("#add8e6"));
                    }
                    else if(position==1||position==4 ||position==7 ){
                        tv.setTextColor(Color.parseColor("#fbf062"));
                    }
                    else if(position==3 ){
                        tv.setTextColor(Color.parseColor("#90ee90"));
                    }
                    else if(position==2 ||position==8 ){
                        tv.setTextColor(Color.parseColor("#FDB956"));
                    }
                    else if(position==9 ){
                        tv.setTextColor(Color.parseColor("#783F85"));
                    }
                    else{
                        tv.setTextColor(Color.WHITE);
                    }

                    return view;
                }
            };

            userSpinner = (Spinner) findViewById(R.id.user_list_spinner);
            userSpinner.setAdapter(categoryAdapter);
            if (failure != null) {
                Toast.makeText(AnyAgentDataEntry.this, failure, Toast.LENGTH_LONG).show();
            }

            // The dialog was created in onPreExecute, which always runs before this method.
            progressDialog.dismiss();
        } // end onPostExecuteMethod

        // display ProgressDialog before method executes in background thread
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AnyAgentDataEntry.this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Fetching Item List");
            progressDialog.show();
        } // end method onPreExecute
    }

    /**
     * Sends one demand line to ONLINE_DEMAND_ENTRY, then shows the outcome in the tv text view
     * and, for the two known outcomes, in an alert.
     */
    private class SaveDemandTask extends AsyncTask<String,String,String> {

        private ProgressDialog progressDialog;
        protected String saveDemand(String... strings)
        {

            Integer result =0;
            String output="";
            Connection con = null;
            CallableStatement call = null;
            // Reset before the call so an exception leaves it 0 and onPostExecute shows no alert.
            saveStatus=0;

            try {
                String demandDate = strings[1];
                String sessionStart = strings[2];
                String categoryName = strings[3];
                String quantity = strings[4];
                String agent = strings[5];
                String pouches = strings[6];



                // check for null quentity
                if (quantity == null || quantity.equals("")) {
                    quantity = "0";
                }
                // check for null pouches
                if (pouches == null || pouches.equals("")) {
                    pouches = "0";
                }



                // make database connection
                DatabaseConnector dbConnection = new DatabaseConnector();
                con = dbConnection.openConnection();


                // Parameter 1 is fixed at 1 and parameter 7 is the integer status written by the
                // procedure; the other six come from the task arguments.
                call = con.prepareCall("{call ONLINE_DEMAND_ENTRY(?,?,?,?,?,?,?,?)}");
                call.setInt(1, 1);
                call.setString(2, agent);
                call.setString(3, categoryName);
                call.setString(4, quantity);
                call.setString(5, sessionStart);
                call.setString(6, demandDate);
                call.registerOutParameter(7, Types.INTEGER);
                call.setString(8, pouches);

                call.execute();
                result = call.getInt(7);
                call.close();
                con.close();

                // Any status other than 1 or 2 keeps this text, so a status of 0 reads "Item Not
                // Added ... 0".
                output="Item Not Added ... " + result;
                // if the insert status is true, set the saved flage
                if (result==1) {

                    saveStatus=1;
                    output="Item Added Successfully ... ";
                }

                // if the insert status is false, set the fail flag
                else if (result==2) {

                    saveStatus=2;
                    output="Demand Locked or Duplicate Demand or Select Morning/Evening or Enter Qty";
                }

            } // end try

            catch (SQLException e) {
                output=e.getMessage();
            }
            catch (Exception e) {
               output=e.getMessage();
            }
            finally {
                DatabaseConnector.close(call, con);
            }
            return output;

        }// end method saveDemand
        // show the save result and clear the inputs
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // The quantity and pouch fields are cleared whatever the outcome, so a failed entry
            // has to be typed again.
            TextView tv=(TextView)findViewById(R.id.tv);
            tv.setText(result);
            EditText editTextQty=(EditText)findViewById(R.id.editTextQuantity);
            editTextQty.setText("");
            EditText editTextPouches=(EditText)findViewById(R.id.editTextQuantity_pouches);
            editTextPouches.setText("");
            // AlertBox Notification
            AlertDialog.Builder builder = new AlertDialog.Builder(AnyAgentDataEntry.this);

            // An alert appears only when the procedure returned 1 or 2; otherwise the text view is
            // the only feedback.
            if(saveStatus==1 ||saveStatus==2) {
                builder.setTitle("Alert");
                if (saveStatus==1)
                    builder.setMessage("Demand Entered Successfully");
                else if (saveStatus==2)
                    builder.setMessage("Demand Locked or Duplicate Demand or Select Morning/Evening or Enter Qty");

                builder.setCancelable(true);
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles the soft keyboard after each save.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } // end onPostExecuteMethod

        @Override
        protected String doInBackground(String... params) {
            return saveDemand(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AnyAgentDataEntry.this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Connecting to Server######.");
            progressDialog.show();
        } // end method onPreExecute

    }  // end inner class SaveDemandTask

    // this inner class load the list with the preset itemList for day
    private class LoadItemsTask extends AsyncTask<String,Object,ArrayList<String>> {
        private String failure;

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            int size = params.length;
            boolean flag=true;
            ArrayList<String> itemList = new ArrayList<>();
            Connection con = null;
            PreparedStatement ps = null;
            ResultSet rs = null;
            // Cleared first so a failed search shows zeros instead of the previous agent's totals.
            totalCrates=totalPouches=totalProducts="0";

            try
            {
                // params[0] must parse as an int for setInt below; a bad value ends in the generic
                // catch and a toast.
                demandType=params[0];
                String agentCodeStart = params[1];
                String demandDateStart = params[2];
                String sessionStart = params[3];

                //connecting to DB
                DatabaseConnector dbConnection = new DatabaseConnector();
                con = dbConnection.openConnection();
                // The procedure call goes through a PreparedStatement and its rows are read as an
                // ordinary result set.
                ps = con.prepareStatement("{call ONLINE_DEMAND_SEARCH_PROC(?,?,?,?)}");
                ps.setInt(1, Integer.parseInt(demandType));
                ps.setString(2, agentCodeStart);
                ps.setString(3, demandDateStart);
                ps.setString(4, sessionStart);
                String callableStatementString=demandType+" "+agentCodeStart+"-"+demandDateStart+"-"+sessionStart;

                // run the query
                rs = ps.executeQuery();
                // add each list item's name to ArrayList and display
                itemList.add("CRATES / POUCHES ");
                while (rs.next()) {
                    // Totals are taken from the first row only; with three rows the list has the
                    // header plus three item names, and the totals come from row one.
                    if(flag){
                        totalCrates=rs.getString("TOTAL_CRATE");
                        totalPouches=rs.getString("TOTAL_POUCES");
                        totalProducts=rs.getString("TOTAL_PRODUCT");
                        flag=false;
                    }
                    itemList.add(rs.getString("ITEM_NAME"));
                }
                rs.close();
                con.close();
            } // end try
            catch (SQLException e) {
                failure = e.getMessage();
            } catch (Exception e) {
                failure = e.getMessage();
            }
            finally {
                DatabaseConnector.close(rs, ps, con);
            }
            return itemList;
        } // end method doInBackground

        // use result to display items in itemList
        @Override
        protected void onPostExecute(ArrayList<String> result) {
            super.onPostExecute(result);
            // Rebuilt on each load, replacing the previous list contents.
            listAdapter = new ArrayAdapter<String>(AnyAgentDataEntry.this, android.R.layout.simple_list_item_1, result);
            offlineListView = (ListView) findViewById(R.id.offline_customer_list_view);
            offlineListView.setAdapter(listAdapter);
            if (failure != null) {
                Toast.makeText(AnyAgentDataEntry.this, failure, Toast.LENGTH_LONG).show();
            }
            // With totals 4, 120 and 2 the title reads "CRATE-4 POUCH-120 FP-2".
            String title="CRATE-"+totalCrates+" POUCH-"+totalPouches+" FP-"+totalProducts;
            getSupportActionBar().setTitle(title);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } // end onPostExecuteMethod

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        } // end method onPreExecute
    }
    /**
     * Calls ONLINE_DEMAND_NIL_REPEAT_PROC for the current agent, date and session, and reports its
     * status in an alert.
     */
    private class NilRepeatTask extends AsyncTask<String,String,String> {

        private ProgressDialog progressDialog;
        protected String runNilRepeat(String... strings)
        {

            Integer result =0;
            String output="";
            Connection con = null;
            CallableStatement nilRepeatCall = null;

            try {
                // Expects demand type, agent code, date, session and a pouch value, in that order;
                // the first and last must parse as ints.
                String agentTypeStart = strings[0];
                String agentCodeStart = strings[1];
                String demandDateStart = strings[2];
                String sessionStart = strings[3];
                String pouchStart = strings[4];


                // make database connection
                DatabaseConnector dbConnection = new DatabaseConnector();
                con = dbConnection.openConnection();

                nilRepeatCall = con.prepareCall("{call ONLINE_DEMAND_NIL_REPEAT_PROC(?,?,?,?,?,?)}");
                nilRepeatCall.setInt(1,Integer.parseInt(agentTypeStart));
                nilRepeatCall.setString(2, agentCodeStart);
                nilRepeatCall.setString(3, demandDateStart);
                nilRepeatCall.setString(4, sessionStart);
                nilRepeatCall.registerOutParameter(5, Types.INTEGER);
                nilRepeatCall.setInt(6, Integer.parseInt(pouchStart));

                nilRepeatCall.execute();
                result = nilRepeatCall.getInt(5);
                nilRepeatCall.close();
                con.close();

                // Status 1 maps to "1", 2 to "2", and any other value to "0".
                if (result==1) {

                    output="1";
                }

                // if the insert status is false, set the fail flag
                else if (result==2) {

                    output="2";
                }
                else {


                    output="0";
                }

            } // end try

            catch (SQLException e) {
                // An error returns the exception message, which matches neither "1" nor "2" and so
                // shows the not-saved alert.
                output=e.getMessage();
            }
            catch (Exception e) {
                output=e.getMessage();
            }
            finally {
                DatabaseConnector.close(nilRepeatCall, con);
            }
            return output;

        }// end method runNilRepeat
        // show the nil/repeat result
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();


            // AlertBox Notification
            AlertDialog.Builder builder = new AlertDialog.Builder(AnyAgentDataEntry.this);

            builder.setTitle("Alert");
            if (result=="1")
                builder.setMessage("Nil Demand Entered Successfully");
             else if (result =="2")
                builder.setMessage("Previous Day Demand Entered");
            else
                builder.setMessage("NIL/REPEAT NOT SAVED");

            builder.setCancelable(true);
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();


        } // end onPostExecuteMethod

        @Override
        protected String doInBackground(String... params) {
            return runNilRepeat(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancellable, so the user waits until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(AnyAgentDataEntry.this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Connecting to Server ...");
            progressDialog.show();
        } // end method onPreExecute

    }  // end inner class NilRepeatTask


}
