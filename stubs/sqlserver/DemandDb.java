/*
 * Stand-in for the dairy's SQL Server database "demanddb", which can't be had here. An in-memory
 * H2 database in SQL Server mode holds the tables the app names and a few seed rows; the stored
 * procedures are the Java methods of DemandProcedures, registered with CREATE ALIAS; CONVERT and
 * VARCHAR are TSql's, so the app's T-SQL text runs unchanged. The app reaches it only through
 * DatabaseConnector's "demanddb.url" setting, which start() points here.
 */
package sqlserver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public final class DemandDb {

    public static final String URL = "jdbc:h2:mem:demanddb;MODE=MSSQLServer;DB_CLOSE_DELAY=-1;IGNORECASE=TRUE;BUILTIN_ALIAS_OVERRIDE=TRUE";
    public static final String USER = "demanddb";
    public static final String PASSWORD = "<PASSWORD>";

    private static final String[] SCHEMA = {
        "CREATE TABLE SECURITY_LOGIN(LOGIN_NAME VARCHAR(50) PRIMARY KEY, PASSWORD VARCHAR(50), USER_TYPE VARCHAR(10),"
            + " MOBILE_NO VARCHAR(15), ROUTE_CODE VARCHAR(10), AGENT_NAME VARCHAR(100))",
        "CREATE TABLE QUALITY_CATEGORY(QUALITY_CATEGORY_NAME VARCHAR(100) PRIMARY KEY, MILK_FP_LL VARCHAR(10),"
            + " STATUS CHAR(1), PRIORITY INT, RATE INT)",
        "CREATE TABLE ANNDROID_QUALITY_CATEGORY(QUALITY_CATEGORY_NAME VARCHAR(100), IMAGE_NAME VARCHAR(100))",
        "CREATE TABLE DEMAND_ENTRY(AGENT_CODE VARCHAR(50), ITEM_NAME VARCHAR(100), DEMAND_DATE DATE, SHIFT VARCHAR(10),"
            + " QTY INT, POUCHES INT, PRIMARY KEY(AGENT_CODE, ITEM_NAME, DEMAND_DATE, SHIFT))",
        "CREATE TABLE DEMAND_FREEZE(AGENT_CODE VARCHAR(50), DEMAND_DATE DATE, SHIFT VARCHAR(10), PRIMARY KEY(AGENT_CODE, DEMAND_DATE, SHIFT))",
        "CREATE TABLE DEMAND_SHEET_LOCK(DEMAND_DATE DATE, SHIFT VARCHAR(10), LOCKED_BY VARCHAR(50), PRIMARY KEY(DEMAND_DATE, SHIFT))",
        "CREATE TABLE DEMAND_TIME_LOCK(SHIFT VARCHAR(10) PRIMARY KEY, LOCK_TIME TIME)",
        "CREATE TABLE ANDROID_MOBILE_LIST(ROW_ID INT PRIMARY KEY, FEEDING_DATE DATETIME, CUSTOMER_NAME VARCHAR(100),"
            + " ITEM_DESCRIPTION VARCHAR(500), MOBILE_NO VARCHAR(10), MOBILE_ID VARCHAR(100), QUALITY VARCHAR(100),"
            + " QUANTITY DECIMAL(10,2), LOT_NO VARCHAR(100), CUSTOMER_ADDRESS VARCHAR(500), REMARKS VARCHAR(500),"
            + " ATTENDANT_NAME VARCHAR(100), ATTENDANT_MOBILE_NO VARCHAR(50), LOGIN_NAME VARCHAR(50))",

        "CREATE ALIAS VARCHAR FOR 'sqlserver.TSql.varchar'",
        "CREATE ALIAS CONVERT FOR 'sqlserver.TSql.convert'",
        "CREATE ALIAS ONLINE_SECURITY_LOGIN_CHECK FOR 'sqlserver.DemandProcedures.loginCheck'",
        "CREATE ALIAS ChangePasswordProc FOR 'sqlserver.DemandProcedures.changePassword'",
        "CREATE ALIAS ONLINE_DEMAND_ENTRY FOR 'sqlserver.DemandProcedures.demandEntry'",
        "CREATE ALIAS ONLINE_DEMAND_ENTRY_UPDATE_FOR_ZERO_QTY FOR 'sqlserver.DemandProcedures.zeroQuantity'",
        "CREATE ALIAS ONLINE_DEMAND_SEARCH_PROC FOR 'sqlserver.DemandProcedures.demandSearch'",
        "CREATE ALIAS ONLINE_DEMAND_SEARCH_PROC_ROW_BY_ROW FOR 'sqlserver.DemandProcedures.demandRowByRow'",
        "CREATE ALIAS ONLINE_DEMAND_NIL_REPEAT_PROC FOR 'sqlserver.DemandProcedures.nilRepeat'",
        "CREATE ALIAS ONLINE_DEMAND_UPDATE_DELETE_ENTRY FOR 'sqlserver.DemandProcedures.updateDelete'",
        "CREATE ALIAS ONLINE_DEMAND_FREEZE_PROC FOR 'sqlserver.DemandProcedures.freeze'",
        "CREATE ALIAS DEMAND_SHEET_LOCK_UNLOCK FOR 'sqlserver.DemandProcedures.lockUnlock'",
        "CREATE ALIAS MORNING_EVENING_TIME_LOCKING FOR 'sqlserver.DemandProcedures.lockingTime'",
        "CREATE ALIAS ONLINE_DEMAND_SUMMARY_PROC FOR 'sqlserver.DemandProcedures.summary'",
        "CREATE ALIAS ONLINE_BOOTH_AGENT_AMOUNT_CALCULATION FOR 'sqlserver.DemandProcedures.amountCalculation'",
        "CREATE ALIAS ONLINE_BOOTH_AGENT_FEEDING_STATUS FOR 'sqlserver.DemandProcedures.feedingStatus'",

        // agents 101-103 (USER with a route), operator 201, and an ADMIN
        "INSERT INTO SECURITY_LOGIN VALUES ('101','pass101','USER','9876500101','R1','RAMESH'),"
            + " ('102','pass102','USER','9876500102','R1','SURESH'), ('103','pass103','USER',NULL,'R2','MAHESH'),"
            + " ('201','pass201','USER','9876500201',NULL,'OPERATOR'), ('ADMIN','admin123','ADMIN','9876500000',NULL,'DAIRY ADMIN')",
        "INSERT INTO QUALITY_CATEGORY VALUES ('TONED MILK','MILK','Y',1,30), ('FULL CREAM MILK','MILK','Y',2,40),"
            + " ('DOUBLE TONED MILK','MILK','N',3,25), ('CURD','FP','Y',4,20), ('LASSI','FP','Y',5,15),"
            + " ('GHEE','PRODUCT','Y',6,300), ('CATTLE FEED','LL','Y',7,500)",
        "INSERT INTO ANNDROID_QUALITY_CATEGORY VALUES ('TONED MILK','toned.jpg'), ('CURD','curd.jpg'), ('TONED MILK','toned2.jpg')",
        "INSERT INTO ANDROID_MOBILE_LIST VALUES"
            + " (1,'2026-12-01 09:30:00','ramesh booth','morning milk','9000000001','m1','toned milk',10.50,'lot1','main road','regular','anil','9000000011','101'),"
            + " (2,'2026-12-02 10:00:00','common booth','fp items','9000000002','m2','curd',4.00,'lot2','bus stand','all agents','sunil','9000000012','COMMON'),"
            + " (3,'2026-12-03 08:15:00','suresh booth','evening milk','9000000003','m3','full cream milk',6.25,'lot3','market','new','vinod','9000000013','102')",
    };

    private DemandDb() {
    }

    /**
     * Creates the database, or empties and seeds it again, and points the app's "demanddb.url"
     * setting at it. Call it from code that runs inside Robolectric's sandbox, so that the sandbox
     * loads H2's driver.
     */
    public static void start() throws Exception {
        Class.forName("org.h2.Driver");
        try (Connection connection = connect(); Statement statement = connection.createStatement()) {
            statement.execute("DROP ALL OBJECTS");
            for (String sql : SCHEMA) {
                statement.execute(sql);
            }
        }
        System.setProperty("demanddb.url", URL);
    }

    public static Connection connect() throws SQLException {
        return DriverManager.getConnection(URL, USER, PASSWORD);
    }
}
