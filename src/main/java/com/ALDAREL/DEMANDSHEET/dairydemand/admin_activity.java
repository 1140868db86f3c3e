/*
 * Shows the activity_admin layout and sends each button tap to onClick, which starts the admin
 * screen matching the tapped view's id. Nine ids are handled: agent updation, feeding status, lock
 * and unlock, summary report, locking time, demand search, freeze, sync and menu options. Any
 * other id starts nothing. This menu is never finished, so backing out of a started screen returns
 * here.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Admin menu, opened from LoginActivity's booth_agent_updation button. Each button opens one
 * admin screen on top of this one.
 */
public class admin_activity extends AppCompatActivity {

    /**
     * Takes the tapped button as v, and its id alone picks the target. No listener is set in this
     * class, so the method stays public with this exact signature.
     */
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.any_agent_updation:
                intent = new Intent(this, any_agent_data_updation.class);
                startActivity(intent);
                break;
            case R.id.feeding_status:
                intent = new Intent(this, FeedingStatus.class);
                startActivity(intent);
                break;
            case R.id.lock_unlock:
                intent = new Intent(this, LockUnlockAll.class);
                startActivity(intent);
                break;
            case R.id.summary_report:
                intent = new Intent(this, show_summary_report.class);
                startActivity(intent);
                break;
            case R.id.demand_locking:
                intent = new Intent(this, DemandLocking.class);
                startActivity(intent);
                break;
            // demand_search opens demand_summary, the screen that searches one agent's demand by
            // agent code.
            case R.id.demand_search:
                intent = new Intent(this, demand_summary.class);
                startActivity(intent);
                break;
            case R.id.demand_freeze:
                intent = new Intent(this, freeze_demand.class);
                startActivity(intent);
                break;
            case R.id.sync_data:
                intent = new Intent(this, SyncDataNew.class);
                startActivity(intent);
                break;
            case R.id.menu_option:
                intent = new Intent(this, MenuOption.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
    }
}
