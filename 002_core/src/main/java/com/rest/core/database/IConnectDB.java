/*
 * Contract for opening a JDBC connection and reading back the current one.
 */
package com.rest.core.database;

import java.sql.SQLException;

public interface IConnectDB {    

    java.sql.Connection connect() throws SQLException ;
    java.sql.Connection getConnect();

}
