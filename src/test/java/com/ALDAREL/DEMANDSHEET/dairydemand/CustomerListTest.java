/*
 * Robolectric tests for the customer list in three places: on the server through
 * DisplayDataActivity, as SyncDataNew copies it to the phone, and as ShowOfflineDataActivity and
 * CustomerOnOff read the copy back. The starting rows hold three customers: user 101 sees rows 1
 * and 2, and ADMIN sees all three. Rows are listed newest first as id, day/month/year date and
 * name, in upper case offline and as stored on the server screen.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import sqlserver.DemandDb;

import static com.ALDAREL.DEMANDSHEET.dairydemand.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The customer list: on the server (DisplayDataActivity), synced to the phone, and read back offline. */
@RunWith(RobolectricTestRunner.class)
public class CustomerListTest {

    @Before
    public void database() throws Exception {
        // Restarts the database so each sync starts from the same three customers.
        DemandDb.start();
    }

    @Test
    public void syncCopiesTheListToThePhoneForTheOfflineScreens() {
        loginAs("101", "USER");
        SyncDataNew sync = open(SyncDataNew.class);
        // Opening SyncDataNew runs the sync without any tap, and the offline screens below read
        // what it copied.
        assertEquals("Data Sync With Server Successfully .. GO BACKDATA SYNC WITH SERVER", text(sync, R.id.TextViewSyncData));

        ShowOfflineDataActivity offline = open(ShowOfflineDataActivity.class);
        tap(offline, R.id.show_data1);
        assertEquals(Arrays.asList("2 - 02/12/2026 - COMMON BOOTH", "1 - 01/12/2026 - RAMESH BOOTH"), items(offline, R.id.listview_data));

        CustomerOnOff onOff = open(CustomerOnOff.class);
        tap(onOff, R.id.show_data1);
        assertEquals(Arrays.asList("2 - 02/12/2026 - COMMON BOOTH", "1 - 01/12/2026 - RAMESH BOOTH"), items(onOff, R.id.listview_data));
        ((ListView) onOff.findViewById(R.id.listview_data)).setItemChecked(1, true);
        tap(onOff, R.id.Disable_Customer);
        assertTrue(alert(), alert().endsWith("Hello - 1 - 01/12/2026 - RAMESH BOOTHVisitor SMS Status Updated Do You want to exit ?"));
    }

    @Test
    public void adminSeesTheWholeSyncedList() {
        loginAs("ADMIN", "ADMIN");
        open(SyncDataNew.class);
        CustomerOnOff onOff = open(CustomerOnOff.class);
        tap(onOff, R.id.show_data1);
        // ADMIN's synced copy holds all three rows, and its user spinner starts on ALL.
        assertEquals(3, items(onOff, R.id.listview_data).size());
        assertEquals("ALL", ((Spinner) onOff.findViewById(R.id.user_list_spinner)).getSelectedItem());
    }

    @Test
    public void disableTakesEveryCheckedRowPastTen() throws Exception {
        // Adds ten rows, ids 4 to 13, each with COMMON in the last column. 101 is expected to see
        // them beside its own two, 12 in all, and every row is then checked so that more than ten
        // are disabled at once.
        serverRows("INSERT INTO ANDROID_MOBILE_LIST SELECT X, TIMESTAMP '2026-12-05 08:00:00', CONCAT('booth ', X), 'milk', '9000000000',"
                + " 'm', 'curd', 1, 'lot', 'road', 'new', 'ravi', '9000000010', 'COMMON' FROM SYSTEM_RANGE(4, 13)");
        loginAs("101", "USER");
        open(SyncDataNew.class);
        CustomerOnOff onOff = open(CustomerOnOff.class);
        tap(onOff, R.id.show_data1);
        List<String> rows = items(onOff, R.id.listview_data);
        assertEquals(12, rows.size());
        for (int i = 0; i < rows.size(); i++) {
            ((ListView) onOff.findViewById(R.id.listview_data)).setItemChecked(i, true);
        }
        tap(onOff, R.id.Disable_Customer);
        assertTrue(alert(), alert().endsWith("Visitor SMS Status Updated Do You want to exit ?"));
    }

    @Test
    public void syncKeepsRowsWithEmptyTextColumns() throws Exception {
        // Inserts a row naming only some columns, so the others stay unset. It must still sync
        // and, being the newest, be listed first.
        serverRows("INSERT INTO ANDROID_MOBILE_LIST (ROW_ID, FEEDING_DATE, CUSTOMER_NAME, MOBILE_NO, QUALITY, QUANTITY, CUSTOMER_ADDRESS,"
                + " ATTENDANT_NAME, LOGIN_NAME) VALUES (4, '2026-12-04 09:00:00', 'new booth', '9000000004', 'curd', 2, 'station', 'ravi', '101')");
        loginAs("101", "USER");
        SyncDataNew sync = open(SyncDataNew.class);
        assertEquals("Data Sync With Server Successfully .. GO BACKDATA SYNC WITH SERVER", text(sync, R.id.TextViewSyncData));
        ShowOfflineDataActivity offline = open(ShowOfflineDataActivity.class);
        tap(offline, R.id.show_data1);
        assertEquals("4 - 04/12/2026 - NEW BOOTH", items(offline, R.id.listview_data).get(0));
    }

    @Test
    public void adminPicksOneUsersSyncedRows() {
        loginAs("ADMIN", "ADMIN");
        open(SyncDataNew.class);
        ShowOfflineDataActivity offline = open(ShowOfflineDataActivity.class);
        ((Spinner) offline.findViewById(R.id.user_list_spinner)).setSelection(1);
        tap(offline, R.id.show_data1);
        assertEquals(Collections.singletonList("2 - 02/12/2026 - COMMON BOOTH"), items(offline, R.id.listview_data));
        CustomerOnOff onOff = open(CustomerOnOff.class);
        ((Spinner) onOff.findViewById(R.id.user_list_spinner)).setSelection(1);
        tap(onOff, R.id.show_data1);
        assertEquals(Collections.singletonList("2 - 02/12/2026 - COMMON BOOTH"), items(onOff, R.id.listview_data));
    }

    @Test
    public void displayDataShowsQualitiesAndTheUsersRows() {
        loginAs("101", "USER");
        DisplayDataActivity screen = open(DisplayDataActivity.class);
        // The quality grid lists item names in alphabetical order, and the server screen keeps
        // names in lower case, unlike the offline copy.
        assertEquals(Arrays.asList("CATTLE FEED", "CURD", "DOUBLE TONED MILK", "FULL CREAM MILK", "GHEE", "LASSI", "TONED MILK"),
                items(screen, R.id.simpleGridView));
        tap(screen, R.id.show_data);
        assertEquals(Arrays.asList("2 - 02/12/2026 - common booth", "1 - 01/12/2026 - ramesh booth"), items(screen, R.id.listview_data));
    }

    @Test
    public void adminPicksAllOrOneUsersRows() {
        loginAs("ADMIN", "ADMIN");
        DisplayDataActivity screen = open(DisplayDataActivity.class);
        tap(screen, R.id.show_data);
        assertEquals(Arrays.asList("3 - 03/12/2026 - suresh booth", "2 - 02/12/2026 - common booth", "1 - 01/12/2026 - ramesh booth"),
                items(screen, R.id.listview_data));
        ((Spinner) screen.findViewById(R.id.user_list_spinner)).setSelection(2);
        tap(screen, R.id.show_data);
        assertEquals(Arrays.asList("3 - 03/12/2026 - suresh booth", "2 - 02/12/2026 - common booth"), items(screen, R.id.listview_data));
    }
}
