/*
 * Lets a user enter a dairy demand, as crates and pouches per item, for the current date and a
 * chosen shift, and stores it through database stored procedures. Picking a shift runs
 * LoadDemandTask, which fetches the items with any saved quantities and rebuilds the entry table
 * through populateTable. That rebuild fills three parallel lists of labels, crate boxes and pouch
 * boxes. The save button walks those lists and starts one SaveDemandTask per item with a quantity,
 * collecting starred items left empty for saveZeroQuantities, which resets them with
 * ZeroDemandTask and then reloads. The repeat button runs NilRepeatTask and then reloads, with all
 * database work done in AsyncTask background methods behind progress dialogs.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;

public class demand_entry extends AppCompatActivity {
    Button sendSmsButton;
    Button repeatDemandButton;
    /**
     * Stays null until a shift radio button is checked, and every load, save and repeat call
     * passes it on as it is.
     */
    public String shift;
    /**
     * Taken once from the date field in onCreate and used by saves, zero resets and the reload
     * that follows them.
     */
    public String demandDate;
    /**
     * Read from the default shared preferences under "user_name", or "0" when absent, and sent as
     * the user on every database call.
     */
    public String userName;
    public String userType;
    public String flag;
    EditText demandDateField;
    EditText morningDateField;
    public int itemCount=0;
    /**
     * These three lists are parallel: populateTable adds exactly one entry to each per row, so
     * index i in all three refers to the same item, which saveQuantities relies on when it reads
     * them by index.
     */
    public  ArrayList<String> itemLabels=new ArrayList<>();
    public  ArrayList<EditText> crateInputs= new ArrayList<>();
    public  ArrayList<EditText> pouchInputs=new ArrayList<>();
    /**
     * Sent as the first argument of NilRepeatTask, which parses it as an int, and of the reload
     * run by the repeat button.
     */
    public String demandType="1";
   /**
    * Holds the outcome code, 0 to 3, written by save and zero tasks from their background threads.
    */
   int saveResult=0;
    /**
     * Strings as read from the first row of the last load and shown in the action bar title; each
     * load resets them to "0" before querying.
     */
    public String totalCrates="0";
    public String totalPouches="0";
    public String totalProducts="0";
    /**
     * Filled by saveQuantities with the names of starred items that now have no quantity, and
     * emptied by saveZeroQuantities once their resets are queued.
     */
    ArrayList<String> extraItems=new ArrayList<>();
    ArrayList<String> zeroItems=new ArrayList<>();

    // with demandNoloadFlag 2 the list holds item name, crates and pouches for each item
    void populateTable(ArrayList<String> list,int demandNoloadFlag){
        // Rebuilds the table from scratch: a grey header row, one row per item with a name label
        // and crate and pouch number boxes, and a blank grey closing row. Outside mode 2 the list
        // holds only names. For example, in mode 2 the list [A, 2, 0, B, 0, 5] gives a row "A *"
        // whose red crate box shows 2 and a row "B *" whose dark grey pouch box shows 5.
        TableLayout ll = (TableLayout) findViewById(R.id.TableLayout01);
        ll.removeAllViews();

        TableRow rowHeader = new TableRow(this);
        TextView tvItems = new TextView(this);
        tvItems.setText("ITEM NAME");
        tvItems.setBackgroundColor(Color.GRAY);
        tvItems.setTextColor(Color.WHITE);
        tvItems.setHeight(150);

        rowHeader.addView(tvItems);
        TextView tvCrate = new TextView(this);
        tvCrate.setText("CRAT / NOS");
        tvCrate.setWidth(7);
        tvCrate.setHeight(150);
        tvCrate.setBackgroundColor(Color.GRAY);
        tvCrate.setTextColor(Color.WHITE);
        rowHeader.addView(tvCrate);
        TextView tvPouch = new TextView(this);
        tvPouch.setText("POUCH");
        tvPouch.setWidth(7);
        tvPouch.setHeight(150);
        tvPouch.setBackgroundColor(Color.GRAY);
        tvPouch.setTextColor(Color.WHITE);
        rowHeader.addView(tvPouch);
        ll.addView(rowHeader);
        TableRow rowSpacer = new TableRow(this);
        View spacerView=new View(this);
        spacerView.setBackgroundColor(Color.TRANSPARENT);
        spacerView.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT));
        rowSpacer.addView(spacerView);

       // Clearing here keeps the three lists in step with the rows about to be built, so boxes
       // from an earlier load are never read by a save.
       itemLabels.clear();
       crateInputs.clear();
       pouchInputs.clear();
        int crateInsertFlag;

        // In mode 2 each row consumes three list entries: the index points at the name here and is
        // advanced twice inside the body, so the list size has to be a multiple of three.
        for (int i = 0; i < list.size(); i++) {
            int itemInsertFlag=0;
            TableRow row = new TableRow(this);
             crateInsertFlag=0;
            int pouchInsertFlag=0;
            row.setWeightSum(1);
            String product = list.get(i);



            TextView tv = new TextView(this);
            tv.setText(product);

            tv.setWidth(500);
            tv.setHeight(180);

            tv.setTextColor(Color.RED);
            tv.setTextSize(20);
            // Only outside mode 2 is the label added at once; in mode 2 it waits until the
            // quantities show whether the item gets the star.
            if(demandNoloadFlag!=2) {


                 itemLabels.add(product);
                row.addView(tv);
                itemInsertFlag=1;

            }
            EditText et = new EditText(this);
            String cellqty ="";

            if(demandNoloadFlag==2)
            {
                cellqty = list.get(++i);
                // A saved quantity of "0" leaves the box empty, and saveQuantities reads an empty
                // box as 0 again unless the user types a value.
                if(!cellqty.equalsIgnoreCase("0"))
                {
                    et.setText(cellqty);
                    et.setTextColor(Color.WHITE);
                    et.setBackgroundColor(Color.RED);
                    crateInsertFlag = 2;

                }
            }
            et.setInputType(InputType.TYPE_CLASS_NUMBER);

            et.setWidth(5);

            crateInputs.add(et);

            EditText etPouch = new EditText(this);

            String cellPouch ="";
            if(demandNoloadFlag==2)
            {
                cellPouch = list.get(++i);
               if(!cellPouch.equalsIgnoreCase("0")) {
                   etPouch.setTextColor(Color.WHITE);
                   etPouch.setBackgroundColor(Color.DKGRAY);
                   etPouch.setText(cellPouch);
                   pouchInsertFlag = 3;
               }
            }



            etPouch.setInputType(InputType.TYPE_CLASS_NUMBER);
            etPouch.setWidth(5);
            pouchInputs.add(etPouch);

            // items that already have a saved quantity are marked with " *"
            if((crateInsertFlag==2 || pouchInsertFlag==3) && itemInsertFlag==0)
            {
                tv.setText(tv.getText()+" *");

                itemLabels.add(product+" *");
                row.addView(tv);

            }
            // A mode 2 row whose quantities are both "0" gets its plain name here. Since just one
            // of the three label branches runs per row, each row adds exactly one label.
            if(itemInsertFlag==0) {

                if (crateInsertFlag == 0 && pouchInsertFlag == 0) {

                    itemLabels.add(product);
                    row.addView(tv);
                }
            }

            // Pouch boxes are enabled for rows 0 to 36 in every mode. The row is counted by its
            // pouch box, since in mode 2 the index has already been advanced past the row's values.
            if (pouchInputs.size() <= 37) {
                etPouch.setEnabled(true);
                etPouch.setFocusable(true);
            } else {
                etPouch.setEnabled(false);
                etPouch.setFocusable(false);
            }



            row.addView(et);
            row.addView(etPouch);
            ll.addView(row);
            itemCount += 1;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);



        // A closing row of three blank grey cells; the totals themselves appear in the action bar
        // title set by LoadDemandTask.
        TableRow totalRow = new TableRow(this);
        TextView totalItems = new TextView(this);
        totalItems.setText("    ");
        totalItems.setHeight(100);
        totalItems.setBackgroundColor(Color.GRAY);
        totalRow.addView(totalItems);
        TextView totalCratesHeader = new TextView(this);
        totalCratesHeader.setText("    ");
        totalCratesHeader.setHeight(100);
        totalCratesHeader.setBackgroundColor(Color.GRAY);
        totalRow.addView(totalCratesHeader);
        TextView totalPouchesHeader = new TextView(this);
        totalPouchesHeader.setText("    ");
        totalPouchesHeader.setHeight(100);
        totalPouchesHeader.setBackgroundColor(Color.GRAY);
        totalRow.addView(totalPouchesHeader);

        ll.addView(totalRow);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }


    /**
     * Reads each row's boxes by index and treats an empty box as "0". It queues one SaveDemandTask
     * per item with a positive crate or pouch count. Arguments follow the order the tasks read
     * them: a group label at index 0, then date, shift, item, crates, user and pouches.
     */
    void saveQuantities(ArrayList<String> products,ArrayList<EditText> crateboxes,ArrayList<EditText> pouchboxes)
    {
        try
        {

            int noqtyItemCount=0;
            zeroItems.clear();
            for(int i=0;i<products.size();i++) {

                String crates, pouches;
                String strItem = products.get(i);
                EditText crateText = crateboxes.get(i);
                EditText pouchText =pouchboxes.get(i);

                if(TextUtils.isEmpty(crateText.getText()))
                {
                    crates="0";
                }
                else
                {
                    crates = crateText.getText().toString();
                }
                if (TextUtils.isEmpty(pouchText.getText()))
                {
                    pouches = "0";
                }
                else
                {
                    pouches= pouchText.getText().toString();
                }
                if (crates == "")
                    crates = "0";

                if (pouches == "")
                    pouches = "0";

                // Parsing text that is not a whole number throws, which jumps to the catch below,
                // shows the error and skips the remaining rows; tasks already queued still run.
                // For example, crates "3" with pouches "0" is saved, while "0" and "0" goes to the
                // else branch.
                if (new Integer(crates) > 0 || new Integer(pouches) > 0) {

                    // A starred label is cut at the asterisk, so the marker itself is not part of
                    // the item name sent to the database.
                    if (strItem.indexOf("*") >= 0) {
                        strItem = strItem.substring(0, strItem.indexOf("*"));
                    }

                    // Each item gets its own task and progress dialog. Under the default serial
                    // executor of AsyncTask the tasks run one after another in the order queued.
                    SaveDemandTask saveTask = new SaveDemandTask();
                    saveTask.execute("DAIRY", demandDate, shift, strItem, crates, userName, pouches);


                } else {
                    // a previously saved item now without quantity has to be reset to zero; it is
                    // sent without its marker, as a save is
                    if (strItem.indexOf("*") >= 0)
                    {
                        noqtyItemCount++;
                        zeroItems.add(strItem.substring(0, strItem.indexOf("*")));
                    }
                }

            }

        }
        catch (Exception err)
        {
            Toast.makeText(this.getApplicationContext(), "ERROR : "+err.getMessage(), Toast.LENGTH_LONG).show();

        }

    }

    /**
     * The save pass runs first because it fills zeroItems, which saveZeroQuantities then sends. An
     * empty itemLabels means no rows have been loaded yet, for example before a shift is picked or
     * after a load that returned nothing.
     */
    protected void onSaveClicked()
    {
        try {
            if (itemLabels.size() > 0) {
                saveQuantities(itemLabels, crateInputs, pouchInputs);
                saveZeroQuantities();
            } else {

                Toast.makeText(getApplicationContext(), "Data Not Available", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception err)
        {
            Toast.makeText(getApplicationContext(), "Data Not Saved, please try again." + err.getMessage(), Toast.LENGTH_LONG).show();
            err.printStackTrace();
        }

    }
    void saveZeroQuantities()
    {
        // send the zero quantity updates, then reload the table
        String strItem,update;
        for(int items=0;items<zeroItems.size();items++)
        {
            strItem=zeroItems.get(items);
            update="0";
            // Both crates and pouches are sent as the same "0" string, in the argument layout that
            // saveQuantities uses for saves.
            ZeroDemandTask zeroTask=new ZeroDemandTask();
            zeroTask.execute("DAIRY", demandDate, shift, strItem, update, userName, update);

        }
        zeroItems.clear();
        // With the serial executor this reload runs after the saves and resets queued before it,
        // so the rebuilt table reflects their results. It uses demand type "1", the date captured
        // in onCreate and the current shift.
        LoadDemandTask demandTask=new LoadDemandTask();
        demandTask.execute("1",userName,demandDate,shift);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_entry);



        getSupportActionBar().setTitle("Demand Single Save Form");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // "flag" and "login_user_type" are read here with defaults "-1" and "USER"; only userName
        // feeds the database calls.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        userName = sp.getString("user_name", "0");
        flag=sp.getString("flag","-1");
        userType=sp.getString("login_user_type","USER");
        demandDateField = (EditText) findViewById(R.id.editTextDemandDate);

        Calendar currentdate = Calendar.getInstance();
        Integer Year = currentdate.get(Calendar.YEAR);
        Integer Month = currentdate.get(Calendar.MONTH);
        Integer Day = currentdate.get(Calendar.DAY_OF_MONTH);
        // The date is written as day-month-year with no zero padding; Calendar months start at 0,
        // hence the +1.
        demandDateField.setText(Day + "-" + (Month + 1) + "-" + Year);
        // The field is not focusable, so the date cannot be typed over, and demandDate keeps this
        // value for saves.
        demandDateField.setFocusable(false);
        demandDate=demandDateField.getText().toString();

        morningDateField = (EditText) findViewById(R.id.editTextDemandDate_morning);
        // the next day, carried into the next month or year where needed
        currentdate.add(Calendar.DAY_OF_MONTH, 1);
        morningDateField.setText(currentdate.get(Calendar.DAY_OF_MONTH) + "-" + (currentdate.get(Calendar.MONTH) + 1) + "-" + currentdate.get(Calendar.YEAR));
        morningDateField.setFocusable(false);

        // save button
        sendSmsButton = (Button) findViewById(R.id.btnSendSMS);
        sendSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });

        repeatDemandButton=(Button) findViewById(R.id.submit_repeat_demand);
        //repeat demand click
        repeatDemandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // Fetch type "2" and the date currently in the field go to the repeat procedure.
                // If no shift has been picked yet, shift is still null at this point.
                NilRepeatTask nilRepeatTask=new NilRepeatTask();
                nilRepeatTask.execute(demandType,userName,demandDateField.getText().toString(),shift,"2");

                // Queued after the repeat task, so under the serial executor it loads the demand
                // once the repeat has finished.
                LoadDemandTask demandTask=new LoadDemandTask();
                demandTask.execute(demandType,userName,demandDate,shift);

            }
        });


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Intent it=new Intent();

        // Handle item selection
        switch (item.getItemId())
        {

            case android.R.id.home:
                // Up navigation opens LoginActivity and finishes this activity, so Back does not
                // return to the entry form.
                it.setClass(demand_entry.this, LoginActivity.class);
                startActivity(it);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sets shift from the checked radio button and reloads that shift's demand for the date shown
     * in the field. If the view is unchecked or has another id, shift keeps its value, but the
     * reload still runs.
     */
    public String onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {

            case R.id.morning:
                if (checked)
                    shift = "MORNING";

                break;
            case R.id.evening:
                if (checked)
                    shift = "EVENING";

                break;
            default:break;

        }
        demandDateField = (EditText) findViewById(R.id.editTextDemandDate);
        LoadDemandTask demandTask=new LoadDemandTask();
        demandTask.execute("1",userName,demandDateField.getText().toString(),shift);


        return shift;
    }
    /**
     * Resets one item to zero through ONLINE_DEMAND_ENTRY_UPDATE_FOR_ZERO_QTY, reading its
     * arguments by position from index 1. Any call that completes without an exception counts as
     * success and sets saveResult to 1. Its result string is not shown; onPostExecute only
     * dismisses the dialog.
     */
    private class ZeroDemandTask extends AsyncTask<String,String ,String>
    {
        private ProgressDialog myprogressDlg;
        @Override
        protected String doInBackground(String... strings)
        {
            String queryResult;
            Integer outVal=0;
            Connection conn =null;
            CallableStatement sQLServPrepStat = null;
            try{

                String demandDate=strings[1];
                String shift=strings[2];
                String product_name=strings[3];
                String crates=strings[4];
                String user_id=strings[5];
                String pouches=strings[6];

                // Null or empty quantities become "0" before they are bound.
                if(crates==null || crates.equals(""))
                    crates="0";
                if(pouches==null || pouches.equals(""))
                    pouches="0";

                if(crates==null || crates.equals(""))
                    crates="0";

                DatabaseConnector databaseConnector=new DatabaseConnector();
                conn =databaseConnector.openConnection();
                // Parameter layout: 1 is a fixed 1, then user, item, crates, shift and date, then
                // an integer out value at 7 and pouches at 8. This matches ONLINE_DEMAND_ENTRY in
                // SaveDemandTask.
                sQLServPrepStat = conn.prepareCall("{call ONLINE_DEMAND_ENTRY_UPDATE_FOR_ZERO_QTY(?,?,?,?,?,?,?,?)}");

                sQLServPrepStat.setInt(1,1);// database type value will be send
                sQLServPrepStat.setString(2,user_id);
                sQLServPrepStat.setString(3,product_name);
                sQLServPrepStat.setString(4,crates);
                sQLServPrepStat.setString(5,shift);
                sQLServPrepStat.setString(6,demandDate);
                sQLServPrepStat.registerOutParameter(7, java.sql.Types.INTEGER);
                sQLServPrepStat.setString(8,pouches);
                sQLServPrepStat.execute();

                outVal=sQLServPrepStat.getInt(7);
                sQLServPrepStat.close();
                conn.close();

                queryResult=("Item Added Successfully ... ");
                saveResult=1;

            }
            catch (SQLException ex)
            {
                // On failure the exception message is returned and saveResult keeps whatever value
                // it had before.
                queryResult=(ex.getMessage());
            }
            catch (Exception ex)
            {
                queryResult=ex.getMessage();
            }
            finally
            {
                DatabaseConnector.close(sQLServPrepStat, conn);
            }
            return queryResult;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            myprogressDlg.dismiss();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            myprogressDlg = new ProgressDialog(demand_entry.this);
            myprogressDlg.setCancelable(false);
            myprogressDlg.setIndeterminate(true);
            myprogressDlg.setMessage("Zero Demand Updation");
            myprogressDlg.show();
        }

    }


    /**
     * Saves one item through ONLINE_DEMAND_ENTRY and turns the procedure's out value into a
     * message and a saveResult code.
     */
    private class SaveDemandTask extends AsyncTask<String,String ,String>
    {
        private ProgressDialog myprogressDlg;
        @Override
        protected String doInBackground(String... strings)
        {
            int datalength=strings.length;
            String queryResult;
            Integer outVal=0;
            Connection conn =null;
            CallableStatement sQLServPrepStat = null;
            // Reset at the start of each save, so an exception leaves it at 0.
            saveResult=0;
            try{

                String demandDate=strings[1];
                String shift=strings[2];
                String product_name=strings[3];
                String crates=strings[4];
                String user_id=strings[5];
                String pouches=strings[6];

                if(crates==null || crates.equals(""))
                    crates="0";
                if(pouches==null || pouches.equals(""))
                    pouches="0";

                if(crates==null || crates.equals(""))
                    crates="0";

                DatabaseConnector databaseConnector=new DatabaseConnector();
                conn =databaseConnector.openConnection();
                sQLServPrepStat = conn.prepareCall("{call ONLINE_DEMAND_ENTRY(?,?,?,?,?,?,?,?)}");

                sQLServPrepStat.setInt(1,1);// database type value will be send
                sQLServPrepStat.setString(2,user_id);
                sQLServPrepStat.setString(3,product_name);
                sQLServPrepStat.setString(4,crates);
                sQLServPrepStat.setString(5,shift);
                sQLServPrepStat.setString(6,demandDate);
                sQLServPrepStat.registerOutParameter(7, java.sql.Types.INTEGER);
                sQLServPrepStat.setString(8,pouches);
                sQLServPrepStat.execute();

                outVal=sQLServPrepStat.getInt(7);
                sQLServPrepStat.close();
                conn.close();

                queryResult=("Item Not Added ... " + outVal);
                // Out value 1 is saved, 2 is locked, duplicate or missing input, and 3 is past the
                // time lock. Any other value keeps the not-added message and leaves saveResult 0.
                if(outVal==1)
                {
                    queryResult = ("Item Added Successfully ... ");
                    saveResult = 1;
                }
                else if(outVal==2)
                {
                    queryResult = ("Demand Locked or Duplicate Demand or Select Morning/Evening or Enter Qty");
                    saveResult = 2;

                }
                else if(outVal==3)
                {
                    queryResult = ("Demand Time Locked - Call at Dairy");
                    saveResult = 3;
                }
            }
            catch (SQLException ex)
            {
                queryResult=(ex.getMessage());
            }
            catch (Exception ex)
            {
                queryResult=ex.getMessage();
            }
            finally
            {
                DatabaseConnector.close(sQLServPrepStat, conn);
            }
            return queryResult;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // The dialog is dismissed before the toast, so each queued save shows its own result
            // message in turn.
            super.onPostExecute(result);
            myprogressDlg.dismiss();
            // the item's outcome, saved or not, is shown to the user
            Toast.makeText(demand_entry.this, result, Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            myprogressDlg = new ProgressDialog(demand_entry.this);
            myprogressDlg.setCancelable(false);
            myprogressDlg.setIndeterminate(true);
            myprogressDlg.setMessage("Connecting for Demand Updation");
            myprogressDlg.show();
        }

    }
    /**
     * Loads the saved demand for a user, date and shift, one row per item, and rebuilds the table
     * from it. The first argument is not read; the database type is always 1.
     */
    private class LoadDemandTask extends AsyncTask<String,String,ArrayList<String>>
    {

        private ProgressDialog myprogressDlg;
        private String failure;
        @Override
        protected ArrayList<String> doInBackground(String... strings)
        {
            int databaseType=1;
            String userName,demandDate,shift;
            ArrayList<String> dairyproducts=new ArrayList<>();
            Connection conn=null;
            PreparedStatement sQLServPrepStat=null;
            ResultSet RS=null;
            // Reset on the background thread before querying, so a failed or empty load shows
            // zeros in the title.
            totalCrates=totalPouches=totalProducts="0";

            try
            {


                userName=strings[1];
                demandDate=strings[2];
                shift=strings[3];

                DatabaseConnector databaseConnector=new DatabaseConnector();
                conn =databaseConnector.openConnection();
                // The stored procedure is called with the JDBC call escape through a
                // PreparedStatement, and its rows come back as a result set.
                sQLServPrepStat = conn.prepareStatement("{call ONLINE_DEMAND_SEARCH_PROC_ROW_BY_ROW(?,?,?,?)}");
                // databasetype,user_name,demanddate,shift
                sQLServPrepStat.setInt(1, databaseType);
                sQLServPrepStat.setString(2, userName);
                sQLServPrepStat.setString(3, demandDate);
                sQLServPrepStat.setString(4, shift);
                RS = sQLServPrepStat.executeQuery();
                // The totals are taken from the first row only. If no rows come back, they stay 0.
                boolean firstRow=false;
                while (RS.next())
                {
                    if(!firstRow)
                    {
                        totalCrates=RS.getString("TOTAL_CRATE");
                        totalPouches=RS.getString("TOTAL_POUCES");
                        totalProducts=RS.getString("TOTAL_PRODUCT");
                        firstRow=true;
                    }


                    // Name, crate quantity and pouches are added in that order for each row, which
                    // is the three-entry layout populateTable expects in mode 2.
                    String prodName=RS.getString("ITEM_NAME");
                    String prodNo=RS.getString("QTY");
                    String prodPouches=RS.getString("POUCHES");

                    dairyproducts.add(prodName);
                    dairyproducts.add(prodNo);
                    dairyproducts.add(prodPouches);

                }
                RS.close();
                conn.close();

            }
            catch (SQLException e)
            {
                // Rows read before the error stay in the list and are still displayed, alongside
                // the error toast.
                failure = e.getMessage();
            }
            catch (Exception e) {
                failure = e.getMessage();
            }
            finally
            {
                DatabaseConnector.close(RS, sQLServPrepStat, conn);
            }

            return dairyproducts;
        }

        @Override
        protected void onPostExecute(ArrayList<String> list)
        {
            super.onPostExecute(list);
            myprogressDlg.dismiss();
            // The table is rebuilt even after a failure; an empty list leaves only the header and
            // the closing row.
            if (failure != null)
            {
                Toast.makeText(demand_entry.this, failure, Toast.LENGTH_LONG).show();
            }
            // For example, totals 4, 10 and 3 give the title "CRATE-4 POUCH-10 FP-3".
            String headerTotal="CRATE-"+totalCrates+ " POUCH-"+totalPouches+" FP-"+totalProducts;

            ActionBar sab=getSupportActionBar();
            sab.setTitle(headerTotal);
            populateTable(list,2);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);


        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            myprogressDlg = new ProgressDialog(demand_entry.this);
            myprogressDlg.setCancelable(false);
            myprogressDlg.setIndeterminate(true);
            myprogressDlg.setMessage("Pl. wait ...");
            myprogressDlg.show();
        }

    }


    /**
     * Runs ONLINE_DEMAND_NIL_REPEAT_PROC with demand type, user, date, shift and fetch type, and
     * reports its integer out value in an alert.
     */
    private class NilRepeatTask extends AsyncTask<String,String,String>
    {

        private ProgressDialog myprogressDlg;
        @Override
        protected String doInBackground(String... strings)
        {

            String sqlError="0";
            Connection conn=null;
            CallableStatement sQLServPrepStat=null;
            try{
               String mDemandType=strings[0];
               String mUserName=strings[1];
               String mDemandDate=strings[2];
               String mShift=strings[3];
               String fetchTypeNo=strings[4];

                // The demand type and fetch type strings are parsed as ints; text that is not
                // numeric throws, and the exception message becomes the result.
                int demandType=Integer.parseInt(mDemandType);
                DatabaseConnector databaseConnector=new DatabaseConnector();
                conn =databaseConnector.openConnection();
                sQLServPrepStat = conn.prepareCall("{call ONLINE_DEMAND_NIL_REPEAT_PROC(?,?,?,?,?,?)}");

                sQLServPrepStat.setInt(1, demandType);
                sQLServPrepStat.setString(2, mUserName);
                sQLServPrepStat.setString(3, mDemandDate);
                sQLServPrepStat.setString(4, mShift);
                sQLServPrepStat.registerOutParameter(5, java.sql.Types.INTEGER);
                sQLServPrepStat.setInt(6, Integer.parseInt(fetchTypeNo));

                sQLServPrepStat.execute();

                Integer rec_count = sQLServPrepStat.getInt(5);
                sQLServPrepStat.close();
                conn.close();

                // An out value of 1 maps to "1", 2 to "2", and any other value leaves "0".
                if(rec_count==1)
                    sqlError="1";
                else if(rec_count==2) {
                    sqlError = "2";
                }

            }
            catch (SQLException e)
            {
                sqlError = e.getMessage();
            }
            catch (Exception e) {
                sqlError = e.getMessage();
            }
            finally
            {
                DatabaseConnector.close(sQLServPrepStat, conn);
            }

            return sqlError;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            myprogressDlg.dismiss();
            AlertDialog.Builder alertBox=new AlertDialog.Builder(demand_entry.this);
            // These are reference comparisons. They match because doInBackground returns the
            // literals "1" and "2", which are the same interned strings as here; any other result,
            // including "0" and exception messages, shows the not-saved alert.
            if(result=="1")
            {

                alertBox.setTitle("Alert");
                alertBox.setMessage("Nil Demand Entered Successfully");
                alertBox.setCancelable(true);
                alertBox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog=alertBox.create();
                dialog.show();
            }
            else if(result=="2")
            {
                alertBox.setTitle("Alert");
                alertBox.setMessage("Previous Day Demand Entered");
                alertBox.setCancelable(true);
                alertBox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog=alertBox.create();
                dialog.show();
            }

            else
            {
                alertBox.setTitle("Alert");
                alertBox.setMessage("REPEAT DEAMND NOT SAVED");
                alertBox.setCancelable(true);
                alertBox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog=alertBox.create();
                dialog.show();
            }

        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            myprogressDlg = new ProgressDialog(demand_entry.this);
            myprogressDlg.setCancelable(false);
            myprogressDlg.setIndeterminate(true);
            myprogressDlg.setMessage("Connecting for Repeat Demand...");
            myprogressDlg.show();
        }

    }
}
