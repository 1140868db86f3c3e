/*
 * Robolectric tests for the admin jobs, run against a demand database that is started again before
 * each test. Lock and time-lock outcomes are read from MainActivity's statusCode after agent 101
 * tries an entry. The report tests save lines for today and earlier days, so only rows matching
 * the date, shift and milk type add up.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import sqlserver.DemandDb;

import static com.ALDAREL.DEMANDSHEET.dairydemand.Screens.*;
import static org.junit.Assert.assertEquals;

/** The admin jobs: lock and unlock, locking time, summary report, feeding status, amount calculation. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    @Before
    public void database() throws Exception {
        // Every test relies on the starting rows, such as agents 102 SURESH on route R1 and 103
        // MAHESH on R2, which feeding status lists without any insert here.
        DemandDb.start();
    }

    /**
     * Enters 3 crates of the default item as agent 101 for the given shift. The caller reads
     * statusCode, which these tests expect to be 1 when saved, 2 when refused by a lock and 3 when
     * past the locking time.
     */
    private MainActivity enter(String shiftButton) {
        loginAs("101", "USER");
        MainActivity entry = open(MainActivity.class);
        tap(entry, shiftButton.equals("MORNING") ? R.id.morning : R.id.evening);
        type(entry, R.id.editTextQuantity, "3");
        tap(entry, R.id.btnSendSMS);
        return entry;
    }

    @Test
    public void lockedSheetRefusesEntriesUntilUnlocked() throws Exception {
        loginAs("ADMIN", "ADMIN");
        LockUnlockAll screen = open(LockUnlockAll.class);
        // With no shift chosen the lock fails with code 0; only after picking morning does it
        // lock. The alert texts must match exactly, including the double space.
        tap(screen, R.id.lock_all);
        assertEquals("Lock/Unlock Operation Failed 0", alert());
        tap(screen, R.id.morning);
        tap(screen, R.id.lock_all);
        assertEquals("Demand Sheet Locked  1", alert());

        // The morning lock refuses 101's morning entry and stores nothing, while an evening entry
        // still saves.
        assertEquals(2, enter("MORNING").statusCode);
        assertEquals(Collections.emptyList(), demand("101", TODAY_DAY, "MORNING"));
        assertEquals(1, enter("EVENING").statusCode);

        tap(screen, R.id.unlock_all);
        assertEquals("Demand Sheet Unlocked 2", alert());
        assertEquals(1, enter("MORNING").statusCode);
        assertEquals(Collections.singletonList("TONED MILK 3/0"), demand("101", TODAY_DAY, "MORNING"));
    }

    @Test
    public void pastTheLockingTimeTodaysEntryIsTimeLocked() throws Exception {
        loginAs("ADMIN", "ADMIN");
        DemandLocking screen = open(DemandLocking.class);
        // A morning locking time of 00:00 is already past at any hour today. So today's morning
        // entry gets status 3 and the time-locked message, while the evening stays open.
        type(screen, R.id.editTextMorningHours, "0");
        type(screen, R.id.editTextMorningMinutes, "0");
        tap(screen, R.id.btnSendSMS);

        MainActivity entry = enter("MORNING");
        assertEquals(3, entry.statusCode);
        assertEquals("Demand Time Locked - Call at Dairy", text(entry, R.id.tv));
        assertEquals(Collections.emptyList(), demand("101", TODAY_DAY, "MORNING"));
        assertEquals(1, enter("EVENING").statusCode);
    }

    @Test
    public void summaryReportSumsEachItemOverAgents() throws Exception {
        // The morning milk search adds 101's 5/10 and 102's 3/2 to give 8 / 12 TONED MILK, leaving
        // out GHEE, the evening CURD and yesterday's CURD. Both shifts with FP then give CURD 2
        // and GHEE 1, still without yesterday's 9.
        saved("101", "TONED MILK", TODAY_DAY, "MORNING", 5, 10);
        saved("102", "TONED MILK", TODAY_DAY, "MORNING", 3, 2);
        saved("101", "CURD", TODAY_DAY, "EVENING", 2, 0);
        saved("102", "GHEE", TODAY_DAY, "MORNING", 1, 0);
        saved("102", "CURD", TODAY_DAY.minusDays(1), "MORNING", 9, 0);
        loginAs("ADMIN", "ADMIN");
        show_summary_report screen = open(show_summary_report.class);
        tap(screen, R.id.morning);
        tap(screen, R.id.milk);
        tap(screen, R.id.search_customer);
        assertEquals(Arrays.asList("CRATES / POUCHES & ITEM", "8 / 12 - TONED MILK"), items(screen, R.id.offline_customer_list_view));

        tap(screen, R.id.morning_evening);
        tap(screen, R.id.fp);
        tap(screen, R.id.search_customer);
        assertEquals(Arrays.asList("CRATES / POUCHES & ITEM", "2 / 0 - CURD", "1 / 0 - GHEE"), items(screen, R.id.offline_customer_list_view));
    }

    @Test
    public void feedingStatusListsAgentsWithoutDemandToday() throws Exception {
        // 101 has demand today, so only 102, whose line is from yesterday, and 103 are listed. The
        // grid runs three cells per row, between separator rows.
        saved("101", "CURD", TODAY_DAY, "EVENING", 2, 0);
        saved("102", "CURD", TODAY_DAY.minusDays(1), "EVENING", 2, 0);
        loginAs("ADMIN", "ADMIN");
        FeedingStatus screen = open(FeedingStatus.class);
        assertEquals(Arrays.asList("ROUTE", "AGENT", "AGENT", "====", "====", "====",
                "R1", "102", "SURESH", "R2", "103", "MAHESH", "====", "====", "===="), items(screen, R.id.gv));
        tap(screen, R.id.btnBack);
        assertEquals(admin_activity.class, started(screen));
    }

    @Test
    public void adminScreensShowWhyTheServerFailed() {
        // All four screens are opened while the server is up; after serverDown each action is
        // expected to report DOWN as a toast.
        loginAs("ADMIN", "ADMIN");
        DemandLocking locking = open(DemandLocking.class);
        show_summary_report report = open(show_summary_report.class);
        loginAs("101", "USER");
        BoothAgentAmountCalculation amounts = open(BoothAgentAmountCalculation.class);
        serverDown();
        toast();

        open(FeedingStatus.class);
        assertEquals(DOWN, toast());
        tap(locking, R.id.btnSendSMS);
        assertEquals(DOWN, toast());
        tap(report, R.id.morning);
        tap(report, R.id.milk);
        tap(report, R.id.search_customer);
        assertEquals(DOWN, toast());
        tap(amounts, R.id.morning_evening);
        tap(amounts, R.id.search_customer);
        assertEquals(DOWN, toast());
    }

    @Test
    public void amountCalculationTotalsTheAgentsCratesAndAmounts() throws Exception {
        // Searching from yesterday over both shifts gives TONED MILK 5 + 2 = 7 crates at 30 each,
        // which is 210, and GHEE 1 at 300, so the totals row reads 2 items, 8 crates, 510. CURD
        // from two days back and agent 102's line are left out, and the 10 pouches do not add to
        // QTY.
        saved("101", "TONED MILK", TODAY_DAY, "MORNING", 5, 10);
        saved("101", "TONED MILK", TODAY_DAY.minusDays(1), "EVENING", 2, 0);
        saved("101", "GHEE", TODAY_DAY.minusDays(1), "MORNING", 1, 0);
        saved("101", "CURD", TODAY_DAY.minusDays(2), "MORNING", 4, 0);
        saved("102", "TONED MILK", TODAY_DAY, "MORNING", 8, 0);
        loginAs("101", "USER");
        BoothAgentAmountCalculation screen = open(BoothAgentAmountCalculation.class);
        type(screen, R.id.DEMAND_FROM_DATE, date(TODAY_DAY.minusDays(1)).replace('-', '/'));
        tap(screen, R.id.morning_evening);
        tap(screen, R.id.search_customer);
        assertEquals(Arrays.asList("ITEM", "QTY", "NET AMT", "====", "====", "====",
                "TONED MILK", "7", "210", "GHEE", "1", "300", "====", "====", "====", "2", "8", "510"),
                items(screen, R.id.offline_customer_list_view));

        // Morning milk alone leaves today's 5 crates, worth 150. subList(6, 15) skips the six
        // header and separator cells.
        tap(screen, R.id.morning);
        tap(screen, R.id.milk);
        tap(screen, R.id.search_customer);
        assertEquals(Arrays.asList("TONED MILK", "5", "150", "====", "====", "====", "1", "5", "150"),
                items(screen, R.id.offline_customer_list_view).subList(6, 15));
    }
}
