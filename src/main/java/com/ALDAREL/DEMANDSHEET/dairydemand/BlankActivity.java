/*
 * Shows the activity_blank layout and does nothing else, with no fields, listeners or other setup.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BlankActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
    }
}
