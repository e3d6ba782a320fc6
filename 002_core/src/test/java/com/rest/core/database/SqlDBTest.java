package com.rest.core.database;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.rest.core.Logger;
import com.rest.core.events.IStatementEventListener;
import com.rest.core.events.StatementEventListener;
import com.rest.core.observers.IObserver;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.testng.annotations.Test;

public class SqlDBTest {

    @Test
    public void statementsRunOnTheDatabaseAndFireTheRegisteredEvents() throws Exception {
        List<String> events = new ArrayList<>();
        StatementEventListener.register((IStatementEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IStatementEventListener.class}, (proxy, method, args) -> {
                    PreparedStatement statement = (PreparedStatement) args[0];
                    Object result = args.length > 1 ? args[args.length - 1] : null;
                    events.add(method.getName() + " " + statement.getSql() + (result instanceof ResultSet ? " rows" : result == null ? "" : " " + result));
                    return null;
                }));
        SqlDB db = new SqlDB();
        db.settings("org.h2.Driver", "shop", "jdbc:h2:mem:", "sa", "", 2);

        java.sql.Connection connection = db.connect();
        assertTrue(connection instanceof Connection);
        java.sql.PreparedStatement create = db.prepareStatement("CREATE TABLE item (id INT, name VARCHAR(20))");
        assertTrue(create instanceof PreparedStatement);
        create.execute();
        java.sql.PreparedStatement insert = db.prepareStatement("INSERT INTO item VALUES (?, ?)");
        insert.setInt(1, 1);
        insert.setString(2, "cup");
        assertEquals(insert.executeUpdate(), 1);
        ResultSet rows = db.prepareStatement("SELECT name FROM item WHERE id = 1").executeQuery();
        assertTrue(rows.next());
        assertEquals(rows.getString(1), "cup");

        assertEquals(events, List.of(
                "beforeExecute CREATE TABLE item (id INT, name VARCHAR(20))",
                "afterExecute CREATE TABLE item (id INT, name VARCHAR(20)) false",
                "beforeExecuteUpdate INSERT INTO item VALUES (?, ?)",
                "afterExecuteUpdate INSERT INTO item VALUES (?, ?) 1",
                "beforeExecuteQuery SELECT name FROM item WHERE id = 1",
                "afterExecuteQuery SELECT name FROM item WHERE id = 1 rows"));

        List<Object> prepared = new ArrayList<>();
        java.sql.Connection counting = (java.sql.Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {java.sql.Connection.class}, (proxy, method, args) -> {
                    Object result = method.invoke(connection, args);
                    if (result instanceof java.sql.Statement) prepared.add(result);
                    return result;
                });
        new PreparedStatement(counting, "INSERT INTO item VALUES (2, 'pot')", new String[] {"ID"}).close();
        assertEquals(prepared.size(), 1);
        assertTrue(((java.sql.Statement) prepared.get(0)).isClosed());
        connection.close();

        SqlDB unreachable = new SqlDB();
        unreachable.settings("org.h2.Driver", "shop", "jdbc:nothing:", "sa", "", 2);
        assertNull(unreachable.connect());
        expectThrows(IllegalStateException.class, () -> unreachable.prepareStatement("SELECT 1"));
    }

    @Test
    public void observersGetTheSql() {
        SqlDB db = new SqlDB();
        assertEquals(db.isExistedObserver(new Logger()), Integer.valueOf(0));
        List<String> messages = new ArrayList<>();
        IObserver observer = messages::add;
        db.attach(observer);
        db.setSql("SELECT 1");

        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            db.notifyAllObserver();
        } finally {
            System.setErr(err);
        }
        assertEquals(messages, List.of("On SqlServer, SELECT 1"));
        assertTrue(log.toString().contains("INFO com.rest.core.Logger - On SqlServer, SELECT 1"), log.toString());

        db.deattach(observer);
        db.notifyAllObserver();
        assertEquals(messages.size(), 1);
    }
}
