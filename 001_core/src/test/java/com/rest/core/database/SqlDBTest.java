/*
 * Checks that SqlDB connects through settings, wraps connections and statements in this package's
 * types, runs statements on an in-memory H2 database, and reports each step to observers of the
 * shared database event handler. Before each test the message list is cleared and the observer is
 * attached; afterwards the observer is detached. The unreachable case shows the retry count and
 * the final failure message.
 */
package com.rest.core.database;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.rest.core.DatabaseEventHandling;
import com.rest.core.events.DatabaseEventListener;
import com.rest.core.observers.IObserverApi;
import com.rest.core.request.AbsRequest;
import com.rest.core.response.Response;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class SqlDBTest {

    private final List<String> messages = new ArrayList<>();
    /**
     * Collects only the text messages; the request and response update is ignored.
     */
    private final IObserverApi observer = new IObserverApi() {
        public void update(AbsRequest request, Response response) { }
        public void update(String message) { messages.add(message); }
    };

    private DatabaseEventHandling events() {
        return (DatabaseEventHandling) DatabaseEventListener.getEvent();
    }

    @BeforeMethod
    public void attach() {
        // The list is cleared first because the field persists across test methods of the same
        // instance.
        messages.clear();
        events().attach(observer);
    }

    @AfterMethod(alwaysRun = true)
    public void deattach() {
        events().deattach(observer);
    }

    @Test
    public void statementsRunOnTheDatabaseAndAreReported() throws Exception {
        Properties settings = new Properties();
        settings.setProperty("db.class", "org.h2.Driver");
        settings.setProperty("db.name", "pets");
        // The url and the name are joined, so the report reads jdbc:h2:mem:pets.
        settings.setProperty("db.Url", "jdbc:h2:mem:");
        settings.setProperty("db.username", "sa");
        settings.setProperty("db.password", "");
        settings.setProperty("db.retry", "2");
        SqlDB db = new SqlDB();
        db.settings(settings);

        java.sql.Connection connection = db.connect();
        // The unqualified Connection and PreparedStatement are this package's wrappers, not the
        // java.sql interfaces.
        assertTrue(connection instanceof Connection);
        assertEquals(messages, List.of("On SqlServer, Connecting to 'jdbc:h2:mem:pets' by user 'sa'"));

        java.sql.PreparedStatement create = db.prepareStatement("CREATE TABLE pet (id INT, name VARCHAR(20))");
        assertTrue(create instanceof PreparedStatement);
        assertFalse(create.execute());
        java.sql.PreparedStatement insert = db.prepareStatement("INSERT INTO pet VALUES (?, ?)");
        insert.setInt(1, 1);
        insert.setString(2, "Rex");
        assertEquals(insert.executeUpdate(), 1);
        ResultSet rows = db.prepareStatement("SELECT name FROM pet WHERE id = 1").executeQuery();
        assertTrue(rows.next());
        assertEquals(rows.getString("name"), "Rex");

        // Each prepared statement is reported once, with its SQL text and the ? placeholders left
        // unfilled.
        assertEquals(messages.subList(1, messages.size()), List.of(
                "On SqlServer, CREATE TABLE pet (id INT, name VARCHAR(20))",
                "On SqlServer, INSERT INTO pet VALUES (?, ?)",
                "On SqlServer, SELECT name FROM pet WHERE id = 1"));
        // Invalid SQL surfaces as an IllegalStateException instead of an SQLException.
        expectThrows(IllegalStateException.class, () -> db.prepareStatement("SELEC name FROM pet"));

        List<Object> prepared = new ArrayList<>();
        // A proxy around the real connection records every Statement it creates, which lets the
        // test count them.
        java.sql.Connection counting = (java.sql.Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {java.sql.Connection.class}, (proxy, method, args) -> {
                    Object result = method.invoke(connection, args);
                    if (result instanceof java.sql.Statement) prepared.add(result);
                    return result;
                });
        new PreparedStatement(counting, "INSERT INTO pet VALUES (2, 'Tom')", new String[] {"ID"}).close();
        // The constructor that takes generated-key columns prepares exactly one statement, and
        // close closes that statement.
        assertEquals(prepared.size(), 1);
        assertTrue(((java.sql.Statement) prepared.get(0)).isClosed());
        connection.close();
    }

    @Test
    public void unreachableDatabaseIsRetriedAndReportedAsFailed() {
        SqlDB db = new SqlDB();
        // With a retry count of 3, connecting is reported three times and then the failure message
        // follows.
        db.settings("org.h2.Driver", "pets", "jdbc:nothing:", "sa", "", 3);

        // A failed connect returns null, and any later prepareStatement throws
        // IllegalStateException.
        assertNull(db.connect());
        assertEquals(messages, List.of(
                "On SqlServer, Connecting to 'jdbc:nothing:pets' by user 'sa'",
                "On SqlServer, Connecting to 'jdbc:nothing:pets' by user 'sa'",
                "On SqlServer, Connecting to 'jdbc:nothing:pets' by user 'sa'",
                "On SqlServer, Connection failed"));
        expectThrows(IllegalStateException.class, () -> db.prepareStatement("SELECT 1"));
    }
}
