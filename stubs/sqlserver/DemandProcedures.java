/*
 * Stand-in for the stored procedures of the dairy's SQL Server database, as the app calls them
 * with {call NAME(?,...)}. Each runs on the caller's connection to the H2 database of DemandDb.
 * Text compares as SQL Server does (case-insensitive, trailing spaces ignored); dates arrive as
 * d-m-yyyy or d/m/yyyy; quantities as text. OUT values come back in the column of the same
 * number of a one-row result, which is how H2's CallableStatement reads them.
 */
package sqlserver;

import org.h2.tools.SimpleResultSet;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DemandProcedures {

    private DemandProcedures() {
    }

    /** ONLINE_SECURITY_LOGIN_CHECK(login, password, OUT status, OUT user type): 1 and the type when both match, else 0. */
    public static ResultSet loginCheck(Connection conn, String login, String password, Integer status, String userType) throws SQLException {
        if (columnsOnly(conn)) {
            return columns(4);
        }
        List<Object[]> users = query(conn, "SELECT USER_TYPE FROM SECURITY_LOGIN WHERE LOGIN_NAME = ? AND PASSWORD = ?", trim(login), trim(password));
        return users.isEmpty() ? out(4, 0, null) : out(4, 1, users.get(0)[0]);
    }

    /** ChangePasswordProc(login, new password, OUT status, mobile no): 1 when stored, 2 for no password, 0 for no such login. */
    public static ResultSet changePassword(Connection conn, String login, String password, Integer status, String mobileNo) throws SQLException {
        if (columnsOnly(conn)) {
            return columns(3);
        }
        if (trim(password) == null) {
            return out(3, 2);
        }
        int changed = update(conn, "UPDATE SECURITY_LOGIN SET PASSWORD = ?, MOBILE_NO = ? WHERE LOGIN_NAME = ?", trim(password), trim(mobileNo), trim(login));
        return out(3, changed == 0 ? 0 : 1);
    }

    /**
     * ONLINE_DEMAND_ENTRY(type, agent, item, crates, shift, date, OUT status, pouches): 1 saved; 2 for a
     * missing shift or item, no quantity, a locked or frozen sheet, or the same quantities again; 3 past
     * the shift's locking time today.
     */
    public static ResultSet demandEntry(Connection conn, Integer type, String agent, String item, String crates, String shift,
                                        String date, Integer status, String pouches) throws SQLException {
        if (columnsOnly(conn)) {
            return columns(7);
        }
        String quality = quality(conn, item);
        int crateCount = number(crates);
        int pouchCount = number(pouches);
        shift = upper(shift);
        if (shift == null || quality == null || (crateCount == 0 && pouchCount == 0)) {
            return out(7, 2);
        }
        LocalDate day = day(date);
        if (closed(conn, agent, day, shift)) {
            return out(7, 2);
        }
        if (day.equals(LocalDate.now()) && pastLockingTime(conn, shift)) {
            return out(7, 3);
        }
        List<Object[]> saved = query(conn, "SELECT QTY, POUCHES FROM DEMAND_ENTRY WHERE AGENT_CODE = ? AND ITEM_NAME = ? AND DEMAND_DATE = ? AND SHIFT = ?",
                trim(agent), quality, Date.valueOf(day), shift);
        if (!saved.isEmpty() && (Integer) saved.get(0)[0] == crateCount && (Integer) saved.get(0)[1] == pouchCount) {
            return out(7, 2);
        }
        update(conn, "MERGE INTO DEMAND_ENTRY KEY(AGENT_CODE, ITEM_NAME, DEMAND_DATE, SHIFT) VALUES (?, ?, ?, ?, ?, ?)",
                trim(agent), quality, Date.valueOf(day), shift, crateCount, pouchCount);
        return out(7, 1);
    }

    /** ONLINE_DEMAND_ENTRY_UPDATE_FOR_ZERO_QTY(same positions): the line goes, 1. */
    public static ResultSet zeroQuantity(Connection conn, Integer type, String agent, String item, String crates, String shift,
                                         String date, Integer status, String pouches) throws SQLException {
        if (columnsOnly(conn)) {
            return columns(7);
        }
        update(conn, "DELETE FROM DEMAND_ENTRY WHERE AGENT_CODE = ? AND ITEM_NAME = ? AND DEMAND_DATE = ? AND SHIFT = ?",
                trim(agent), trim(item), Date.valueOf(day(date)), upper(shift));
        return out(7, 1);
    }

    /** ONLINE_DEMAND_SEARCH_PROC(type, agent, date, shift): a "crates / pouches-item" row per saved line, with the totals. */
    public static ResultSet demandSearch(Connection conn, Integer type, String agent, String date, String shift) throws SQLException {
        SimpleResultSet result = columns("ITEM_NAME", "TOTAL_CRATE", "TOTAL_POUCES", "TOTAL_PRODUCT");
        if (columnsOnly(conn) || trim(shift) == null) {
            return result;
        }
        List<Object[]> lines = lines(conn, "D.AGENT_CODE = ? AND D.DEMAND_DATE = ? AND D.SHIFT = ?", trim(agent), Date.valueOf(day(date)), upper(shift));
        String[] totals = totals(lines);
        for (Object[] line : lines) {
            result.addRow(line[3] + " / " + line[4] + "-" + line[0], totals[0], totals[1], totals[2]);
        }
        return result;
    }

    /** ONLINE_DEMAND_SEARCH_PROC_ROW_BY_ROW(type, agent, date, shift): every active quality with the agent's quantities, "0" where none. */
    public static ResultSet demandRowByRow(Connection conn, Integer type, String agent, String date, String shift) throws SQLException {
        SimpleResultSet result = columns("ITEM_NAME", "QTY", "POUCHES", "TOTAL_CRATE", "TOTAL_POUCES", "TOTAL_PRODUCT");
        if (columnsOnly(conn)) {
            return result;
        }
        List<Object[]> lines = query(conn, "SELECT Q.QUALITY_CATEGORY_NAME, Q.MILK_FP_LL, Q.RATE, COALESCE(D.QTY, 0), COALESCE(D.POUCHES, 0)"
                + " FROM QUALITY_CATEGORY Q LEFT JOIN DEMAND_ENTRY D ON D.ITEM_NAME = Q.QUALITY_CATEGORY_NAME AND D.AGENT_CODE = ?"
                + " AND D.DEMAND_DATE = ? AND D.SHIFT = ? WHERE Q.MILK_FP_LL IN ('MILK','FP','PRODUCT') AND Q.STATUS = 'Y' ORDER BY Q.PRIORITY",
                trim(agent), Date.valueOf(day(date)), upper(shift));
        String[] totals = totals(lines);
        for (Object[] line : lines) {
            result.addRow(line[0], String.valueOf(line[3]), String.valueOf(line[4]), totals[0], totals[1], totals[2]);
        }
        return result;
    }

    /**
     * ONLINE_DEMAND_NIL_REPEAT_PROC(type, agent, date, shift, OUT status, kind): kind 1 removes the agent's
     * lines, 1; kind 2 copies the day before's lines over them, 2; 0 when there is nothing to repeat, no
     * shift, or the sheet is locked or frozen.
     */
    public static ResultSet nilRepeat(Connection conn, Integer type, String agent, String date, String shift, Integer status,
                                      Integer kind) throws SQLException {
        if (columnsOnly(conn)) {
            return columns(5);
        }
        shift = upper(shift);
        if (shift == null) {
            return out(5, 0);
        }
        LocalDate day = day(date);
        Date previous = Date.valueOf(day.minusDays(1));
        boolean nil = kind != null && kind == 1;
        boolean repeat = kind != null && kind == 2;
        if (!(nil || repeat) || closed(conn, agent, day, shift)) {
            return out(5, 0);
        }
        if (repeat && query(conn, "SELECT 1 FROM DEMAND_ENTRY WHERE AGENT_CODE = ? AND DEMAND_DATE = ? AND SHIFT = ?", trim(agent), previous, shift).isEmpty()) {
            return out(5, 0);
        }
        update(conn, "DELETE FROM DEMAND_ENTRY WHERE AGENT_CODE = ? AND DEMAND_DATE = ? AND SHIFT = ?", trim(agent), Date.valueOf(day), shift);
        if (!repeat) {
            return out(5, 1);
        }
        update(conn, "INSERT INTO DEMAND_ENTRY SELECT AGENT_CODE, ITEM_NAME, ?, SHIFT, QTY, POUCHES FROM DEMAND_ENTRY"
                + " WHERE AGENT_CODE = ? AND DEMAND_DATE = ? AND SHIFT = ?", Date.valueOf(day), trim(agent), previous, shift);
        return out(5, 2);
    }

    /** ONLINE_DEMAND_UPDATE_DELETE_ENTRY with 9 parameters: as below, pouches left as they are. */
    public static ResultSet updateDelete(Connection conn, String flag, String agent, String item, String crates, String shift,
                                         String date, Integer status, String action, String role) throws SQLException {
        return updateDelete(conn, flag, agent, item, crates, shift, date, status, action, role, null);
    }

    /**
     * ONLINE_DEMAND_UPDATE_DELETE_ENTRY(flag, agent, item, crates, shift, date, OUT status, action, role, pouches):
     * UPDATE 1, DELETE 2, 3 on a locked or frozen sheet, 0 when there is no such line.
     */
    public static ResultSet updateDelete(Connection conn, String flag, String agent, String item, String crates, String shift,
                                         String date, Integer status, String action, String role, String pouches) throws SQLException {
        if (columnsOnly(conn)) {
            return columns(7);
        }
        LocalDate day = day(date);
        shift = upper(shift);
        if (closed(conn, agent, day, shift)) {
            return out(7, 3);
        }
        String where = " WHERE AGENT_CODE = ? AND ITEM_NAME = ? AND DEMAND_DATE = ? AND SHIFT = ?";
        int result = 0;
        if ("UPDATE".equalsIgnoreCase(trim(action))) {
            // pouches stay as they are when the call gives none
            result = update(conn, "UPDATE DEMAND_ENTRY SET QTY = ?, POUCHES = COALESCE(?, POUCHES)" + where, number(crates),
                    pouches == null ? null : number(pouches), trim(agent), trim(item), Date.valueOf(day), shift);
        } else if ("DELETE".equalsIgnoreCase(trim(action))) {
            result = 2 * update(conn, "DELETE FROM DEMAND_ENTRY" + where, trim(agent), trim(item), Date.valueOf(day), shift);
        }
        return out(7, result);
    }

    /** ONLINE_DEMAND_FREEZE_PROC(type, agent, date, shift): freezes the agent's demand for that date and shift. */
    public static void freeze(Connection conn, Integer type, String agent, String date, String shift) throws SQLException {
        if (!columnsOnly(conn)) {
            update(conn, "MERGE INTO DEMAND_FREEZE KEY(AGENT_CODE, DEMAND_DATE, SHIFT) VALUES (?, ?, ?)", trim(agent), Date.valueOf(day(date)), upper(shift));
        }
    }

    /** DEMAND_SHEET_LOCK_UNLOCK(flag, date, shift, user, OUT status, action): LOCK 1, UNLOCK 2, anything else 0. */
    public static ResultSet lockUnlock(Connection conn, String flag, String date, String shift, String user, Integer status,
                                       String action) throws SQLException {
        if (columnsOnly(conn)) {
            return columns(5);
        }
        Date day = Date.valueOf(day(date));
        shift = upper(shift);
        if (shift != null && "LOCK".equalsIgnoreCase(trim(action))) {
            update(conn, "MERGE INTO DEMAND_SHEET_LOCK KEY(DEMAND_DATE, SHIFT) VALUES (?, ?, ?)", day, shift, trim(user));
            return out(5, 1);
        }
        if (shift != null && "UNLOCK".equalsIgnoreCase(trim(action))) {
            update(conn, "DELETE FROM DEMAND_SHEET_LOCK WHERE DEMAND_DATE = ? AND SHIFT = ?", day, shift);
            return out(5, 2);
        }
        return out(5, 0);
    }

    /** MORNING_EVENING_TIME_LOCKING(morning hours, minutes, evening hours, minutes): an empty hour clears that shift's lock. */
    public static void lockingTime(Connection conn, String morningHours, String morningMinutes, String eveningHours,
                                   String eveningMinutes) throws SQLException {
        if (!columnsOnly(conn)) {
            lockingTime(conn, "MORNING", morningHours, morningMinutes);
            lockingTime(conn, "EVENING", eveningHours, eveningMinutes);
        }
    }

    /** ONLINE_DEMAND_SUMMARY_PROC(type, date, shift or ALL, MILK or FP): each item of that kind summed over all agents. */
    public static ResultSet summary(Connection conn, Integer type, String date, String shift, String milkType) throws SQLException {
        SimpleResultSet result = columns("ITEM_NAME", "QTY", "POUCHES");
        if (columnsOnly(conn) || trim(shift) == null || trim(milkType) == null) {
            return result;
        }
        for (Map.Entry<String, int[]> item : sums(lines(conn, "D.DEMAND_DATE = ?", Date.valueOf(day(date))), shift, milkType).entrySet()) {
            result.addRow(item.getKey(), String.valueOf(item.getValue()[0]), String.valueOf(item.getValue()[1]));
        }
        return result;
    }

    /**
     * ONLINE_BOOTH_AGENT_AMOUNT_CALCULATION(type, agent, from, to, shift, milk type, summary): crates and
     * crates times rate per item between the dates; a null shift or milk type does not filter.
     */
    public static ResultSet amountCalculation(Connection conn, Integer type, String agent, String fromDate, String toDate,
                                              String shift, String milkType, String summaryType) throws SQLException {
        SimpleResultSet result = columns("QUALITY_CATEGORY_NAME", "QTY", "NET_AMOUNT");
        if (columnsOnly(conn)) {
            return result;
        }
        List<Object[]> lines = lines(conn, "D.AGENT_CODE = ? AND D.DEMAND_DATE BETWEEN ? AND ?", trim(agent),
                Date.valueOf(day(fromDate)), Date.valueOf(day(toDate)));
        for (Map.Entry<String, int[]> item : sums(lines, shift == null ? "ALL" : shift, milkType).entrySet()) {
            result.addRow(item.getKey(), String.valueOf(item.getValue()[0]), String.valueOf(item.getValue()[2]));
        }
        return result;
    }

    /** ONLINE_BOOTH_AGENT_FEEDING_STATUS(type, flag): the agents with no demand for today, by route and code. */
    public static ResultSet feedingStatus(Connection conn, Integer type, String flag) throws SQLException {
        SimpleResultSet result = columns("ROUTE_CODE", "AGENT_CODE", "AGENT_NAME");
        if (columnsOnly(conn)) {
            return result;
        }
        for (Object[] agent : query(conn, "SELECT ROUTE_CODE, LOGIN_NAME, AGENT_NAME FROM SECURITY_LOGIN L WHERE USER_TYPE = 'USER'"
                + " AND ROUTE_CODE IS NOT NULL AND NOT EXISTS (SELECT 1 FROM DEMAND_ENTRY D WHERE D.AGENT_CODE = L.LOGIN_NAME"
                + " AND D.DEMAND_DATE = ?) ORDER BY ROUTE_CODE, LOGIN_NAME", Date.valueOf(LocalDate.now()))) {
            result.addRow(agent);
        }
        return result;
    }

    // H2 calls each procedure on a column-list connection first, only to learn its result's columns.
    private static boolean columnsOnly(Connection conn) throws SQLException {
        return conn.getMetaData().getURL().startsWith("jdbc:columnlist:");
    }

    private static SimpleResultSet columns(String... names) {
        SimpleResultSet result = new SimpleResultSet();
        for (String name : names) {
            result.addColumn(name, Types.VARCHAR, 255, 0);
        }
        return result;
    }

    private static SimpleResultSet columns(int count) {
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = "P" + (i + 1);
        }
        return columns(names);
    }

    /** A one-row result of count columns whose last columns hold the OUT values. */
    private static ResultSet out(int count, Object... values) {
        SimpleResultSet result = columns(count);
        Object[] row = new Object[count];
        for (int i = 0; i < values.length; i++) {
            row[count - values.length + i] = values[i] == null ? null : String.valueOf(values[i]);
        }
        result.addRow(row);
        return result;
    }

    private static List<Object[]> query(Connection conn, String sql, Object... params) throws SQLException {
        try (PreparedStatement statement = prepare(conn, sql, params); ResultSet rs = statement.executeQuery()) {
            List<Object[]> rows = new ArrayList<>();
            int width = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                Object[] row = new Object[width];
                for (int i = 0; i < width; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                rows.add(row);
            }
            return rows;
        }
    }

    private static int update(Connection conn, String sql, Object... params) throws SQLException {
        try (PreparedStatement statement = prepare(conn, sql, params)) {
            return statement.executeUpdate();
        }
    }

    private static PreparedStatement prepare(Connection conn, String sql, Object... params) throws SQLException {
        PreparedStatement statement = conn.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }

    /** Saved lines with their quality: name, kind, rate, crates, pouches, shift; by priority. */
    private static List<Object[]> lines(Connection conn, String where, Object... params) throws SQLException {
        return query(conn, "SELECT Q.QUALITY_CATEGORY_NAME, Q.MILK_FP_LL, Q.RATE, D.QTY, D.POUCHES, D.SHIFT FROM DEMAND_ENTRY D"
                + " JOIN QUALITY_CATEGORY Q ON Q.QUALITY_CATEGORY_NAME = D.ITEM_NAME WHERE " + where + " ORDER BY Q.PRIORITY", params);
    }

    /** Crates of MILK items, all pouches, crates of FP and PRODUCT items. */
    private static String[] totals(List<Object[]> lines) {
        int[] totals = new int[3];
        for (Object[] line : lines) {
            totals["MILK".equalsIgnoreCase((String) line[1]) ? 0 : 2] += (Integer) line[3];
            totals[1] += (Integer) line[4];
        }
        return new String[]{String.valueOf(totals[0]), String.valueOf(totals[1]), String.valueOf(totals[2])};
    }

    /** Crates, pouches and amount per item of the lines in that shift (or ALL) and milk type (FP takes PRODUCT too; null takes all). */
    private static Map<String, int[]> sums(List<Object[]> lines, String shift, String milkType) {
        Map<String, int[]> sums = new LinkedHashMap<>();
        String type = upper(milkType);
        for (Object[] line : lines) {
            String kind = ((String) line[1]).toUpperCase();
            boolean ofType = type == null || type.equals(kind) || ("FP".equals(type) && "PRODUCT".equals(kind));
            if (ofType && ("ALL".equalsIgnoreCase(trim(shift)) || ((String) line[5]).equalsIgnoreCase(trim(shift)))) {
                int[] sum = sums.computeIfAbsent((String) line[0], name -> new int[3]);
                sum[0] += (Integer) line[3];
                sum[1] += (Integer) line[4];
                sum[2] += (Integer) line[3] * (Integer) line[2];
            }
        }
        return sums;
    }

    private static String quality(Connection conn, String item) throws SQLException {
        List<Object[]> found = query(conn, "SELECT QUALITY_CATEGORY_NAME FROM QUALITY_CATEGORY WHERE QUALITY_CATEGORY_NAME = ?", trim(item));
        return found.isEmpty() ? null : (String) found.get(0)[0];
    }

    /** The sheet for that date and shift is locked, or the agent's demand for it is frozen. */
    private static boolean closed(Connection conn, String agent, LocalDate day, String shift) throws SQLException {
        return !query(conn, "SELECT 1 FROM DEMAND_SHEET_LOCK WHERE DEMAND_DATE = ? AND SHIFT = ?", Date.valueOf(day), shift).isEmpty()
                || !query(conn, "SELECT 1 FROM DEMAND_FREEZE WHERE AGENT_CODE = ? AND DEMAND_DATE = ? AND SHIFT = ?", trim(agent), Date.valueOf(day), shift).isEmpty();
    }

    private static boolean pastLockingTime(Connection conn, String shift) throws SQLException {
        List<Object[]> lock = query(conn, "SELECT LOCK_TIME FROM DEMAND_TIME_LOCK WHERE SHIFT = ?", shift);
        return !lock.isEmpty() && LocalTime.now().isAfter(((java.sql.Time) lock.get(0)[0]).toLocalTime());
    }

    private static void lockingTime(Connection conn, String shift, String hours, String minutes) throws SQLException {
        if (trim(hours) == null) {
            update(conn, "DELETE FROM DEMAND_TIME_LOCK WHERE SHIFT = ?", shift);
        } else {
            update(conn, "MERGE INTO DEMAND_TIME_LOCK KEY(SHIFT) VALUES (?, ?)", shift,
                    java.sql.Time.valueOf(LocalTime.of(number(hours), number(minutes))));
        }
    }

    /** d-m-yyyy or d/m/yyyy, without zero padding. */
    private static LocalDate day(String date) throws SQLException {
        String[] parts = trim(date) == null ? new String[0] : trim(date).split("[-/]");
        if (parts.length != 3) {
            throw new SQLException("Conversion failed when converting date and/or time from character string: " + date);
        }
        return LocalDate.of(Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[0].trim()));
    }

    private static int number(String quantity) {
        return trim(quantity) == null ? 0 : Integer.parseInt(trim(quantity));
    }

    /** Trailing (and leading) spaces dropped; null for no text. */
    private static String trim(String text) {
        return text == null || text.trim().isEmpty() ? null : text.trim();
    }

    private static String upper(String text) {
        return trim(text) == null ? null : trim(text).toUpperCase();
    }
}
