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
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Demand entry screen. The user picks a quality, enters crates and pouches for a date, and sends
 * them to stored procedures. The list below shows demand already saved for that date and the
 * morning or evening slot.
 */
public class MainActivity extends android.support.v7.app.AppCompatActivity  {
    public static String databaseName = "VAASTU.db";
    String demandDate;
    String pouches;
    String quantity;
    EditText pouchesEdit;
    EditText quantityEdit;
    ListView offlineListView;
    Button sendButton;
    Button exitButton;
    Button repeatButton;

    public String selectedQuality;
    ArrayAdapter<String> listAdapter;
    ArrayAdapter<String> qualityAdapter;
    public Spinner qualitySpinner;
    EditText dateEdit;
    /**
     * Outcome of the last demand entry (1, 2 or 3), or 0 when it failed or the procedure gave
     * another result.
     */
    public int statusCode = 0;
    /**
     * Totals come from the first row of the latest demand search and appear in the toolbar. They
     * are 0 when a search returns no rows.
     */
    public String totalCrates = "0";
    public String totalPouches = "0";
    public String totalProduct = "0";
    /**
     * Sent as the first value to the search and nil/repeat procedures, which parse it as an
     * integer. DemandSearchTask overwrites it from its first parameter.
     */
    String demandType = "1";

    String lastSelection = null;
    public String mobileListTable = "ANDROID_MOBILE_LIST";
    public String userName = "101";
    public String loginFlag = "1";
    public String userType = "USER";

    /**
     * Reads the form, starts the save, then starts the reload. Both tasks go through
     * AsyncTask.execute, whose default executor runs them one after another, so the search sees
     * the saved row.
     */
    protected void submitDemand() {
        try {
            demandDate = this.dateEdit.getText().toString();
            quantity = this.quantityEdit.getText().toString();
            pouches = this.pouchesEdit.getText().toString();

            String category = "DAIRY";
            // QualityLoadTask fills user_list_spinner. With nothing loaded, getSelectedItem
            // returns null and toString throws, and the catch below turns that into a toast.
            Spinner user = (Spinner) findViewById(R.id.user_list_spinner);
            // This local shadows the field, which still holds the logged-in user and is sent as
            // the sixth value.
            String userName = user.getSelectedItem().toString();

            // DemandEntryTask reads positions 1 to 6 and never reads position 0, so the order here
            // must match its reads.
            new DemandEntryTask().execute(new String[]{category, demandDate, selectedQuality, userName, quantity , this.userName, pouches });

            new DemandSearchTask().execute(new String[]{demandType, this.userName, demandDate, selectedQuality});
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Data Not Saved, please try again."+ e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getSupportActionBar().setTitle("Demand Entry");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // Login values saved earlier. If nothing was stored, the user is "0" and the flag is "-1".
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.userName = preferences.getString("user_name", "0");
        this.loginFlag = preferences.getString("flag", "-1");
        this.userType = preferences.getString("login_user_type", "USER");

        getSupportActionBar().setTitle("Demand Entry");

        this.dateEdit = ((EditText) findViewById(R.id.editTextDemandDate));
        this.quantityEdit = ((EditText) findViewById(R.id.editTextQuantity));
        this.pouchesEdit = ((EditText) findViewById(R.id.editTextQuantity_pouches));

        // The date field cannot be typed into. It holds today's date as day-month-year without
        // zero padding, so day 5 of the third month gives "5-3-" followed by the year.
        this.dateEdit.setFocusable(false);
        Calendar localCalendar = Calendar.getInstance();
        Integer year = localCalendar.get(Calendar.YEAR);
        Integer month = localCalendar.get(Calendar.MONTH);
        Integer day = localCalendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months count from 0, hence the +1.
        this.dateEdit.setText(day + "-" + (month + 1) + "-" + year);
        this.dateEdit.setFocusable(false);

        this.sendButton = ((Button) findViewById(R.id.btnSendSMS));
        this.exitButton = ((Button) findViewById(R.id.btnExit));


        this.sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MainActivity.this.submitDemand();
            }
        });
        this.exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, LoginActivity.class);
                MainActivity.this.startActivity(i);
                finish();
            }
        });
        this.qualitySpinner = ((Spinner) findViewById(R.id.quality_spinner));
        // Fills the quality spinner in the background behind a progress dialog that cannot be
        // cancelled.
        new QualityLoadTask().execute();

        this.repeatButton = (Button) findViewById(R.id.submit_repeat_demand);
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Repeat button: sends a nil/repeat request with a fixed quantity of "2" for the
                // current date and slot, then reloads the list.
                String demandTYPE = demandType;
                String createUser = userName;
                String demandDate = dateEdit.getText().toString();
                String quality = selectedQuality;
                String quantity = "2";

                new NilRepeatTask().execute(new String[]{demandTYPE, createUser, demandDate, quality, quantity});
                new DemandSearchTask().execute( new String[]{demandType, userName, demandDate, quality});
            }
        });


        // loading demand list
        new DemandSearchTask().execute(new String[]{this.demandType, this.userName, this.dateEdit.getText().toString(), this.selectedQuality});
    }

    /**
     * The toolbar home item goes back to login and closes this screen. Other items get the default
     * handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i = new Intent();
        boolean status = true;
        if (item.getItemId() == android.R.id.home) {
            i.setClass(this, LoginActivity.class);
            startActivity(i);
            finish();
        } else {
            status = super.onOptionsItemSelected(item);
        }
        return status;
    }

    /**
     * Sets the slot only when the clicked button became checked. The list reloads either way, and
     * until a slot is chosen selectedQuality stays null and is sent as null.
     */
    public String onRadioButtonClicked(View paramView) {
        boolean selected = ((RadioButton) paramView).isChecked();
        switch (paramView.getId()) {
            case R.id.morning:
                if (selected) this.selectedQuality = "MORNING";
                break;
            case R.id.evening:
                if (selected) this.selectedQuality = "EVENING";
                break;
        }
        this.dateEdit = ((EditText) findViewById(R.id.editTextDemandDate));
        new DemandSearchTask().execute(new String[]{this.demandType, this.userName, this.dateEdit.getText().toString(), this.selectedQuality});
        return this.selectedQuality;
    }

    /**
     * Loads saved demand lines for a given type, user, date and slot.
     */
    private class DemandSearchTask extends AsyncTask<String, Void, ArrayList<String>> {
        private String failure;

        private DemandSearchTask() {
        }

        /**
         * On success the list is a header line followed by one ITEM_NAME per row. On an error
         * whatever was collected so far is returned, possibly an empty list, and the error is shown.
         */
        protected ArrayList<String> loadDemandList(String... params) {
            int size = params.length;
            ArrayList<String> localArrayList = new ArrayList<String>();
            Connection localConnection = null;
            PreparedStatement localPreparedStatement = null;
            ResultSet localResultSet = null;
            MainActivity.this.totalCrates = MainActivity.this.totalPouches = MainActivity.this.totalProduct = "0";
            try {
                MainActivity.this.demandType = params[0];
                String userName = params[1];
                String demandDate = params[2];
                String quality = params[3];
                localConnection = new DatabaseConnector().openConnection();
                localPreparedStatement = localConnection.prepareStatement("{call ONLINE_DEMAND_SEARCH_PROC(?,?,?,?)}");
                // parseInt throws on a non-numeric demand type, and the general catch then returns
                // an empty list.
                localPreparedStatement.setInt(1, Integer.parseInt(MainActivity.this.demandType));
                localPreparedStatement.setString(2, userName);
                localPreparedStatement.setString(3, demandDate);
                localPreparedStatement.setString(4, quality);

                String demandParam = MainActivity.this.demandType + " " + userName + "-" + demandDate + "-" + quality;

                localResultSet = localPreparedStatement.executeQuery();

                boolean isFrist = false;
                localArrayList.add("CRATES / POUCHES ");
                // Totals are read from the first row only. With no rows they stay 0.
                while (localResultSet.next()) {
                    if (!isFrist) {
                        MainActivity.this.totalCrates = localResultSet.getString("TOTAL_CRATE");
                        MainActivity.this.totalPouches = localResultSet.getString("TOTAL_POUCES");
                        MainActivity.this.totalProduct = localResultSet.getString("TOTAL_PRODUCT");
                        isFrist = true;
                    }
                    localArrayList.add(localResultSet.getString("ITEM_NAME"));
                }
                localResultSet.close();
                localConnection.close();
            } catch (SQLException e) {
                failure = e.getMessage();
            }
            catch (Exception localException) {
                failure = localException.getMessage();
            } finally {
                DatabaseConnector.close(localResultSet, localPreparedStatement, localConnection);
            }
            return localArrayList;
        }

        /**
         * Builds a new adapter on every search. The toolbar text reads like "CRATE-4 POUCH-10
         * FP-2".
         */
        protected void showDemandList(ArrayList<String> result) {
            super.onPostExecute(result);
            MainActivity.this.listAdapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1, result);
            MainActivity.this.offlineListView = ((ListView) MainActivity.this.findViewById(R.id.offline_customer_list_view));
            MainActivity.this.offlineListView.setAdapter(MainActivity.this.listAdapter);
            if (failure != null) {
                Toast.makeText(MainActivity.this, failure, Toast.LENGTH_LONG).show();
            }

            // show to crates/pouches/product for top label

            String totalFor = "CRATE-" + MainActivity.this.totalCrates + " POUCH-" + MainActivity.this.totalPouches + " FP-" + MainActivity.this.totalProduct;

            // Update the toolbar title
            MainActivity.this.getSupportActionBar().setTitle(totalFor);

            // toggleSoftInput flips the keyboard's current state rather than setting a fixed one.
            InputMethodManager localInputMethodManager = (InputMethodManager) MainActivity.this.getSystemService(INPUT_METHOD_SERVICE);
            localInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }

        @Override
        protected ArrayList<String> doInBackground(String... strings) {
            return loadDemandList(strings);
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            showDemandList(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Loads active quality names for MILK, FP and PRODUCT, ordered by PRIORITY.
     */
    private class QualityLoadTask extends AsyncTask<String, Void, ArrayList<String>> {
        private ProgressDialog progressDialog;
        private String failure;

        private QualityLoadTask() {
        }

        protected ArrayList<String> loadQualityItems(String... params) {
            int size = params.length;
            ArrayList<String> localArrayList = new ArrayList<String>();
            Connection localConnection = null;
            PreparedStatement localPreparedStatement = null;
            ResultSet localResultSet = null;
            try {
                localConnection = new DatabaseConnector().openConnection();
                String stmt = "SELECT QUALITY_CATEGORY_NAME FROM QUALITY_CATEGORY WHERE MILK_FP_LL IN ('MILK','FP','PRODUCT') AND  STATUS='Y' ORDER BY PRIORITY ";

                localPreparedStatement = localConnection.prepareStatement(stmt);
                localResultSet = localPreparedStatement.executeQuery();
                while (localResultSet.next()) {
                    String str = localResultSet.getString("QUALITY_CATEGORY_NAME");
                    localArrayList.add(str);
                }
                localPreparedStatement.close();
                localResultSet.close();
                localConnection.close();
            }
            catch (SQLException e) {
                failure = e.getMessage();
            }
            catch (Exception localException) {
                failure = localException.getMessage();
            }
            finally {
                DatabaseConnector.close(localResultSet, localPreparedStatement, localConnection);
            }
            return localArrayList;
        }

        protected void populateQualitySpinner(ArrayList<String> result) {
            super.onPostExecute(result);

            // Dropdown colours depend on position, not on the name, so they follow PRIORITY order.
            // Positions past 9 show white text on black.
            MainActivity.this.qualityAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.my_spinner, result) {
                // Change the color for items.
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    String selItem = tv.getText().toString();
                    tv.setBackgroundColor(Color.BLACK);
                    switch (position) {
                        case 0:
                        case 6:
                        case 5:
                            tv.setTextColor(Color.parseColor("#add8e6"));
                            break;
                        case 1:
                        case 4:
                        case 7:
                            tv.setTextColor(Color.parseColor("#fbf062"));
                            break;
                        case 3:
                            tv.setTextColor(Color.parseColor("#90ee90"));
                            break;
                        case 2:
                        case 8:
                            tv.setTextColor(Color.parseColor("#FDB956"));
                            break;
                        case 9:
                            tv.setTextColor(Color.parseColor("#783F85"));
                            break;
                        default:
                            tv.setTextColor(Color.WHITE);
                    }
                    return view;
                }
            };
            // The adapter goes on user_list_spinner, the spinner that submitDemand reads its
            // selection from. From here on, qualitySpinner refers to that spinner.
            MainActivity.this.qualitySpinner = ((Spinner) MainActivity.this.findViewById(R.id.user_list_spinner));
            MainActivity.this.qualitySpinner.setAdapter(MainActivity.this.qualityAdapter);
            if (failure != null) {
                Toast.makeText(MainActivity.this, failure, Toast.LENGTH_LONG).show();
            }
            // The dialog cannot be cancelled and is dismissed only here, so it stays up until
            // loading ends, even when the list is empty.
            this.progressDialog.dismiss();
        }

        @Override
        protected ArrayList<String> doInBackground(String... strings) {
            return loadQualityItems(strings);
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            populateQualitySpinner(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(MainActivity.this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setMessage("Fetching Item List");
            this.progressDialog.show();
        }
    }

    /**
     * Saves one demand line through ONLINE_DEMAND_ENTRY and reports the outcome code from its
     * seventh parameter.
     */
    private class DemandEntryTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        private DemandEntryTask() {
        }

        protected String submitDemandEntry(String... params) {
            int size = params.length;
            String demandType;
            String createUser;
            String demandDate;
            String customerCode;
            String quantity;
            String pouches;
            Integer stmtParamSize = 0;
            String message = "";
            CallableStatement stmt = null;
            Connection localConnection = null;
            MainActivity.this.statusCode = 0;
            try {
                // Only positions 1 to 6 are read. The caller's position 0 is not used.
                demandType = params[1];
                createUser = params[2];
                demandDate = params[3];
                customerCode = params[4];
                quantity = params[5];
                pouches = params[6];
                // An empty customer code or pouch count becomes "0". Quantity is passed as typed,
                // even when empty.
                if (customerCode == null || customerCode.equals("")) customerCode = "0";
                if (pouches == null || pouches.equals("")) pouches = "0";


                localConnection = new DatabaseConnector().openConnection();

                // The slot parameter is always 1.
                int demandSlot = 1;
                stmt = localConnection.prepareCall("{call ONLINE_DEMAND_ENTRY(?,?,?,?,?,?,?,?)}");
                stmt.setInt(1, demandSlot);
                stmt.setString(2, quantity);
                stmt.setString(3, demandDate);
                stmt.setString(4, customerCode);
                stmt.setString(5, createUser);
                stmt.setString(6, demandType);
                stmt.registerOutParameter(7, java.sql.Types.INTEGER);
                stmt.setString(8, pouches);
                stmt.execute();

                stmtParamSize = stmt.getInt(7);
                stmt.close();
                localConnection.close();

                // An out value other than 1, 2 or 3 reports that the item was not added and leaves
                // statusCode at 0.
                message = "Item Not Added ... " + stmtParamSize;
                if (stmtParamSize == 1) {
                    message = "Item Added Successfully ... ";
                    MainActivity.this.statusCode = 1;
                } else if (stmtParamSize == 2) {
                    message = "Demand Locked or Duplicate Demand or Select Morning/Evening or Enter Qty";
                    MainActivity.this.statusCode = 2;
                } else if (stmtParamSize == 3) {
                    message = "Demand Time Locked - Call at Dairy";
                    MainActivity.this.statusCode = 3;
                }

            } catch (SQLException localSQLException) {
                // On error, the exception message becomes the result shown in the label.
                message = localSQLException.getMessage();
            } catch (Exception localException) {
                message = localException.getMessage();
            } finally {
                DatabaseConnector.close(stmt, localConnection);
            }
            return message;
        }

        /**
         * The quantity and pouch fields are cleared whatever the outcome.
         */
        protected void showEntryResult(String result) {
            super.onPostExecute(result);
            this.progressDialog.dismiss();
            ((TextView) MainActivity.this.findViewById(R.id.tv)).setText(result);
            ((EditText) MainActivity.this.findViewById(R.id.editTextQuantity)).setText("");
            ((EditText) MainActivity.this.findViewById(R.id.editTextQuantity_pouches)).setText("");


            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
            // The alert appears only for status 1 or 2. Any other outcome shows only in the label.
            if ((statusCode == 1) || (statusCode == 2)) {
                alertDialogBuilder.setTitle("Alert");
                if (statusCode == 1)
                    alertDialogBuilder.setMessage("Demand Entered Successfully");
                else if (statusCode == 2)
                    alertDialogBuilder.setMessage("Demand Locked or Duplicate Demand or Select Morning/Evening or Enter Qty");
                else if (statusCode == 3) {
                    alertDialogBuilder.setMessage("Demand Time Locked - Call at Dairy");
                    statusCode = 3;
                }


                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int buttonId) {
                        dialogInterface.cancel();
                    }

                });

                AlertDialog localAlertDialog = alertDialogBuilder.create();
                localAlertDialog.show();

            }
            InputMethodManager localInputMethodManager = (InputMethodManager) MainActivity.this.getSystemService(INPUT_METHOD_SERVICE);
            localInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }

        @Override
        protected String doInBackground(String... strings) {
            return submitDemandEntry(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            showEntryResult(result);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(MainActivity.this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setMessage("Connecting to Server######.");
            this.progressDialog.show();
        }
    }

    /**
     * Sends a nil/repeat request through ONLINE_DEMAND_NIL_REPEAT_PROC. The result is "1", "2",
     * "0", or an exception message.
     */
    private class NilRepeatTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        private  NilRepeatTask() {

        }

        protected String saveNilRepeat(String... params) {
            String createUser, quality, demandDate, demandType, quantity;
            String result;
            Connection localConnection = null;
            CallableStatement stmt = null;
            try {
                demandType = params[0];
                createUser = params[1];
                demandDate = params[2];
                quality = params[3];
                quantity = params[4];

                localConnection = new DatabaseConnector().openConnection();
                stmt = localConnection.prepareCall("{call ONLINE_DEMAND_NIL_REPEAT_PROC(?,?,?,?,?,?)}");

                // Demand type and quantity are both parsed to int. A non-numeric value throws, and
                // its message becomes the result.
                stmt.setInt(1, Integer.parseInt(demandType));
                stmt.setString(2, createUser);
                stmt.setString(3, demandDate);
                stmt.setString(4, quality);
                stmt.registerOutParameter(5, java.sql.Types.INTEGER);
                stmt.setInt(6, Integer.parseInt(quantity));
                stmt.execute();
                int outparam = stmt.getInt(5);

                stmt.close();
                localConnection.close();
                // Stays "0" when the out value is neither 1 nor 2.
                result = "0";

                if(outparam == 1) { result = "1";} else if (outparam == 2) { result ="2";}

            } catch (SQLException localSQLException) {
                result = localSQLException.getMessage();
            } catch (Exception localException) {
                result = localException.getMessage();
            } finally {
                DatabaseConnector.close(stmt, localConnection);
            }
            return result;
        }

        protected void showNilRepeatResult(String result) {
            super.onPostExecute(result);
            this.progressDialog.dismiss();

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
            // Any result other than "1" or "2", including error text, shows "NIL/REPEAT NOT
            // SAVED".
            if (result == "1") {
                alertDialogBuilder.setTitle("Alert");
                alertDialogBuilder.setMessage("Nil Demand Entered Successfully");
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int buttonId) {
                        dialogInterface.cancel();
                    }
                });
                AlertDialog localAlertDialog = alertDialogBuilder.create();
                localAlertDialog.show();
            } else if (result == "2") {
                alertDialogBuilder.setTitle("Alert");
                alertDialogBuilder.setMessage("Previous Day Demand Entered");
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int buttonId) {
                        dialogInterface.cancel();
                    }
                });
                AlertDialog localAlertDialog = alertDialogBuilder.create();
                localAlertDialog.show();
            } else {
                alertDialogBuilder.setTitle("Alert");
                alertDialogBuilder.setMessage("NIL/REPEAT NOT SAVED");
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int buttonId) {
                        dialogInterface.cancel();
                    }
                });
                AlertDialog localAlertDialog = alertDialogBuilder.create();
                localAlertDialog.show();
            }
        }
        @Override
        protected String doInBackground(String... strings) { return saveNilRepeat(strings);     }
        @Override
        protected void onPostExecute(String result) { showNilRepeatResult(result); }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(MainActivity.this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setMessage("Connecting to Server ...");
            this.progressDialog.show();
        }
    }


}
