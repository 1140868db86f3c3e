/*
 * Sends a nil or repeat demand for today's date, the chosen shift and the user name stored in
 * shared preferences, through a stored procedure that has an integer status output. Both submit
 * buttons start NilRepeatTask with the same first four arguments and differ only in the last,
 * which becomes the procedure's sixth parameter. The task maps the status output to "1" or "2" and
 * otherwise leaves "0". showResult turns that into one of three alert messages, while a blocking
 * progress dialog covers the call. onRadioButtonClicked sets the shift, and the back button
 * returns to LoginActivity.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;
import java.util.Calendar;

public class nil_demand extends AppCompatActivity {


	public static String dbName = "VAASTU.db";
	public String listName = "ANDROID_MOBILE_LIST";

	public String demandCode = "1";
	
	Button submitNilButton;
	Button submitRepeatButton;
	Button backButton;

	public String shift;
	EditText demandDateField;
	int selectedIndex = -1;
	Integer currentYear;
	Integer currentMonth;
	Integer currentDay;
    /**
     * Read from the user_name preference, default "0", and sent as the agent code.
     */
    public String userName = "0";
    public String flag = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nil_demand);

		demandDateField = (EditText) findViewById(R.id.DEMAND_DATE);
		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH);
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		demandDateField.setText(currentDay + "-" + (currentMonth + 1) + "-"
				+ currentYear);
		// Not focusable and with no picker, so the submitted date is always today, in d-M-yyyy
		// form.
		demandDateField.setFocusable(false);

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

      	userName = settings.getString("user_name", "0");
        flag = settings.getString("flag", "-1");
		
		submitNilButton = (Button) findViewById(R.id.submit_nil_demand);
		submitNilButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The last argument "1" marks a nil demand and the repeat button sends "2". It
				// becomes procedure parameter 6. shift is null until one is chosen, and the
				// procedure then saves nothing.
				new NilRepeatTask().execute(demandCode,userName,demandDateField.getText().toString(),shift,"1");
			}
		});

		submitRepeatButton = (Button) findViewById(R.id.submit_repeat_demand);
		submitRepeatButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same call as the nil button, with flag "2".
				new NilRepeatTask().execute(demandCode,userName,demandDateField.getText().toString(),shift,"2");
			}
		});
		
		
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(nil_demand.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Only a checked button changes shift. Unchecking leaves the earlier value.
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
	 * Takes demand code, agent code, date, shift and the nil/repeat flag. It returns "1" or "2"
	 * from the status output, "0" for any other status, or the exception message.
	 */
	private class NilRepeatTask extends
			AsyncTask<String, Void, String> {

		private ProgressDialog progressDialog;

		@Override
		protected String doInBackground(String... params) {
            // Stays "0" when the procedure completes with a status other than 1 or 2.
            String result = "0";
			Connection connection = null;
			CallableStatement callableStatement = null;
			try {
				String demandCode = params[0];
				String agentCode = params[1];
				String demandDate = params[2];
				String shift = params[3];
				String repeatFlag = params[4];
				
				DatabaseConnector connector = new DatabaseConnector();
				connection = connector.openConnection();
                String sql = "{call ONLINE_DEMAND_NIL_REPEAT_PROC(?,?,?,?,?,?)}";
                // prepareCall yields a CallableStatement, which is needed to register and read the
                // output parameter.
                callableStatement = connection.prepareCall(sql);
                callableStatement.setInt(1, Integer.parseInt(demandCode));
                callableStatement.setString(2, agentCode);
                callableStatement.setString(3, demandDate);
                callableStatement.setString(4, shift);
                // Parameter 5 receives the procedure's status code
                callableStatement.registerOutParameter(5,Types.INTEGER);
                callableStatement.setInt(6, Integer.parseInt(repeatFlag));
				callableStatement.execute();
				// Read after execute. Under JDBC an SQL NULL output reads as 0, which leaves
				// result at "0".
				int outPutCode = callableStatement.getInt(5);
				callableStatement.close();
				connection.close();
                // Status 1 gives "1" and status 2 gives "2". For example, status 3 leaves "0" and
                // leads to the not-saved alert.
                if(outPutCode == 1) {
				   result = "1";
                } else if (outPutCode == 2) {
	               result = "2";
                }
			} catch(SQLException e){
                result = e.getMessage();
            } catch (Exception e) {
                result = e.getMessage();
            } finally {
				// Runs on every path, including after the explicit closes on success.
				DatabaseConnector.close(callableStatement, connection);
			}
			return result;
		}

		protected void onPostExecute(String result) {
			
			showResult(result);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(nil_demand.this);
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage("Connecting to Server ...");
			progressDialog.show();
		}

		protected void showResult(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			final AlertDialog.Builder dialog = new AlertDialog.Builder(nil_demand.this);
			
			// As in the freeze screen, only the interned literals "1" and "2" set above match
			// these reference comparisons.
			if(result == "1") {
				dialog.setTitle("Alert");
				dialog.setMessage("Nil Demand Entered Successfully");
				dialog.setCancelable(true);
				dialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = dialog.create();
				alert.show();
			} 
			else if(result == "2") {
				dialog.setTitle("Alert");
				dialog.setMessage("Previous Day Demand Entered");
				dialog.setCancelable(true);
				dialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = dialog.create();
				alert.show();
			}
			else {
				dialog.setTitle("Alert");
				dialog.setMessage("NIL/REPEAT NOT SAVED");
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

}
