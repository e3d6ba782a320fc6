package com.rest.core.redis;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import redis.clients.jedis.Jedis;

public class RedisTest {

    private static final String PASSWORD = "test-secret";

    private Process server;
    private Jedis jedis;

    @BeforeClass
    public void startRedis() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new ProcessBuilder("redis-server", "--port", String.valueOf(port), "--bind", "127.0.0.1",
                "--requirepass", PASSWORD, "--save", "", "--appendonly", "no")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        for (int i = 0; jedis == null; i++) {
            try {
                Jedis client = new Jedis("127.0.0.1", port);
                client.auth(PASSWORD);
                jedis = client;
            } catch (Exception notYet) {
                if (i > 100) throw notYet;
                Thread.sleep(100);
            }
        }
        new Redis().settings("127.0.0.1", port, PASSWORD, 2);
    }

    @AfterClass(alwaysRun = true)
    public void stopRedis() throws Exception {
        if (jedis != null) jedis.close();
        server.destroy();
        server.waitFor();
    }

    private Set<String> keys() {
        return new TreeSet<>(jedis.keys("*"));
    }

    @Test
    public void cachesAreClearedByPattern() {
        for (String key : List.of("user:7", "order:17", "user:8", "Sponsor:5", "user:5", "a:1", "b:2", "c:3", "ChangeLog:x", "Changes")) {
            jedis.set(key, "v");
        }
        Redis redis = new Redis();

        redis.clearCache(7);
        assertEquals(keys(), Set.of("order:17", "user:8", "Sponsor:5", "user:5", "a:1", "b:2", "c:3", "ChangeLog:x", "Changes"));
        redis.clearCacheSponsor(5);
        assertEquals(keys(), Set.of("order:17", "user:8", "user:5", "a:1", "b:2", "c:3", "ChangeLog:x", "Changes"));
        redis.clearCache(List.of("1", "2"));
        assertEquals(keys(), Set.of("order:17", "user:8", "user:5", "c:3", "ChangeLog:x", "Changes"));
        redis.clearCacheChanglog();
        assertEquals(keys(), Set.of("order:17", "user:8", "user:5", "c:3", "Changes"));

        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            redis.getAll();
        } finally {
            System.setErr(err);
        }
        for (String key : keys()) {
            assertTrue(log.toString().contains("key : " + key), log.toString());
        }

        redis.clearAllCache();
        assertTrue(keys().isEmpty());
    }
}
