/*
 * Menu screen shown after login. It reads the user name, login flag and user type from default
 * shared preferences and shows the booth-agent button only to admins. onClick turns each button id
 * into a numeric code, and openScreen switches on that code to start the matching activity. The
 * name and role arguments are passed along, but only the code decides the target. Code 2 has no
 * case and, like any other unknown code, does nothing. The home menu item returns to the login
 * screen and finishes this one.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

public class LoginActivity extends AppCompatActivity {
    /**
     * These defaults are replaced in onCreate by values read from shared preferences.
     */
    String userName = "101";
    String userType="-";
    String loginFlag = "0";
    private static String databaseName = "VAASTU.db";
    public String pendingAction="";
    public String lastError="";
    public String lastMessage="";

    Button boothAgentButton;

    /**
     * Only flag is read here. Codes 1 and 3 to 10 each start one activity, and any other value
     * falls through to the default case and does nothing.
     */
    void openScreen(String userName, String role, int flag) {

        Intent intent;
        switch (flag) {
            case 1:
                intent = new Intent(this, demand_entry.class);
                startActivity(intent);
                break;

            case 3:
                intent = new Intent(this,   VisitorSearchActivity.class);
                intent.putExtra("view_on_off", "YES");              //Indicating  On operation
                startActivity(intent);
                break;
            case 4:
                intent = new Intent(this, old_demand.class);
                intent.putExtra("view_on_off", "NO");              //Indicating on Off
                startActivity(intent);
                break;
            case 5:
                intent = new Intent(this, nil_demand.class);

                startActivity(intent);
                break;
            case 6:
                intent = new Intent(this, ChangePassword.class);

                startActivity(intent);
                break;

            case 7:
                intent = new Intent(this, admin_activity.class);

                startActivity(intent);
                break;

            case 8:
                intent = new Intent(this, UpdateActivity.class);

                startActivity(intent);
                break;

            case 9:
                intent = new Intent(this, BoothAgentAmountCalculation.class);

                startActivity(intent);
                break;
            case 10:
                intent = new Intent(this, MainActivity.class);

                startActivity(intent);
                break;


            default:
                break;
        }

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enter_demand:
                    openScreen(userName, "USER", 1);
                break;

            case R.id.update_demand:
                openScreen(userName, "USER", 3);
                break;

            case R.id.show_demand:
                openScreen(userName, "USER", 4);
                break;
            case R.id.send_message:
                openScreen(userName, "USER", 5);
                break;
            case R.id.amount_calculation:
                openScreen(userName, "ADMIN", 9);
                break;
            case R.id.btnDemand:
                openScreen(userName, "ADMIN", 10);
                break;
            case R.id.btnExit:
                // The login screen is opened without finishing this one, so this screen stays on
                // the back stack.
                Intent intent = new Intent(this, user_login.class);
                startActivity(intent);
                break;

            case R.id.change_password_button:
                openScreen(userName, "USER", 6);
                break;

            case R.id.check_update:
                openScreen(userName, "ADMIN", 8);
                break;
            case R.id.booth_agent_updation:
                openScreen(userName, "ADMIN", 7);
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // When a key is missing, the defaults are "0", "-1" and "USER". A missing user type
        // therefore hides the admin button.
        userName = prefs.getString("user_name", "0");
        loginFlag = prefs.getString("flag", "-1");
        userType= prefs.getString("login_user_type", "USER");
        boothAgentButton = (Button)findViewById(R.id.booth_agent_updation);
        // Trimming and the case-insensitive compare mean a value such as " admin " still counts as
        // an admin.
        if(userType.trim().equalsIgnoreCase("ADMIN"))
        {
            boothAgentButton.setVisibility(View.VISIBLE);
        }
        else{
            // The later call wins, so the button ends up invisible but still takes up its space in
            // the layout.
            boothAgentButton.setVisibility(View.GONE);
            boothAgentButton.setVisibility(View.INVISIBLE);

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent();

        // android.R.id.home is the action bar's home or up item.
        if (item.getItemId() == android.R.id.home) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
            userName = prefs.getString("user_name", "0");

            // Finishing after starting login removes this menu from the back stack.
            intent.setClass(this, user_login.class);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
