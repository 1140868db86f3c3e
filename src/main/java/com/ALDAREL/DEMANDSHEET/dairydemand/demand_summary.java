/*
 * Lets a user look up the demand items for an agent code, date and shift, and lists the returned
 * item names in a multiple-choice list. The database procedure runs off the UI thread. The date
 * field starts at today and can be changed with a date picker, the shift comes from
 * onRadioButtonClicked, and the agent code is read from its field at each click. The search,
 * update and delete buttons each start a new SearchCustomersTask with the same four arguments. Its
 * onPreExecute shows a blocking progress dialog, which showResults dismisses after replacing the
 * list adapter. The back button opens LoginActivity and finishes this screen.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;

public class demand_summary extends AppCompatActivity {

	public static String dbName = "VAASTU.db";

	public String listName = "ANDROID_MOBILE_LIST";

	ListView customerListView;
	/**
	 * Sent as the first procedure argument and parsed with Integer.parseInt inside the task, so a
	 * non-numeric value would fail there and appear as the task's error toast.
	 */
	String demandCode = "1";
	Button searchButton;
	Button updateButton;
	Button deleteButton;
	Button backButton;

	public String shift;
	ArrayAdapter<String> listAdapter;
	String viewOnOff;
	/**
	 * Position of the first hyphen in the last clicked row, or -1 if that row has none.
	 */
	int selectedIndex = -1;
	EditText demandDateField;
	EditText agentCodeField;
	Integer currentYear;
	Integer currentMonth;
	Integer currentDay;
    /**
     * Refreshed from the agent code field on every button click, just before it is passed to the
     * task.
     */
    public String agentCode = "0";
    public String flag = "0";
	DatePickerDialog datePickerDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demand_summary);

		Bundle extras = getIntent().getExtras();
		viewOnOff = "NO";
		if (extras != null) {
			// If the intent has extras but no view_on_off key, the lookup gives null and replaces
			// the "NO" default.
			viewOnOff = (String) extras.get("view_on_off");
		}
		demandDateField = (EditText) findViewById(R.id.DEMAND_DATE);
		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH);
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, hence the +1: day 5 of month index 2 shows as "5-3-"
		// followed by the year. This text uses hyphens while the picker writes slashes, so the
		// date text sent to the procedure depends on whether the picker was used.
		demandDateField.setText(currentDay + "-" + (currentMonth + 1) + "-"
				+ currentYear);
		demandDateField.setFocusable(true);
		demandDateField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 final Calendar cal = Calendar.getInstance();
				    int pickerYear = cal.get(Calendar.YEAR);
				    int pickerMonth = cal.get(Calendar.MONTH);
				    int pickerDay = cal.get(Calendar.DAY_OF_MONTH);
				    // The picker opens at the current date each time, not at the date already in
				    // the field.
				    datePickerDialog = new DatePickerDialog(demand_summary.this, new DatePickerDialog.OnDateSetListener() {

				        @Override
				        public void onDateSet(DatePicker datePicker, int year, int month,
				                              int day) {

				        	// The picker's month is also zero-based: day 9 of month index 11
				        	// writes "9/12/" and then the year.
				        	demandDateField.setText(day + "/" + (month + 1) + "/" +year);
				           
				        }
				    }, pickerYear, pickerMonth, pickerDay);
				    datePickerDialog.show();
			}
		});

		SharedPreferences userInfo = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Falls back to "-1" when no flag has been stored.
        flag = userInfo.getString("flag", "-1");
		
		searchButton = (Button) findViewById(R.id.search_customer);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
	  			  // The field is looked up again on each click, so the text used is whatever it
	  			  // holds at that moment.
	  			  agentCodeField =  (EditText) findViewById(R.id.AGENT_CODE);
				  agentCode = agentCodeField.getText().toString();
				
				// shift is null until the morning or evening radio button is checked; the search
				// then finds nothing.
				new SearchCustomersTask().execute(demandCode,agentCode,demandDateField.getText().toString(),shift);
			}
		});
		// Starts the same SearchCustomersTask, with the same arguments, as the search button.
		updateButton = (Button) findViewById(R.id.update_button);
		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		
				  agentCodeField =  (EditText) findViewById(R.id.AGENT_CODE);
				  agentCode = agentCodeField.getText().toString();
				
				new SearchCustomersTask().execute(demandCode,agentCode,demandDateField.getText().toString(),shift);
			}
		});

		// Likewise runs the same search task with the same four arguments.
		deleteButton = (Button) findViewById(R.id.delete_button);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				  agentCodeField =  (EditText) findViewById(R.id.AGENT_CODE);
				  agentCode = agentCodeField.getText().toString();
				
				new SearchCustomersTask().execute(demandCode,agentCode,demandDateField.getText().toString(),shift);
			}
		});

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(demand_summary.this,
						LoginActivity.class);
				startActivity(intent);
				// finish removes this screen, so going back from the login screen does not return
				// here.
				finish();
			}
		});

		customerListView = (ListView) findViewById(R.id.offline_customer_list_view);
		customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {

				String selectedItem = ((TextView) view).getText().toString();
				// indexOf finds the first hyphen, so "12-Cow-Milk" splits into "12" and
				// "Cow-Milk".
				selectedIndex = selectedItem.indexOf("-");
				// Items without a "code-name" separator (e.g. the header row) are not split
				if (selectedIndex >= 0) {
					String customerCode = selectedItem.substring(0, selectedIndex);
					String customerName = selectedItem.substring(selectedIndex + 1,
							selectedItem.length());
				}

			}

		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only a checked button changes shift, and an unchecked one leaves the previous value. An id
	 * other than morning or evening skips the switch and just returns the current shift.
	 */
	public String onRadioButtonClicked(View view) {
		boolean checked = ((RadioButton) view).isChecked();
		switch (view.getId()) {
		case R.id.morning:
			if (checked) {
				shift = "MORNING";
			}
			break;
		case R.id.evening:
			if (checked) {
				shift = "EVENING";
				
			}
			break;
		}

		return shift;
	}

	/**
	 * Takes demand code, agent code, date text and shift in that order, and yields the list rows
	 * for showResults. failure carries any error message from the background thread to the
	 * UI-thread callback.
	 */
	private class SearchCustomersTask extends
			AsyncTask<String, Void, ArrayList<String>> {

		private ProgressDialog progressDialog;
		private String failure;

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			ArrayList<String> results = new ArrayList<String>();
			Connection connection = null;
			PreparedStatement preparedStatement = null;
			ResultSet resultSet = null;

			try {
				String demandCode = params[0];
				String agentCode = params[1];
				String demandDate = params[2];
				String shift = params[3];
				
				DatabaseConnector connector = new DatabaseConnector();
				connection = connector.openConnection();
                String sql = "{call ONLINE_DEMAND_SEARCH_PROC(?,?,?,?)}";
                // Parameters are bound by position, so the execute argument order must match the
                // procedure's parameter order.
                preparedStatement = connection.prepareStatement(sql);
                preparedStatement.setInt(1, Integer.parseInt(demandCode));
                preparedStatement.setString(2, agentCode);
                preparedStatement.setString(3, demandDate);
                preparedStatement.setString(4, shift);
				resultSet = preparedStatement.executeQuery();
				// The header row is added before the loop, so a successful search with no matching
				// rows still shows one line. Each further row is the ITEM_NAME column of one
				// result row.
				results.add("CRATES & ITEM");
				while (resultSet.next()) {
					results.add(resultSet.getString("ITEM_NAME"));
				}
				resultSet.close();
				connection.close();
				String str = "SHOW OFFLINE DATA" + "";
	
			}
			catch(SQLException e){
				failure = e.getMessage();
			} 
			catch (Exception e) {
				failure = e.getMessage();
			}
			finally {
				// Runs on every path, including after the explicit closes on success.
				DatabaseConnector.close(resultSet, preparedStatement, connection);
			}
			// On a failure the list holds whatever was gathered, empty if the call failed before
			// the header was added, and the error is shown.
			return results;
		}

		protected void onPostExecute(ArrayList<String> result) {
			
			showResults(result);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so it blocks the screen until showResults dismisses it.
			progressDialog = new ProgressDialog(demand_summary.this);
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);

			progressDialog.setMessage("Connecting to Server.....");
			
			progressDialog.show();
		}

		
		/**
		 * Runs on the UI thread through onPostExecute. Each call builds a new adapter over the
		 * returned list, so earlier results are replaced, and any recorded failure is toasted
		 * after the list is set.
		 */
		protected void showResults(ArrayList<String> customers) {
			super.onPostExecute(customers);
			progressDialog.dismiss();

			listAdapter = new ArrayAdapter<String>(demand_summary.this,
					android.R.layout.simple_list_item_multiple_choice, customers);
			customerListView = (ListView) findViewById(R.id.offline_customer_list_view);
			customerListView.setAdapter(listAdapter);
			if (failure != null) {
				Toast.makeText(demand_summary.this, failure, Toast.LENGTH_LONG).show();
			}
		}
	}

}
