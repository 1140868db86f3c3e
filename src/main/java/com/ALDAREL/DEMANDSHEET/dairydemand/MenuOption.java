/*
 * Main menu screen. It shows a welcome line with the stored full name and opens the screen that
 * matches the clicked option view. If the stored login flag is "-1", or missing and so read as
 * "-1", it sends the user back to LoginActivity and closes.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class MenuOption extends android.support.v7.app.AppCompatActivity {

    String userFullName;
    TextView welcomeText;
    String userName = "Blank";
    String loginFlag = "-1";

    /**
     * Each option opens its screen on top of the menu, which stays on the back stack. Only
     * option11 also finishes the menu after starting LoginActivity, and ids not listed do nothing.
     */
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.option1:
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.option2:
                intent = new Intent(this, DisplayDataActivity.class);
                startActivity(intent);
                break;
            case R.id.option3:
                intent = new Intent(this, QualityUpload.class);
                startActivity(intent);
                break;
            case R.id.option4:
                intent = new Intent(this, ShowOfflineDataActivity.class);
                startActivity(intent);
                break;
            case R.id.option5:
                intent = new Intent(this, VisitorSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.option6:
                intent = new Intent(this, CustomerOnOff.class);
                startActivity(intent);
                break;
            case R.id.option11:
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_option);
        try {
            // Values come from the default shared preferences, falling back to "Blank", "VAASTU"
            // and "-1" when a key is missing.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            this.userName = preferences.getString("user_name", "Blank");
            this.userFullName = preferences.getString("user_full_name", "VAASTU");
            this.loginFlag = preferences.getString("flag", "-1");
            this.welcomeText = (TextView) findViewById(R.id.user_complete_name);
            this.welcomeText.setText("Welcome " + this.userFullName);
            // A missing flag reads as "-1", so a user with no stored login is sent back too.
            // finish closes the menu after the login screen is started.
            if (this.loginFlag.equals("-1")) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "Not Authorize to Login pl. check again", Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (Exception e) {
            // An exception while reading preferences or views only shows its message, and the menu
            // stays open.
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
