package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.view.View;
import android.widget.RadioButton;

import java.util.Calendar;

/**
 * Today's date and the shift and milk type radio choices, as the search screens read them.
 */
public class DemandOptions {

    /**
     * Today as day-month-year without zero padding, e.g. "5-3-" followed by the year.
     */
    public String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR);
    }

    /**
     * MORNING, EVENING or ALL for the checked shift button; null for an unchecked one.
     */
    public String getTimeSlot(View view) {
        String timeSlot = null;
        if (((RadioButton) view).isChecked()) {
            switch (view.getId()) {
                case R.id.morning:
                    timeSlot = "MORNING";
                    break;
                case R.id.evening:
                    timeSlot = "EVENING";
                    break;
                case R.id.morning_evening:
                    timeSlot = "ALL";
                    break;
            }
        }
        return timeSlot;
    }

    /**
     * MILK or FP for the checked milk type button; null for an unchecked one.
     */
    public String getMilkType(View view) {
        String milkType = null;
        if (((RadioButton) view).isChecked()) {
            switch (view.getId()) {
                case R.id.milk:
                    milkType = "MILK";
                    break;
                case R.id.fp:
                    milkType = "FP";
                    break;
            }
        }
        return milkType;
    }
}
