/*
 * Holds JDBC connection settings and keeps one connection per instance, reopening it when it is
 * missing, invalid or closed. One of the settings overloads must run before connect, or the retry
 * count is null. prepareStatement calls connect every time, so each statement reuses the live
 * connection or triggers a reconnect. Listener events bracket each connect call.
 */
package com.rest.core.database;

import com.rest.core.events.DatabaseEventListener;

import java.sql.SQLException;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SqlDB {

    private static final Logger LOGGER = LoggerFactory.getLogger(SqlDB.class.getName());
    /**
     * One single-thread executor is shared by every instance to run network-timeout handling.
     */
    private static final ExecutorService NETWORK_TIMEOUT_EXECUTOR = Executors.newSingleThreadExecutor();

    private String dbClass;
    private String dbName;
    private String dbUrl;
    private String dbUsername;
    private String dbPassword;
    private Integer dbRetry;
    private java.sql.Connection con;

    public void settings (Properties fileConfig) {
        this.dbClass = fileConfig.getProperty("db.class");
        this.dbName = fileConfig.getProperty("db.name");
        this.dbUrl = fileConfig.getProperty("db.Url");
        this.dbUsername = fileConfig.getProperty("db.username");
        this.dbPassword = fileConfig.getProperty("db.password");
        // A missing or non-numeric db.retry makes parseInt throw NumberFormatException.
        this.dbRetry = Integer.parseInt(fileConfig.getProperty("db.retry"));
    }

    public void settings (String dbClass, String dbName, String dbUrl, String user, String password, int retryIfIssueConnection) {
        this.dbClass = dbClass;
        this.dbName = dbName;
        this.dbUrl = dbUrl;
        this.dbUsername = user;
        this.dbPassword = password;
        this.dbRetry = retryIfIssueConnection;
    }

    protected boolean isClosed () {
        if (getConnect() != null) {
            try {
                // A timeout of 0 means the validity check has no time limit. An invalid connection
                // counts as closed, so connect will reopen it.
                if (!getConnect().isValid(0)) { return true; }
                return getConnect().isClosed();
            } catch (SQLException e) {
                System.out.println("SQLException 'isClosed' with message " + e);
                return true;
            }
        }
        return true;
    }

    public java.sql.Connection connect () {
        // The loop stops as soon as the connection is valid. With dbRetry 3, two failures and then
        // a success take three attempts. A dbRetry of 0 makes no attempt. Failures are only
        // logged.
        for (int loop = 0; isClosed() && loop < dbRetry; loop++) {
            try {
                DatabaseEventListener.getEvent().beforeConnect(dbUrl + dbName, dbUsername);
                con = new Connection(dbClass, (dbUrl+dbName), dbUsername, dbPassword);
                // Network operations on this connection time out after 5000 ms.
                con.setNetworkTimeout(NETWORK_TIMEOUT_EXECUTOR, 5000);
            } catch (Exception e) {
                LOGGER.error( "Exception: "+ e.getMessage() );
            }
        }
        // This runs even after every attempt failed, so the listener may receive null or a closed
        // connection.
        DatabaseEventListener.getEvent().afterConnect(dbUrl + dbName, dbUsername, con);
        return con;
    }

    public java.sql.Connection getConnect () { return con; }

    public java.sql.PreparedStatement prepareStatement (String sql) {
        java.sql.Connection cnn = connect();
        // A failed connect becomes an unchecked exception here, so callers never get a null
        // statement.
        if (cnn == null) { throw new IllegalStateException("Cannot connect to " + dbUrl + dbName); }
        java.sql.PreparedStatement pst = null;
        try {
            pst = cnn.prepareStatement(sql);
        } catch (SQLException e) { throw new IllegalStateException("Cannot prepare statement: " + sql, e); }
        return pst;
    }
}
