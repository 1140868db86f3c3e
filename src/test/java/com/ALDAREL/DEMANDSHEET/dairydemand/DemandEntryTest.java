/*
 * Robolectric tests for the ways demand is entered: demand_entry's item table, MainActivity's
 * one-item line, AnyAgentDataEntry for another agent's code, and nil_demand's nil and repeat
 * buttons. Each test logs in, fills fields through the Screens helpers and checks the stored
 * lines, which demand() reads back as item crates/pouches in item-name order. It also checks the
 * alerts, toasts and status fields each screen exposes. Server failures are staged with
 * serverDown, and the database is started again before the next part of the same test.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import sqlserver.DemandDb;

import static com.ALDAREL.DEMANDSHEET.dairydemand.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Entering demand: the item table, one item at a time, any agent's, nil and repeat. */
@RunWith(RobolectricTestRunner.class)
public class DemandEntryTest {

    @Before
    public void database() throws Exception {
        DemandDb.start();
    }

    @Test
    public void itemTableLoadsSavesClearsAStarredItemAndRepeats() throws Exception {
        loginAs("101", "USER");
        demand_entry screen = open(demand_entry.class);
        tap(screen, R.id.morning);
        assertEquals(Arrays.asList("TONED MILK", "FULL CREAM MILK", "CURD", "LASSI", "GHEE"), screen.itemLabels);

        screen.crateInputs.get(0).setText("5");
        screen.pouchInputs.get(0).setText("10");
        screen.crateInputs.get(2).setText("2");
        tap(screen, R.id.btnSendSMS);
        assertEquals(Arrays.asList("CURD 2/0", "TONED MILK 5/10"), demand("101", TODAY_DAY, "MORNING"));
        assertEquals(Arrays.asList("TONED MILK *", "FULL CREAM MILK", "CURD *", "LASSI", "GHEE"), screen.itemLabels);
        assertEquals("CRATE-5 POUCH-10 FP-2", screen.getSupportActionBar().getTitle());

        // saving the same quantities again is a duplicate, and the user is told
        tap(screen, R.id.btnSendSMS);
        // Nothing has changed, so saveResult is 2 and the shared refusal message shows.
        assertEquals(2, screen.saveResult);
        assertEquals("Demand Locked or Duplicate Demand or Select Morning/Evening or Enter Qty", toast());

        // a starred item left empty is cleared
        screen.crateInputs.get(0).setText("");
        screen.pouchInputs.get(0).setText("");
        tap(screen, R.id.btnSendSMS);
        // Blanking TONED MILK's starred inputs deletes its line and drops its star, leaving CURD.
        assertEquals(Collections.singletonList("CURD 2/0"), demand("101", TODAY_DAY, "MORNING"));
        assertEquals("TONED MILK", screen.itemLabels.get(0));

        // repeat copies the day before over today's sheet
        saved("101", "LASSI", TODAY_DAY.minusDays(1), "MORNING", 3, 6);
        // Repeat puts yesterday's LASSI 3/6 in place of today's CURD and refills the table, so
        // LASSI, at index 3, is starred with 3 crates.
        tap(screen, R.id.submit_repeat_demand);
        assertEquals("Previous Day Demand Entered", alert());
        assertEquals(Collections.singletonList("LASSI 3/6"), demand("101", TODAY_DAY, "MORNING"));
        assertEquals("LASSI *", screen.itemLabels.get(3));
        assertEquals("3", screen.crateInputs.get(3).getText().toString());
    }

    @Test
    public void pouchesCanBeEnteredPastTheTwelfthItem() throws Exception {
        // Eight more items make 13 in the table, so index 12 is the thirteenth pouch input and
        // must be enabled.
        serverRows("INSERT INTO QUALITY_CATEGORY SELECT CONCAT('MILK ', X), 'MILK', 'Y', 10 + X, 30 FROM SYSTEM_RANGE(1, 8)");
        loginAs("101", "USER");
        demand_entry screen = open(demand_entry.class);
        tap(screen, R.id.morning);
        assertEquals(13, screen.pouchInputs.size());
        assertTrue(screen.pouchInputs.get(12).isEnabled());
    }

    @Test
    public void failuresAreShownAndNotTakenForSaves() throws Exception {
        // MainActivity's statusCode goes from 1 on a save to 0 when the server is down, with the
        // DOWN text on tv. AnyAgentDataEntry's saveStatus does the same below.
        MainActivity single = singleLine("EVENING");
        save(single, 2, "4", "");
        assertEquals(1, single.statusCode);
        serverDown();
        save(single, 1, "1", "");
        assertEquals(0, single.statusCode);
        assertEquals(DOWN, text(single, R.id.tv));

        // Starting the database again lets the next part save normally.
        DemandDb.start();
        loginAs("201", "USER");
        AnyAgentDataEntry anyAgent = open(AnyAgentDataEntry.class);
        type(anyAgent, R.id.AGENT_CODE, "102");
        tap(anyAgent, R.id.evening);
        type(anyAgent, R.id.editTextQuantity, "2");
        tap(anyAgent, R.id.btnSendSMS);
        assertEquals(1, anyAgent.saveStatus);
        serverDown();
        type(anyAgent, R.id.editTextQuantity, "3");
        tap(anyAgent, R.id.btnSendSMS);
        assertEquals(0, anyAgent.saveStatus);
        assertEquals(DOWN, text(anyAgent, R.id.tv));

        DemandDb.start();
        loginAs("101", "USER");
        demand_entry table = open(demand_entry.class);
        serverDown();
        toast();
        // Picking a shift loads the item table, so that tap is where the outage shows, as a toast.
        tap(table, R.id.morning);
        assertEquals(DOWN, toast());
    }

    /**
     * Opens MainActivity as agent 101; a null shift leaves both shift buttons untapped.
     */
    private MainActivity singleLine(String shift) {
        loginAs("101", "USER");
        MainActivity screen = open(MainActivity.class);
        if (shift != null) {
            tap(screen, shift.equals("MORNING") ? R.id.morning : R.id.evening);
        }
        return screen;
    }

    /**
     * item is the spinner position, which in this starting data puts TONED MILK at 0, CURD at 2
     * and GHEE at 4. An empty string leaves that quantity blank.
     */
    private void save(MainActivity screen, int item, String crates, String pouches) {
        ((Spinner) screen.findViewById(R.id.user_list_spinner)).setSelection(item);
        type(screen, R.id.editTextQuantity, crates);
        type(screen, R.id.editTextQuantity_pouches, pouches);
        tap(screen, R.id.btnSendSMS);
    }

    @Test
    public void singleLineEntrySavesAndListsTheDemand() {
        // Position 2 is CURD, so 4 crates with blank pouches list as 4 / 0-CURD and count under
        // FP-4. The crate field is emptied after the save.
        MainActivity screen = singleLine("EVENING");
        save(screen, 2, "4", "");
        assertEquals("Demand Entered Successfully", alert());
        assertEquals(Arrays.asList("CRATES / POUCHES ", "4 / 0-CURD"), items(screen, R.id.offline_customer_list_view));
        assertEquals("CRATE-0 POUCH-0 FP-4", screen.getSupportActionBar().getTitle());
        assertEquals("", text(screen, R.id.editTextQuantity));
    }

    @Test
    public void singleLineEntryRefusesDuplicatesEmptyQuantitiesAndAMissingShift() {
        // A repeated save (statusCode 2), blank quantities and a missing shift all share one
        // refusal text. The last case leaves only the list header.
        String refused = "Demand Locked or Duplicate Demand or Select Morning/Evening or Enter Qty";
        MainActivity screen = singleLine("MORNING");
        save(screen, 0, "3", "1");
        save(screen, 0, "3", "1");
        assertEquals(refused, alert());
        assertEquals(2, screen.statusCode);

        screen = singleLine("MORNING");
        save(screen, 1, "", "");
        assertEquals(refused, alert());

        screen = singleLine(null);
        save(screen, 1, "2", "");
        assertEquals(refused, alert());
        assertEquals(Collections.singletonList("CRATES / POUCHES "), items(screen, R.id.offline_customer_list_view));
    }

    @Test
    public void operatorEntersAnotherAgentsDemand() throws Exception {
        loginAs("201", "USER");
        AnyAgentDataEntry screen = open(AnyAgentDataEntry.class);
        type(screen, R.id.AGENT_CODE, "102");
        tap(screen, R.id.evening);
        ((Spinner) screen.findViewById(R.id.user_list_spinner)).setSelection(4);
        type(screen, R.id.editTextQuantity, "2");
        tap(screen, R.id.btnSendSMS);
        assertEquals("Demand Entered Successfully", alert());
        assertEquals(Arrays.asList("CRATES / POUCHES ", "2 / 0-GHEE"), items(screen, R.id.offline_customer_list_view));
        assertEquals(Collections.singletonList("GHEE 2/0"), demand("102", TODAY_DAY, "EVENING"));
    }

    @Test
    public void nilRemovesTodaysDemandAndRepeatCopiesTheDayBefore() throws Exception {
        // Nil clears today's morning CURD, and repeat copies yesterday's TONED MILK 6/4. The
        // evening, with no earlier line, is refused.
        saved("101", "CURD", TODAY_DAY, "MORNING", 2, 0);
        saved("101", "TONED MILK", TODAY_DAY.minusDays(1), "MORNING", 6, 4);
        loginAs("101", "USER");
        nil_demand screen = open(nil_demand.class);
        tap(screen, R.id.morning);

        tap(screen, R.id.submit_nil_demand);
        assertEquals("Nil Demand Entered Successfully", alert());
        assertEquals(Collections.emptyList(), demand("101", TODAY_DAY, "MORNING"));

        tap(screen, R.id.submit_repeat_demand);
        assertEquals("Previous Day Demand Entered", alert());
        assertEquals(Collections.singletonList("TONED MILK 6/4"), demand("101", TODAY_DAY, "MORNING"));

        // nothing to repeat in the evening
        tap(screen, R.id.evening);
        tap(screen, R.id.submit_repeat_demand);
        assertEquals("NIL/REPEAT NOT SAVED", alert());
    }
}
