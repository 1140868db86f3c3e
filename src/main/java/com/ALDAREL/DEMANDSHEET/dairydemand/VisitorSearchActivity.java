package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * The search that feeds CustomerDetail: old_demand's search of the logged-in user's demand for a
 * date and shift, where tapping a "crates / pouches-item" line opens that line in CustomerDetail.
 */
public class VisitorSearchActivity extends old_demand {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Update Demand");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String line = ((TextView) view).getText().toString();
                int slashIndex = line.indexOf("/");
                int dashIndex = line.indexOf("-");
                // the header line has no "crates / pouches-item" layout and opens nothing
                if (slashIndex < 0 || dashIndex < slashIndex + 2)
                    return;
                Intent intent = new Intent(VisitorSearchActivity.this, CustomerDetail.class);
                intent.putExtra("row_id", line.substring(dashIndex + 1));
                intent.putExtra("qty", line.substring(0, slashIndex).trim());
                intent.putExtra("pouches", line.substring(slashIndex + 2, dashIndex).trim());
                intent.putExtra("demand_date", dateField.getText().toString());
                intent.putExtra("morning_evening", session);
                startActivity(intent);
            }
        });
    }
}
