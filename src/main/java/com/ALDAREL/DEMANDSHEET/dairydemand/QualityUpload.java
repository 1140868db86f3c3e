/*
 * Lets the user pick a quality category name, loaded from the server in the background, and passes
 * it to ImageActivity. onCreate starts QualityListTask, which fills the spinner under a progress
 * dialog. The click handler then reads the selection and starts ImageActivity with it in the
 * "quality_name" extra, while the exit button opens Main2Activity.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class QualityUpload extends android.support.v7.app.AppCompatActivity {

    ArrayAdapter<String> qualityListAdapter;
    Spinner qualitySpinner;
    String selectedQuality = "";

    /**
     * Handles clicks from both buttons by view id, and looks the spinner up again on each click.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.UploadPic:
                this.qualitySpinner = (Spinner) findViewById(R.id.quality_spinner);
                // nothing to pick when the list is empty, for example after the server query failed
                if (this.qualitySpinner.getSelectedItem() == null) {
                    Toast.makeText(this, "Data Not Available", Toast.LENGTH_LONG).show();
                    break;
                }
                String qualityName = this.qualitySpinner.getSelectedItem().toString();

                Intent intent = new Intent(QualityUpload.this, ImageActivity.class);
                intent.putExtra("quality_name", qualityName);
                startActivity(intent);
                break;
            case R.id.btnExit:
                // Exit starts Main2Activity without finishing this screen, so this screen stays on
                // the back stack.
                Intent i = new Intent(QualityUpload.this, Main2Activity.class);
                startActivity(i);
                break;

        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_upload);
        new QualityListTask().execute();
    }

    /**
     * Loads distinct QUALITY_CATEGORY_NAME values from ANNDROID_QUALITY_CATEGORY in alphabetical
     * order and binds them to the quality spinner.
     */
    private class QualityListTask extends AsyncTask<String, Void, ArrayList<String>> {
        private ProgressDialog progressDialog;
        private String failure;

        private QualityListTask() {
        }

        protected ArrayList<String> loadQualityNames(String... params) {
            String qtyName;
            int size = params.length;
            ArrayList<String> qualityNames = new ArrayList<String>();
            Connection connection = null;
            PreparedStatement statement = null;
            ResultSet resultSet = null;
            try {
                connection = new DatabaseConnector().openConnection();
                statement = connection.prepareStatement("SELECT DISTINCT QUALITY_CATEGORY_NAME FROM ANNDROID_QUALITY_CATEGORY ORDER BY QUALITY_CATEGORY_NAME");
                resultSet = statement.executeQuery();
                while (resultSet.next()) {
                    qtyName = resultSet.getString("QUALITY_CATEGORY_NAME");
                    qualityNames.add(qtyName);
                }
                statement.close();
                resultSet.close();
                connection.close();
            } catch (SQLException e) {
                // The spinner gets whatever names were read before the failure, possibly none,
                // and the error is shown.
                failure = e.getMessage();
            } catch (Exception e) {
                // Per the imports, SQLException above is android.database.SQLException, so JDBC
                // errors land here and are recorded the same way.
                failure = e.getMessage();
            } finally {
                DatabaseConnector.close(resultSet, statement, connection);
            }
            return qualityNames;
        }

        /**
         * Runs on the main thread. It binds the names with a plain list-item layout, shows any
         * error as a toast, then dismisses the dialog.
         */
        protected void populateQualityList(ArrayList<String> result) {
            super.onPostExecute(result);
            qualityListAdapter = new ArrayAdapter<String>(QualityUpload.this, android.R.layout.simple_list_item_1, result);
            qualitySpinner = (Spinner) findViewById(R.id.quality_spinner);
            qualitySpinner.setAdapter(qualityListAdapter);
            if (failure != null) {
                Toast.makeText(QualityUpload.this, failure, Toast.LENGTH_LONG).show();
            }
            this.progressDialog.dismiss();
        }

        @Override
        protected ArrayList<String> doInBackground(String... strings) {
            return loadQualityNames(strings);
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            populateQualityList(result);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen is blocked until populateQualityList
            // dismisses it.
            this.progressDialog = new ProgressDialog(QualityUpload.this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setMessage("Connecting to Server Fetching Quality");
            this.progressDialog.show();
        }
    }
}
