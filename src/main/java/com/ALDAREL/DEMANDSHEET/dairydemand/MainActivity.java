/*
 * Lets a user enter a day's dairy demand into a server database. The date is fixed to today, the
 * shift comes from radio buttons, the quality from a spinner, and crate and pouch counts from text
 * fields. Four AsyncTask subclasses run the stored procedures and queries off the main thread,
 * then update views in onPostExecute: quality loading, demand entry, nil/repeat entry, and the
 * demand search that fills the list and the toolbar totals. They share state through activity
 * fields such as statusCode, the totals and demandType, and each entry, repeat or shift change is
 * followed by a fresh search.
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

public class MainActivity extends android.support.v7.app.AppCompatActivity  {
    public static String databaseName = "VAASTU.db";
    /**
     * These three strings hold the raw text of the date, pouch and crate fields as read by
     * submitDemand; nothing trims or checks them here.
     */
    String demandDate;
    String pouches;
    String quantity;
    EditText pouchesEdit;
    EditText quantityEdit;
    ListView offlineListView;
    Button sendButton;
    Button exitButton;
    Button repeatButton;

    /**
     * Only onRadioButtonClicked assigns this, to MORNING or EVENING, and every task that needs a
     * shift gets it from here; once chosen it is never cleared.
     */
    public String selectedShift;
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
     * Sent as the first value to the search and nil/repeat tasks. loadDemandList writes params[0]
     * back into it, and in each shown call that is this same value.
     */
    String demandType = "1";

    String lastSelection = null;
    public String mobileListTable = "ANDROID_MOBILE_LIST";
    /**
     * These defaults are replaced in onCreate from shared preferences, which fall back to "0",
     * "-1" and "USER" when a key is missing.
     */
    public String userName = "101";
    public String loginFlag = "1";
    public String userType = "USER";

    /**
     * Reads the form and queues two tasks: the entry first, then a search for the same user, date
     * and shift. AsyncTask.execute uses a serial executor by default, so the search runs only
     * after the entry finishes and the list includes the new line. Crate and pouch texts go as
     * typed, and DemandEntryTask turns empty ones into "0".
     */
    protected void submitDemand() {
        try {
            demandDate = this.dateEdit.getText().toString();
            quantity = this.quantityEdit.getText().toString();
            pouches = this.pouchesEdit.getText().toString();

            String category = "DAIRY";
            // This is the spinner QualityLoadTask fills. If it has no items, getSelectedItem
            // returns null and the toString call below throws, so the catch shows the toast and
            // neither task starts.
            Spinner qualityList = (Spinner) findViewById(R.id.user_list_spinner);
            // The logged-in user, this.userName, is sent as the sixth value.
            String quality = qualityList.getSelectedItem().toString();

            // The order of this array is fixed. DemandEntryTask reads index 1 as date, 2 as shift,
            // 3 as quality, 4 as crates, 5 as user and 6 as pouches, and does not read index 0.
            new DemandEntryTask().execute(new String[]{category, demandDate, selectedShift, quality, quantity , this.userName, pouches });

            new DemandSearchTask().execute(new String[]{demandType, this.userName, demandDate, selectedShift});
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


        // Preferences are read before any task starts, so every task sends the stored user name,
        // or "0" if none is stored.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.userName = preferences.getString("user_name", "0");
        this.loginFlag = preferences.getString("flag", "-1");
        this.userType = preferences.getString("login_user_type", "USER");

        getSupportActionBar().setTitle("Demand Entry");

        this.dateEdit = (EditText) findViewById(R.id.editTextDemandDate);
        this.quantityEdit = (EditText) findViewById(R.id.editTextQuantity);
        this.pouchesEdit = (EditText) findViewById(R.id.editTextQuantity_pouches);

        // The date field cannot take focus for typing, so it keeps the date built below.
        this.dateEdit.setFocusable(false);
        Calendar calendar = Calendar.getInstance();
        Integer year = calendar.get(Calendar.YEAR);
        Integer month = calendar.get(Calendar.MONTH);
        Integer day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, hence the +1. The parts are not zero-padded, so the fifth
        // of March becomes "5-3-" followed by the year, and the server receives this exact string
        // as the date.
        this.dateEdit.setText(day + "-" + (month + 1) + "-" + year);
        this.dateEdit.setFocusable(false);

        this.sendButton = (Button) findViewById(R.id.btnSendSMS);
        this.exitButton = (Button) findViewById(R.id.btnExit);


        this.sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                submitDemand();
            }
        });
        this.exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Finishing after starting LoginActivity keeps the back button from returning to
                // this screen.
                Intent i = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
            }
        });
        this.qualitySpinner = (Spinner) findViewById(R.id.quality_spinner);
        // The quality load is queued before the first search at the end of onCreate, so the two
        // run in that order.
        new QualityLoadTask().execute();

        this.repeatButton = (Button) findViewById(R.id.submit_repeat_demand);
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Repeat button: sends a nil/repeat request with fetch type "2" for the
                // current date and shift, then reloads the list.
                String createUser = userName;
                // The date, shift, user and demand type are read at click time. A shift that was
                // never chosen is sent as null.
                String demandDate = dateEdit.getText().toString();
                String shift = selectedShift;
                String fetchType = "2";

                // Queued ahead of the search, so with the serial executor the list is read only
                // after the nil/repeat procedure has run.
                new NilRepeatTask().execute(new String[]{demandType, createUser, demandDate, shift, fetchType});
                new DemandSearchTask().execute( new String[]{demandType, userName, demandDate, shift});
            }
        });


        // loading demand list
        new DemandSearchTask().execute(new String[]{this.demandType, this.userName, this.dateEdit.getText().toString(), this.selectedShift});
    }

    /**
     * The toolbar's up arrow, enabled in onCreate, leads back to LoginActivity and closes this
     * screen. Any other item gets the default handling.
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
     * Sets the shift only when the clicked button became checked. The list reloads either way, and
     * until a shift is chosen selectedShift stays null and is sent as null.
     */
    public String onRadioButtonClicked(View view) {
        boolean selected = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.morning:
                if (selected) this.selectedShift = "MORNING";
                break;
            case R.id.evening:
                if (selected) this.selectedShift = "EVENING";
                break;
        }
        // The date field is looked up again, and its current text goes into the search together
        // with the shift, which may be unchanged.
        this.dateEdit = (EditText) findViewById(R.id.editTextDemandDate);
        new DemandSearchTask().execute(new String[]{this.demandType, this.userName, this.dateEdit.getText().toString(), this.selectedShift});
        return this.selectedShift;
    }

    /**
     * Runs ONLINE_DEMAND_SEARCH_PROC for the type, user, date and shift in params[0..3], then
     * shows the rows in the list view and the totals in the toolbar title. failure keeps the last
     * error message, which is shown once the list is set.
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
            ArrayList<String> items = new ArrayList<String>();
            Connection connection = null;
            PreparedStatement statement = null;
            ResultSet resultSet = null;
            // The totals are reset before the query, so an empty or failed search shows zeros
            // instead of the previous counts.
            totalCrates = totalPouches = totalProduct = "0";
            try {
                // params[0] must be numeric for the parseInt below. A non-numeric value throws,
                // and the catch handles it like a database error.
                demandType = params[0];
                String userName = params[1];
                String demandDate = params[2];
                String shift = params[3];
                connection = new DatabaseConnector().openConnection();
                // The result set must carry ITEM_NAME plus the TOTAL_CRATE, TOTAL_POUCES and
                // TOTAL_PRODUCT columns read below, or getString throws and the search is treated
                // as failed.
                statement = connection.prepareStatement("{call ONLINE_DEMAND_SEARCH_PROC(?,?,?,?)}");
                statement.setInt(1, Integer.parseInt(demandType));
                statement.setString(2, userName);
                statement.setString(3, demandDate);
                statement.setString(4, shift);

                resultSet = statement.executeQuery();

                boolean isFrist = false;
                // Once this point is reached, the list shows at least the header, even if there
                // are no rows or a later step fails.
                items.add("CRATES / POUCHES ");
                // Totals are read from the first row only. With no rows they stay 0.
                while (resultSet.next()) {
                    if (!isFrist) {
                        totalCrates = resultSet.getString("TOTAL_CRATE");
                        totalPouches = resultSet.getString("TOTAL_POUCES");
                        totalProduct = resultSet.getString("TOTAL_PRODUCT");
                        isFrist = true;
                    }
                    items.add(resultSet.getString("ITEM_NAME"));
                }
                resultSet.close();
                connection.close();
            } catch (SQLException e) {
                // Per the imports, SQLException here is android.database.SQLException, so JDBC
                // errors fall to the next catch. Both catches keep the message the same way.
                failure = e.getMessage();
            }
            catch (Exception e) {
                failure = e.getMessage();
            } finally {
                DatabaseConnector.close(resultSet, statement, connection);
            }
            return items;
        }

        protected void showDemandList(ArrayList<String> result) {
            super.onPostExecute(result);
            // Each search builds a new adapter, so rows from an earlier date or shift are
            // replaced, not merged.
            listAdapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1, result);
            offlineListView = (ListView) findViewById(R.id.offline_customer_list_view);
            offlineListView.setAdapter(listAdapter);
            // The error toast appears after the list is set, and the title below is set either
            // way. With totals 12, 40 and 3 it reads "CRATE-12 POUCH-40 FP-3".
            if (failure != null) {
                Toast.makeText(MainActivity.this, failure, Toast.LENGTH_LONG).show();
            }

            // show to crates/pouches/product for top label

            String totalFor = "CRATE-" + totalCrates + " POUCH-" + totalPouches + " FP-" + totalProduct;

            // Update the toolbar title
            getSupportActionBar().setTitle(totalFor);

            // toggleSoftInput flips the keyboard state: the keyboard appears if it was hidden and
            // hides if it was showing.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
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
     * Fills the quality spinner from active QUALITY_CATEGORY rows in the MILK, FP and PRODUCT
     * groups. A non-cancelable progress dialog stays up from onPreExecute until
     * populateQualitySpinner dismisses it.
     */
    private class QualityLoadTask extends AsyncTask<String, Void, ArrayList<String>> {
        private ProgressDialog progressDialog;
        private String failure;

        private QualityLoadTask() {
        }

        protected ArrayList<String> loadQualityItems(String... params) {
            int size = params.length;
            ArrayList<String> items = new ArrayList<String>();
            Connection connection = null;
            PreparedStatement statement = null;
            ResultSet resultSet = null;
            try {
                connection = new DatabaseConnector().openConnection();
                // The PRIORITY order is the order the spinner shows, and the dropdown colours
                // below go by that position.
                String stmt = "SELECT QUALITY_CATEGORY_NAME FROM QUALITY_CATEGORY WHERE MILK_FP_LL IN ('MILK','FP','PRODUCT') AND  STATUS='Y' ORDER BY PRIORITY ";

                statement = connection.prepareStatement(stmt);
                resultSet = statement.executeQuery();
                while (resultSet.next()) {
                    String str = resultSet.getString("QUALITY_CATEGORY_NAME");
                    items.add(str);
                }
                statement.close();
                resultSet.close();
                connection.close();
            }
            catch (SQLException e) {
                // On any error the spinner still gets the names read so far, possibly none, and
                // the message is shown as a toast.
                failure = e.getMessage();
            }
            catch (Exception e) {
                failure = e.getMessage();
            }
            finally {
                DatabaseConnector.close(resultSet, statement, connection);
            }
            return items;
        }

        /**
         * The adapter goes on user_list_spinner, the spinner submitDemand reads its quality from.
         */
        protected void populateQualitySpinner(ArrayList<String> result) {
            super.onPostExecute(result);

            qualityAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.my_spinner, result) {
                // Change the color for items.
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    String selItem = tv.getText().toString();
                    tv.setBackgroundColor(Color.BLACK);
                    // Colour depends on the position, not the name. Every row gets a black
                    // background, position 3 (the fourth item) is light green, and positions past
                    // 9 are white.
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
            qualitySpinner = (Spinner) findViewById(R.id.user_list_spinner);
            qualitySpinner.setAdapter(qualityAdapter);
            if (failure != null) {
                Toast.makeText(MainActivity.this, failure, Toast.LENGTH_LONG).show();
            }
            // The dialog is dismissed last, after the adapter is set and any error toast is shown.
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
     * Sends one demand line through ONLINE_DEMAND_ENTRY and turns the procedure's integer out
     * value into a message and statusCode. It then writes the message to the screen, clears both
     * counts, and shows an alert for outcomes 1 and 2.
     */
    private class DemandEntryTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        private DemandEntryTask() {
        }

        protected String submitDemandEntry(String... params) {
            int size = params.length;
            String demandDate;
            String shift;
            String quality;
            String crates;
            String agent;
            String pouches;
            Integer entryStatus = 0;
            String message = "";
            CallableStatement stmt = null;
            Connection connection = null;
            // statusCode is cleared before each attempt, so an exception leaves it at 0 and
            // showEntryResult raises no alert.
            statusCode = 0;
            try {
                demandDate = params[1];
                shift = params[2];
                quality = params[3];
                crates = params[4];
                agent = params[5];
                pouches = params[6];
                // An empty crate or pouch count becomes "0".
                if (crates == null || crates.equals("")) crates = "0";
                if (pouches == null || pouches.equals("")) pouches = "0";


                connection = new DatabaseConnector().openConnection();

                // The type parameter is always 1.
                int demandType = 1;
                // Parameter slots: 1 type, 2 user, 3 quality, 4 crates, 5 shift, 6 date, 7 integer
                // out status, 8 pouches. Both counts are sent as strings, not numbers.
                stmt = connection.prepareCall("{call ONLINE_DEMAND_ENTRY(?,?,?,?,?,?,?,?)}");
                stmt.setInt(1, demandType);
                stmt.setString(2, agent);
                stmt.setString(3, quality);
                stmt.setString(4, crates);
                stmt.setString(5, shift);
                stmt.setString(6, demandDate);
                stmt.registerOutParameter(7, java.sql.Types.INTEGER);
                stmt.setString(8, pouches);
                stmt.execute();

                // The out value in slot 7 can be read only after execute has run.
                entryStatus = stmt.getInt(7);
                stmt.close();
                connection.close();

                // An out value other than 1, 2 or 3 reports that the item was not added and leaves
                // statusCode at 0.
                message = "Item Not Added ... " + entryStatus;
                // An out value of 3, for example, sets statusCode 3. The text view then shows the
                // time-lock message, but showEntryResult raises no alert for it.
                if (entryStatus == 1) {
                    message = "Item Added Successfully ... ";
                    statusCode = 1;
                } else if (entryStatus == 2) {
                    message = "Demand Locked or Duplicate Demand or Select Morning/Evening or Enter Qty";
                    statusCode = 2;
                } else if (entryStatus == 3) {
                    message = "Demand Time Locked - Call at Dairy";
                    statusCode = 3;
                }

            } catch (SQLException e) {
                // On error the message is the exception text and statusCode stays 0.
                message = e.getMessage();
            } catch (Exception e) {
                message = e.getMessage();
            } finally {
                DatabaseConnector.close(stmt, connection);
            }
            return message;
        }

        /**
         * Whatever the outcome, this dismisses the progress dialog, writes the message to tv and
         * empties both count fields, so a failed entry has to be typed again.
         */
        protected void showEntryResult(String result) {
            super.onPostExecute(result);
            this.progressDialog.dismiss();
            ((TextView) findViewById(R.id.tv)).setText(result);
            ((EditText) findViewById(R.id.editTextQuantity)).setText("");
            ((EditText) findViewById(R.id.editTextQuantity_pouches)).setText("");


            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
            // Only outcomes 1 and 2 open a dialog, and for 2 its text repeats the message already
            // in tv.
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


                // OK only cancels the dialog; nothing else happens when it closes.
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int buttonId) {
                        dialogInterface.cancel();
                    }

                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            }
            // Flips the soft keyboard state, as the search result handler does.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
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
            // The dialog cannot be cancelled, so the screen is blocked until showEntryResult
            // dismisses it.
            this.progressDialog = new ProgressDialog(MainActivity.this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setMessage("Connecting to Server######.");
            this.progressDialog.show();
        }
    }

    /**
     * Calls ONLINE_DEMAND_NIL_REPEAT_PROC with the type, user, date, shift and fetch type in
     * params[0..4]. It reports the integer out value as "1", "2" or "0", or returns an exception
     * message, and showNilRepeatResult turns that into one of three alerts.
     */
    private class NilRepeatTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        private  NilRepeatTask() {

        }

        protected String saveNilRepeat(String... params) {
            String createUser, shift, demandDate, demandType, fetchType;
            String result;
            Connection connection = null;
            CallableStatement stmt = null;
            try {
                demandType = params[0];
                createUser = params[1];
                demandDate = params[2];
                shift = params[3];
                fetchType = params[4];

                connection = new DatabaseConnector().openConnection();
                // Slot 5 is the integer out value. Slot 6 takes the fetch type, which the repeat
                // button sends as "2".
                stmt = connection.prepareCall("{call ONLINE_DEMAND_NIL_REPEAT_PROC(?,?,?,?,?,?)}");

                // Demand type and fetch type are both parsed to int. A non-numeric value throws, and
                // its message becomes the result.
                stmt.setInt(1, Integer.parseInt(demandType));
                stmt.setString(2, createUser);
                stmt.setString(3, demandDate);
                stmt.setString(4, shift);
                stmt.registerOutParameter(5, java.sql.Types.INTEGER);
                stmt.setInt(6, Integer.parseInt(fetchType));
                stmt.execute();
                int outparam = stmt.getInt(5);

                stmt.close();
                connection.close();
                // Any out value other than 1 or 2 gives "0", which the result handler treats as
                // not saved.
                result = "0";

                if(outparam == 1) { result = "1";} else if (outparam == 2) { result ="2";}

            } catch (SQLException e) {
                result = e.getMessage();
            } catch (Exception e) {
                result = e.getMessage();
            } finally {
                DatabaseConnector.close(stmt, connection);
            }
            return result;
        }

        /**
         * Every result gets an alert: "1" means nil demand entered, "2" means previous day demand
         * entered, and anything else, including "0" and error text, shows NIL/REPEAT NOT SAVED.
         * The error text itself is not shown.
         */
        protected void showNilRepeatResult(String result) {
            super.onPostExecute(result);
            this.progressDialog.dismiss();

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
            if (result == "1") {
                alertDialogBuilder.setTitle("Alert");
                alertDialogBuilder.setMessage("Nil Demand Entered Successfully");
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int buttonId) {
                        dialogInterface.cancel();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else if (result == "2") {
                alertDialogBuilder.setTitle("Alert");
                alertDialogBuilder.setMessage("Previous Day Demand Entered");
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int buttonId) {
                        dialogInterface.cancel();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {
                alertDialogBuilder.setTitle("Alert");
                alertDialogBuilder.setMessage("NIL/REPEAT NOT SAVED");
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int buttonId) {
                        dialogInterface.cancel();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }
        @Override
        protected String doInBackground(String... strings) { return saveNilRepeat(strings);     }
        @Override
        protected void onPostExecute(String result) { showNilRepeatResult(result); }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen stays blocked until
            // showNilRepeatResult dismisses it.
            this.progressDialog = new ProgressDialog(MainActivity.this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setMessage("Connecting to Server ...");
            this.progressDialog.show();
        }
    }


}
