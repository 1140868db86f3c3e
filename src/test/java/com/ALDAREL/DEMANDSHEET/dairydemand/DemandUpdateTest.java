/*
 * Robolectric tests for showing, searching, updating, deleting and freezing demand that is already
 * saved. Every test starts from three of today's morning lines. The search helper walks the path a
 * user takes, from LoginActivity's update demand button to VisitorSearchActivity, whose tapped
 * lines open CustomerDetail. Results are read from list rows, the codes at the end of alert texts,
 * the screens started and the stored lines.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import sqlserver.DemandDb;

import static com.ALDAREL.DEMANDSHEET.dairydemand.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Showing, searching, updating, deleting and freezing saved demand. */
@RunWith(RobolectricTestRunner.class)
public class DemandUpdateTest {

    @Before
    public void database() throws Exception {
        // Agent 101 gets TONED MILK 5/10 and CURD 2/0, and agent 102 gets GHEE 1/0, all for
        // today's morning.
        DemandDb.start();
        saved("101", "TONED MILK", TODAY_DAY, "MORNING", 5, 10);
        saved("101", "CURD", TODAY_DAY, "MORNING", 2, 0);
        saved("102", "GHEE", TODAY_DAY, "MORNING", 1, 0);
    }

    private VisitorSearchActivity search() {
        loginAs("101", "USER");
        LoginActivity menu = open(LoginActivity.class);
        // The menu's update demand button opens VisitorSearchActivity.
        tap(menu, R.id.update_demand);
        VisitorSearchActivity screen = follow(menu, VisitorSearchActivity.class);
        tap(screen, R.id.morning);
        tap(screen, R.id.search_customer);
        return screen;
    }

    @Test
    public void searchOpensALineInCustomerDetailWhichUpdatesAndDeletesIt() throws Exception {
        VisitorSearchActivity screen = search();
        assertEquals(Arrays.asList("CRATES & ITEM", "5 / 10-TONED MILK", "2 / 0-CURD"), items(screen, R.id.offline_customer_list_view));

        // The header row has no slash, so tapping it starts nothing. In "5 / 10-TONED MILK" the
        // slash is at index 2 and the dash at 6, giving qty "5", pouches "10" and row_id "TONED
        // MILK", which CustomerDetail shows with today's date and MORNING.
        tapItem(screen, R.id.offline_customer_list_view, 0);
        assertNull(started(screen));
        tapItem(screen, R.id.offline_customer_list_view, 1);
        CustomerDetail detail = follow(screen, CustomerDetail.class);
        assertEquals("TONED MILK", text(detail, R.id.editTextItemName));
        assertEquals("5", text(detail, R.id.editTextQuantity));
        assertEquals("10", text(detail, R.id.editTextQuantity_pouches));
        assertEquals(TODAY, text(detail, R.id.editTextDemandData));
        assertEquals("MORNING", text(detail, R.id.editTextMorningEvening));

        type(detail, R.id.editTextQuantity, "7");
        type(detail, R.id.editTextQuantity_pouches, "12");
        // Alert codes are 1 after an update, 2 after a delete and 0 when the line is already gone.
        // The update stores 7/12.
        tap(detail, R.id.update_data);
        assertEquals("Item Updated Successfully ... 1", alert());
        assertEquals(Arrays.asList("CURD 2/0", "TONED MILK 7/12"), demand("101", TODAY_DAY, "MORNING"));

        tap(detail, R.id.delete_data);
        assertEquals("Item Deleted Successfully ... 2", alert());
        tap(detail, R.id.delete_data);
        assertEquals("Un Successfull Transaction... 0", alert());
        assertEquals(Collections.singletonList("CURD 2/0"), demand("101", TODAY_DAY, "MORNING"));

        // Back from the detail screen returns to VisitorSearchActivity.
        tap(detail, R.id.btnBack);
        assertEquals(VisitorSearchActivity.class, started(detail));
    }

    @Test
    public void showDemandListsTheDayOfEitherDateForm() {
        loginAs("101", "USER");
        LoginActivity menu = open(LoginActivity.class);
        tap(menu, R.id.show_demand);
        old_demand screen = follow(menu, old_demand.class);
        tap(screen, R.id.morning);
        // The date is typed with slashes and still finds today's lines. The evening has none, so
        // only the header remains.
        type(screen, R.id.DEMAND_DATE, TODAY.replace('-', '/'));
        tap(screen, R.id.search_customer);
        assertEquals(Arrays.asList("CRATES & ITEM", "5 / 10-TONED MILK", "2 / 0-CURD"), items(screen, R.id.offline_customer_list_view));
        tap(screen, R.id.evening);
        tap(screen, R.id.search_customer);
        assertEquals(Collections.singletonList("CRATES & ITEM"), items(screen, R.id.offline_customer_list_view));
    }

    @Test
    public void demandSearchTakesTheAgentCode() {
        loginAs("ADMIN", "ADMIN");
        demand_summary screen = open(demand_summary.class);
        // The agent code picks whose demand is searched, and 102 gives only GHEE.
        type(screen, R.id.AGENT_CODE, "102");
        tap(screen, R.id.morning);
        tap(screen, R.id.search_customer);
        assertEquals(Arrays.asList("CRATES & ITEM", "1 / 0-GHEE"), items(screen, R.id.offline_customer_list_view));
    }

    @Test
    public void withoutAShiftSearchesFindNothingAndNilSavesNothing() {
        loginAs("ADMIN", "ADMIN");
        demand_summary summary = open(demand_summary.class);
        type(summary, R.id.AGENT_CODE, "102");
        // Without a shift each search lists only its header, which for any_agent_data_updation
        // reads CRATES / POUCHES, and nil saves nothing.
        tap(summary, R.id.search_customer);
        assertEquals(Collections.singletonList("CRATES & ITEM"), items(summary, R.id.offline_customer_list_view));

        any_agent_data_updation anyAgent = open(any_agent_data_updation.class);
        type(anyAgent, R.id.AGENT_CODE, "101");
        tap(anyAgent, R.id.search_customer);
        assertEquals(Collections.singletonList("CRATES / POUCHES"), items(anyAgent, R.id.offline_customer_list_view));

        loginAs("101", "USER");
        freeze_demand freeze = open(freeze_demand.class);
        tap(freeze, R.id.search_customer);
        assertEquals(Collections.singletonList("CRATES & ITEM"), items(freeze, R.id.offline_customer_list_view));

        old_demand show = open(old_demand.class);
        tap(show, R.id.search_customer);
        assertEquals(Collections.singletonList("CRATES & ITEM"), items(show, R.id.offline_customer_list_view));

        nil_demand nil = open(nil_demand.class);
        tap(nil, R.id.submit_nil_demand);
        assertEquals("NIL/REPEAT NOT SAVED", alert());
    }

    @Test
    public void searchFailuresAreShown() {
        loginAs("ADMIN", "ADMIN");
        demand_summary summary = open(demand_summary.class);
        freeze_demand freeze = open(freeze_demand.class);
        serverDown();
        // A shift is picked first, so each search runs and meets the outage, shown as a toast.
        tap(summary, R.id.morning);
        tap(summary, R.id.search_customer);
        assertEquals(DOWN, toast());
        tap(freeze, R.id.morning);
        tap(freeze, R.id.search_customer);
        assertEquals(DOWN, toast());
    }

    @Test
    public void anyAgentUpdationUpdatesAndDeletesTheTappedLine() throws Exception {
        loginAs("ADMIN", "ADMIN");
        any_agent_data_updation screen = open(any_agent_data_updation.class);
        type(screen, R.id.AGENT_CODE, "101");
        tap(screen, R.id.morning);
        tap(screen, R.id.search_customer);
        // Tapping row 1 fills the item name and pouches from TONED MILK 5/10. Changing crates to 8
        // updates it, and row 2, CURD, is then deleted.
        tapItem(screen, R.id.offline_customer_list_view, 1);
        assertEquals("TONED MILK", text(screen, R.id.item_name));
        assertEquals("10", text(screen, R.id.POUCHES));

        type(screen, R.id.crates, "8");
        tap(screen, R.id.update_button);
        assertEquals("Item Updated Successfully ... 1", alert());
        assertEquals(Arrays.asList("CURD 2/0", "TONED MILK 8/10"), demand("101", TODAY_DAY, "MORNING"));

        tapItem(screen, R.id.offline_customer_list_view, 2);
        tap(screen, R.id.delete_button);
        assertEquals("Item Deleted Successfully ... 2", alert());
        assertEquals(Collections.singletonList("TONED MILK 8/10"), demand("101", TODAY_DAY, "MORNING"));

        // Back returns to admin_activity.
        tap(screen, R.id.back);
        assertEquals(admin_activity.class, started(screen));
    }

    @Test
    public void frozenDemandRefusesUpdatesAndEntries() throws Exception {
        loginAs("101", "USER");
        freeze_demand screen = open(freeze_demand.class);
        tap(screen, R.id.morning);
        tap(screen, R.id.search_customer);
        // The list holds the header and 101's two lines.
        assertEquals(3, items(screen, R.id.offline_customer_list_view).size());
        // After freezing, CustomerDetail is opened with the same extras VisitorSearchActivity
        // sends, and its update of CURD is refused with code 3. A new morning entry gets status 2,
        // so the stored lines stay as set up.
        tap(screen, R.id.freeze_demand);
        assertEquals("Demand Freezed Successfully", alert());

        Intent line = new Intent().putExtra("row_id", "CURD").putExtra("qty", "2").putExtra("pouches", "0")
                .putExtra("demand_date", TODAY).putExtra("morning_evening", "MORNING");
        CustomerDetail detail = open(CustomerDetail.class, line.setClass(screen, CustomerDetail.class));
        type(detail, R.id.editTextQuantity, "9");
        tap(detail, R.id.update_data);
        assertEquals("Item Already Locked - No Change ... 3", alert());

        MainActivity entry = open(MainActivity.class);
        tap(entry, R.id.morning);
        type(entry, R.id.editTextQuantity, "1");
        tap(entry, R.id.btnSendSMS);
        assertEquals(2, entry.statusCode);
        assertEquals(Arrays.asList("CURD 2/0", "TONED MILK 5/10"), demand("101", TODAY_DAY, "MORNING"));
    }
}
