/*
 * Lets the logged-in user list the demand items for today's date and a chosen shift, and lock that
 * demand on the server through a stored procedure. The user name read from default shared
 * preferences at creation is sent as the agent code. The date is fixed to today because the field
 * is not focusable and has no picker. FreezeSearchTask fills the list with a header row and the
 * returned item names, and toasts any error. FreezeDemandTask runs the freeze procedure and
 * reports success or the error text in an alert dialog. Both tasks use the shift set by
 * onRadioButtonClicked and show a blocking progress dialog while they run.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;

public class freeze_demand extends AppCompatActivity {


	public static String dbName = "VAASTU.db";
	public String listName = "ANDROID_MOBILE_LIST";

	ListView customerListView;
	/**
	 * Parsed with Integer.parseInt by both tasks and bound as the first procedure parameter.
	 */
	public String demandCode = "1";

	Button searchButton;
	Button freezeButton;
	Button backButton;

	public String shift;
	ArrayAdapter<String> listAdapter;
	EditText demandDateField;
	int selectedIndex = -1;
	Integer currentYear;
	Integer currentMonth;
	Integer currentDay;
    /**
     * Holds "0" until onCreate reads the user_name preference, which also defaults to "0" when
     * absent. Both procedures receive it as the agent code.
     */
    public String userName = "0";
    public String flag = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freeze_demand);

		demandDateField = (EditText) findViewById(R.id.DEMAND_DATE);
		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH);
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		// Zero-based month plus one, with hyphens: the fifth of month index 2 gives "5-3-" and
		// then the year.
		demandDateField.setText(currentDay + "-" + (currentMonth + 1) + "-"
				+ currentYear);
		// With the field unfocusable and no click handler, the date sent is always the one set
		// above.
		demandDateField.setFocusable(false);

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

      	userName = settings.getString("user_name", "0");
        flag = settings.getString("flag", "-1");
		
		searchButton = (Button) findViewById(R.id.search_customer);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// shift is null until a radio button is checked, and is then sent as null.
				new FreezeSearchTask().execute(demandCode,userName,demandDateField.getText().toString(),shift);
			}
		});

		freezeButton = (Button) findViewById(R.id.freeze_demand);
		freezeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uses the same four arguments as the search, so if nothing changed in between,
				// the freeze applies to the date, user and shift the last search listed.
				new FreezeDemandTask().execute(demandCode,userName,demandDateField.getText().toString(),shift);
			}
		});

		customerListView = (ListView) findViewById(R.id.offline_customer_list_view);
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(freeze_demand.this,
						LoginActivity.class);
				startActivity(intent);
				// finish drops this screen from the back stack after opening the login screen.
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only a checked button changes shift, and an unchecked one keeps the old value. Other ids
	 * return the current shift unchanged.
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
	 * Returns "1" when the procedure call completes without an exception, or the exception message
	 * otherwise.
	 */
	private class FreezeDemandTask extends
			AsyncTask<String, Void, String> {

		private ProgressDialog progressDialog;

		@Override
		protected String doInBackground(String... params) {
            // Replaced on every path that returns: "1" on success or the exception message on
            // failure.
            String result = "0";
			Connection connection = null;
			PreparedStatement preparedStatement = null;

			try {
				String demandCode = params[0];
				String agentCode = params[1];
				String demandDate = params[2];
				String shift = params[3];
				DatabaseConnector connector = new DatabaseConnector();
				connection = connector.openConnection();
                String sql = "{call ONLINE_DEMAND_FREEZE_PROC(?,?,?,?)}";
                preparedStatement = connection.prepareStatement(sql);
                preparedStatement.setInt(1, Integer.parseInt(demandCode));
                preparedStatement.setString(2, agentCode);
                preparedStatement.setString(3, demandDate);
                preparedStatement.setString(4, shift);
				// execute is used because no result set is read here, and only the absence of an
				// exception counts as success.
				preparedStatement.execute();
				preparedStatement.close();
				connection.close();
                result = "1";
			} catch(SQLException e) {
                result = e.getMessage();
            } catch (Exception e) {
                result = e.getMessage();
            } finally {
				// Runs on every path, including after the explicit closes on success.
				DatabaseConnector.close(preparedStatement, connection);
			}
			return result;
		}

		protected void onPostExecute(String result) {
			
			showResult(result);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(freeze_demand.this);
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage("Connecting to Server for locking...");
			progressDialog.show();
		}

		
		protected void showResult(String result) {
			super.onPostExecute(result);
			// Dismissed before the alert is built, so the alert is never hidden behind the
			// progress dialog.
			progressDialog.dismiss();
			final AlertDialog.Builder dialog = new AlertDialog.Builder(freeze_demand.this);
			
            // result is the literal "1" only on success. Java interns string literals, so this
            // reference comparison matches that case, and an error message goes to the else
            // branch.
            if(result == "1") {
				dialog.setTitle("Alert");
				dialog.setMessage("Demand Freezed Successfully");
				dialog.setCancelable(true);
				dialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = dialog.create();
				alert.show();
				
			} else {
				dialog.setTitle("Alert");
				// Shows the exception text exactly as returned by getMessage.
				dialog.setMessage(result);
				dialog.setCancelable(true);
				dialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = dialog.create();
				alert.show();
			}
		}
	}

	/**
	 * Same search as the summary screen: it returns the "CRATES & ITEM" header followed by one
	 * ITEM_NAME per result row, and keeps any error in failure for showResults.
	 */
	private class FreezeSearchTask extends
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
                preparedStatement = connection.prepareStatement(sql);
                preparedStatement.setInt(1, Integer.parseInt(demandCode));
                preparedStatement.setString(2, agentCode);
                preparedStatement.setString(3, demandDate);
                preparedStatement.setString(4, shift);
				resultSet = preparedStatement.executeQuery();
				// Added before the rows, so an empty result still lists one line.
				results.add("CRATES & ITEM");
				while (resultSet.next()) {
					results.add(resultSet.getString("ITEM_NAME"));
				}
				resultSet.close();
				preparedStatement.close();
				connection.close();
			} catch (SQLException e) {
			    failure = e.getMessage();
			} catch (Exception e) {
				failure = e.getMessage();
			} finally {
				// Runs on every path, including after the explicit closes on success.
				DatabaseConnector.close(resultSet, preparedStatement, connection);
			}

			// On failure the partial or empty list is returned and the error is shown.
			return results;
		}

		
		@Override
		protected void onPostExecute(ArrayList<String> result) {
			
			showResults(result);
		}

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(freeze_demand.this);
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage("Connecting to Server ...");
			progressDialog.show();
		}

		
		/**
		 * Runs on the UI thread and swaps in a new adapter over the returned rows. A recorded
		 * failure is toasted after the list updates.
		 */
		protected void showResults(ArrayList<String> customers) {
			super.onPostExecute(customers);
			progressDialog.dismiss();
			listAdapter = new ArrayAdapter<String>(
					freeze_demand.this,
					android.R.layout.simple_list_item_multiple_choice, customers);
			customerListView = (ListView) findViewById(R.id.offline_customer_list_view);
			customerListView.setAdapter(listAdapter);
			if (failure != null) {
				Toast.makeText(freeze_demand.this, failure, Toast.LENGTH_LONG).show();
			}
		}
	}
}
