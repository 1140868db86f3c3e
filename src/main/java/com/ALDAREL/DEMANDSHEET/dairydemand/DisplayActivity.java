/*
 * Shows the activity_display layout and holds no state, listeners or background work of its own.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class DisplayActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display);
    }
}
