/*
 * Shows a layout with morning and evening radio buttons and records the checked one as "MORNING"
 * or "EVENING" in selectedChoice. The field stays null until a button is checked.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;

public class Main3Activity extends AppCompatActivity {
    String selectedChoice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
    }
    /**
     * Returns the field itself. A click that leaves a button unchecked keeps the earlier choice,
     * and other view ids change nothing.
     */
    public String onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.morning:
                if (checked)
                    selectedChoice="MORNING";
                break;
            case R.id.evening:
                if (checked)
                    selectedChoice="EVENING";
                break;

        }

        return selectedChoice;
    }

}
