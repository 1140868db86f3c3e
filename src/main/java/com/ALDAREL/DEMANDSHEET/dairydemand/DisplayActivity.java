package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.os.Bundle;
import android.support.v7.app.c;

/**
 * Shows the activity_display layout and has no other behavior.
 */
public class DisplayActivity extends c {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display);
    }
}
