/*
 * Shows a grid of route and agent rows returned by a database stored procedure, loaded off the
 * main thread as soon as the screen is created. onCreate starts LoadStatusTask. Its onPreExecute
 * shows a blocking progress dialog, doInBackground runs the query and builds a flat list of cells,
 * and onPostExecute binds that list to the grid and dismisses the dialog. An error caught in the
 * background is kept in the task's failure field and shown as a toast after the grid is bound. The
 * back button opens the admin screen.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class FeedingStatus extends AppCompatActivity {
    GridView gridView;
    ArrayAdapter<String> adapter;
    String statusFlag="1";
    int selectedIndex=-1;
    public String routeFilter="0";
    public String agentFilter="0";
    /**
     * Incremented once per result row by queryStatus on the background thread.
     */
    public int recordCount=0;

    /**
     * Only the back button is handled. It starts the admin screen without finishing this one, so
     * this screen stays on the back stack.
     */
    public void onClick(View view) {


        try {

            switch (view.getId()) {
                case R.id.btnBack: {
                    Intent intent = new Intent(this, admin_activity.class);
                    startActivity(intent);
                }
                break;
            }
        } catch (SecurityException se) {
            Toast toast = Toast.makeText(getBaseContext(), se.getMessage(), Toast.LENGTH_LONG);
            toast.show();
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeding_status);
        // The query runs on a background thread so the network call does not block the UI thread.
        // Its result is handed to onPostExecute on the UI thread.
        new LoadStatusTask().execute();
    }

    private class LoadStatusTask extends AsyncTask<String, Void, ArrayList<String>> {
        private ProgressDialog progressDialog;
        /**
         * Written in the background when the query throws and read by showStatus on the UI thread.
         * Null means no error occurred.
         */
        private String failure;

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            // execute() is called with no arguments, so params is empty here.
            return queryStatus(params);
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            showStatus(result);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(FeedingStatus.this);
            // The dialog cannot be dismissed by the user. It stays up until showStatus dismisses
            // it.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Connecting to Server Pl wait......");
            progressDialog.show();
        }


        /**
         * Returns cells in row order, three per group: label row, "====" divider, one group per
         * result record, then a closing divider. If anything throws, the list holds only what was
         * added before the failure, possibly nothing, and the error is shown.
         */
        protected ArrayList<String> queryStatus(String... params) {
            int flag = params.length;
            ArrayList<String> status_set = new ArrayList<String>();
            Connection connection = null;
            PreparedStatement cStmt = null;
            ResultSet st = null;


            try {
                DatabaseConnector onlineconnector = new DatabaseConnector();
                connection = onlineconnector.openConnection();


                // The call escape syntax runs the stored procedure. Its first argument is fixed at
                // 1 and its second at "0".
                cStmt = connection
                        .prepareStatement("{call ONLINE_BOOTH_AGENT_FEEDING_STATUS(?,?)}");
                cStmt.setInt(1, 1);
                cStmt.setString(2, "0");
                st = cStmt.executeQuery();


                // The header cells and the divider cells come in threes, so they line up with the
                // three cells added for each record.
                status_set.add("ROUTE");
                status_set.add("AGENT");
                status_set.add("AGENT");
                status_set.add("====");
                status_set.add("====");
                status_set.add("====");


                // Each record adds route, agent code and agent name in that order. For example,
                // two records give 6 header cells plus 6 data cells plus 3 closing cells, 15 in
                // all.
                while (st.next()) {
                    String route_code = st.getString("ROUTE_CODE");
                    String agent_code = st.getString("AGENT_CODE");
                    String agent_name = st.getString("AGENT_NAME");


                    status_set.add(route_code);
                    status_set.add(agent_code);
                    status_set.add(agent_name);
                    recordCount=recordCount+1;



                }
                status_set.add("====");
                status_set.add("====");
                status_set.add("====");

                // The finally block also passes these objects to DatabaseConnector.close, so it
                // runs on both the success path and the failure path.
                st.close();
                connection.close();
            } catch (SQLException e) {
                // Only the message is kept. The partly built list is still returned and shown.
                failure = e.getMessage();
            } catch (Exception e) {
                failure = e.getMessage();
            } finally {
                DatabaseConnector.close(st, cStmt, connection);
            }

            return status_set;
        }





        protected void showStatus(ArrayList<String> result) {
            try {
                super.onPostExecute(result);
                progressDialog.dismiss();
                // simple_gallery_item renders each string as its own cell, so the grid shows the
                // flat list in order.
                adapter = new ArrayAdapter<String>(FeedingStatus.this, android.R.layout.simple_gallery_item, result);
                gridView = (GridView) findViewById(R.id.gv);
                gridView.setAdapter(adapter);
                // The toast comes after binding, so any rows read before a failure are still shown
                // next to the error.
                if (failure != null) {
                    Toast.makeText(FeedingStatus.this, failure, Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception ex){
                Toast toast = Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }




}
