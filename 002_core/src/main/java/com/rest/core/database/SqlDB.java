/*
 * Holds connection settings and opens a single JDBC connection, reusing it while it stays open,
 * with a bounded number of retries. It also prepares statements on that connection. One of the
 * settings overloads must run before connect or prepareStatement, because dbRetry is unboxed in
 * the retry loop. prepareStatement goes through connect. As a Subject, the class sends each
 * observer a message built from the stored sql text.
 */
package com.rest.core.database;

import com.rest.core.observers.IObserver;
import com.rest.core.observers.Subject;

import java.sql.SQLException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SqlDB extends Subject implements IConnectDB {
    private static final Logger LOGGER = LoggerFactory.getLogger(SqlDB.class.getName());
	private java.sql.Connection con;
	private String sql;

	public void settings(Properties fileConfig) {
		dbClass = fileConfig.getProperty("db.class");
		dbName = fileConfig.getProperty("db.name");
		dbUrl = fileConfig.getProperty("db.Url");
		dbUsername = fileConfig.getProperty("db.username");
		dbPassword = fileConfig.getProperty("db.password");
		// Throws NumberFormatException when db.retry is missing or is not an integer.
		dbRetry = Integer.parseInt( fileConfig.getProperty("db.retry"));
	}

	public void settings(String dbClass, String dbName, String dbUrl, String user, String password,
			int retryIfIssueConnection) {
		this.dbClass = dbClass;
		this.dbName = dbName;
		this.dbUrl = dbUrl;
		this.dbUsername = user;
		this.dbPassword = password;
		this.dbRetry = retryIfIssueConnection;
	}

	public SqlDB() {		
		attach(new com.rest.core.Logger());
	}
	
	private String dbClass;
    private String dbName;
    private String dbUrl;
    private String dbUsername;
    private String dbPassword;
    private Integer dbRetry;

	/**
	 * A null connection, or one whose isClosed check throws, counts as closed, so connect makes
	 * another attempt.
	 */
	protected boolean isClosed() {
		if (getConnect() != null) {
			try {
				return getConnect().isClosed();
			} catch (Exception e) {
				System.out.println("exception isClosed " + e.getMessage());
				return true;
			}
		} else {
			return true;
		}

	}

	@Override
	public java.sql.Connection connect() {

		// retry until the connection is open or the configured attempts are used up
		for (int loop = 0; isClosed() && loop < dbRetry; loop++) {

			try {
				// The URL is dbUrl and dbName joined with nothing between them. A failed attempt
				// is only logged. With dbRetry 3 and two failures, success on the third attempt
				// ends the loop. With dbRetry 0, nothing is tried and con is returned as it is.
				con = new Connection(dbClass, dbUrl+dbName, dbUsername, dbPassword);
			} catch (Exception e) {
				LOGGER.error("Exception: " + e.getMessage());
			}

		}

		return con;
	}


    
	@Override
	public java.sql.Connection getConnect() {
		return con;
	}

	/**
	 * Each failure becomes an IllegalStateException: either no connection after the retries, or a
	 * SQLException wrapped with the sql text. The sql field is left unchanged.
	 */
	public java.sql.PreparedStatement prepareStatement(String sql) {
		java.sql.Connection cnn;
		java.sql.PreparedStatement pst = null;
		cnn = connect();
		if (cnn == null) {
			throw new IllegalStateException("Cannot connect to " + dbUrl + dbName);
		}
		try {
			pst = cnn.prepareStatement(sql);
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot prepare statement: " + sql, e);
		}
		return pst;
	}

    @Override
    public void notifyAllObserver() {
		// The message uses the field set by setSql, not the text passed to prepareStatement.
		for ( IObserver observer : listIObservers) {
	        observer.update("On SqlServer, "+   getSql());
    }
	
	}

    public String getSql() {
        return sql;
    }

    

    public void setSql(String sql) {
        this.sql = sql;
    }

}
