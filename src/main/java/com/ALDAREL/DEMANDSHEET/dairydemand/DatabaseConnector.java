package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.os.StrictMode;
import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DatabaseConnector {

    String userName = "demanddb";
    String password = "<PASSWORD>";


    // establish a connection to the SQL Server database through the jTDS driver; a failure is
    // thrown on with its cause, so that the caller reports it
    public Connection openConnection() {

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection connection = null; // manages connection
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();

            connection = DriverManager.getConnection(System.getProperty("demanddb.url", "jdbc:jtds:sqlserver://203.0.113.10//demanddb;"), userName,
                    password);


        } // end try

        catch (IllegalAccessException e) {
            Log.i("ERROR11", e.toString());
            throw new IllegalStateException(e.toString(), e);
        } catch (InstantiationException e) {
            Log.i("ERROR12", e.toString());
            throw new IllegalStateException(e.toString(), e);
        } catch (ClassNotFoundException e) {
            Log.i("ERROR13", e.toString());
            throw new IllegalStateException(e.toString(), e);
        } catch (SQLException e) {
            Log.i("ERROR14", e.toString());
            throw new IllegalStateException(e.toString(), e);
        } catch (Exception e) {
            Log.i("ERROR35", e.toString());
            throw new IllegalStateException(e.toString(), e);
        }
        return connection; // return connection
    }

    // closes each JDBC object that was opened, ignoring a failure to close
    static void close(AutoCloseable... resources) {
        for (AutoCloseable resource : resources) {
            try {
                if (resource != null) resource.close();
            } catch (Exception ignored) {
            }
        }
    }

}
