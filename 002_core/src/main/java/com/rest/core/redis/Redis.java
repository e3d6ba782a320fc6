/*
 * Keeps one Jedis client and runs cache maintenance on a Redis server: flushing everything,
 * listing keys, and deleting keys that end in a numeric id, with Sponsor and ChangeLog variants.
 * Host, port, password and retry count are static, so they are shared by every instance and must
 * be set through settings before connect. Each maintenance method first calls connect, which
 * retries with a pause between attempts, then works through getJedis and disconnects.
 */
package com.rest.core.redis;

import java.util.List;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public class Redis {
    private Jedis jedis  = null;
    protected static Redis instant = null;
    private static final Logger LOGGER = LoggerFactory.getLogger(Redis.class.getName());
    private static Integer retry;
    private static String host;
    private static Integer port;
    private static String password;
    /**
     * Connect and socket timeout handed to Jedis in milliseconds: 120 * 1000 = 120000, which is
     * two minutes.
     */
    private static int timeout = 120 * 1000;

    public void settings(String host, Integer port, String password) {
        setHost(host);
        setPort(port);
        setPassword(password);
    }
    
    public void settings(String host, Integer port, String password, Integer retry) {
        settings(host, port, password);
        setRetry(retry);
    }
    
    public static GenericObjectPoolConfig getPoolConfig() {
        GenericObjectPoolConfig jedisPoolConfig = new GenericObjectPoolConfig();
        jedisPoolConfig.setTestOnReturn(true);
        jedisPoolConfig.setMaxIdle(400);
        jedisPoolConfig.setTestWhileIdle(true);
        jedisPoolConfig.setMaxTotal(400);
        jedisPoolConfig.setMaxWaitMillis(120000L);
        return jedisPoolConfig;
    }
    
    public static String getHost() {
        return host;
    }
    
    public static void setHost(String host) {
        Redis.host = host;
    }
    
    public static Integer getPort() {
        return port;
    }
    
    public static void setPort(Integer port) {
        Redis.port = port;
    }
    
    public static String getPassword() {
        return password;
    }
    
    public static void setPassword(String password) {
        Redis.password = password;
    }
    
    public static Integer getRetry() {
        return retry;
    }
    
    public static void setRetry(Integer retry) {
        Redis.retry = retry;
    }

    /**
     * True only while the current client fails isConnected and fewer than getRetry attempts have
     * been made; retry is unboxed here, so it must be set first.
     */
    public boolean isRetry(int count) {
        if (!(isConnected()) && (count < getRetry())) {
            return true;
        }

        return false;
    }

    private void sleep(int seconds){
        try {
            LOGGER.info(String.format("wait in %d seconds", seconds));
            Thread.sleep(seconds * 1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Stops as soon as a ping succeeds or the retry count runs out. With retry 3 and no server,
     * three attempts are made, each followed by a 60-second sleep, and the method returns without
     * throwing. If the client already answers PONG, no attempt is made.
     */
    public void connect() {
        for(int start = 0; isRetry(start); start ++)
        {
            LOGGER.info("Connecting to Redis ....");
            try {
                setJedis(new Jedis(getHost(), getPort(), timeout, timeout));
                getJedis().auth(getPassword());
                LOGGER.info("Connect to redis successfully");
            } catch (Exception e) {
                LOGGER.warn(e.getMessage());

                if(getJedis() != null){
                    disconnect();
                }

                sleep(60);
            }
        }
    }

    /**
     * Counts as live only when a client exists, reports that it is connected, and answers PING
     * with PONG in any letter case; any exception counts as not connected.
     */
    private boolean isConnected(){
        try {
            if (getJedis() == null){
                return false;
            }

            LOGGER.info("JEDIS PING : " + getJedis().ping());
            if (!getJedis().isConnected()){
                return false;
            }

            return getJedis().ping().equalsIgnoreCase("PONG");
        } catch(Exception e) {
            LOGGER.info("JEDIS Connection error : " + e);
            return false;
        }
    }

    public void disconnect() {
        if (getJedis() != null) {
            getJedis().disconnect();
        }
    }

    public void clearAllCache() {
        connect();
        LOGGER.info("Redis clear all cache");
        // The finally block disconnects even when FLUSHALL throws, and the exception still
        // propagates.
        try {
            getJedis().flushAll();
        } finally {
            disconnect();
        }
    }

    public void getAll() {
        connect();
        LOGGER.info("get all key");
        getJedis().keys("*").forEach((key) -> {
            LOGGER.info(String.format("key : %s", key));
        });
        disconnect();
    }

    public void clearCache(int id) {
        connect();
        LOGGER.info(String.format("get all key with id : %s", id));
        // KEYS narrows the set to keys ending in the id, and the regex then drops keys where the
        // id is the tail of a longer number: for id 12, User12 and 12 match, but User112 does not.
        getJedis().keys("*" + id).stream().filter((key) -> key.matches("(.*\\D)?" + id)).forEach((key) -> {
            LOGGER.info(String.format("Redis deleting key : %s", key));
            getJedis().del(key);
        });
        disconnect();
    }

    public void clearCacheSponsor(int id) {
        connect();
        // Uses the same matching as clearCache(int), but the key must start with Sponsor: for id
        // 7, Sponsor:7 and Sponsor7 match, but Sponsor17 does not.
        getJedis().keys("Sponsor*" + id).stream().filter((key) -> key.matches("Sponsor(.*\\D)?" + id)).forEach((key) -> {
            LOGGER.info(String.format("Redis deleting Sponsor with key : %s", key));
            getJedis().del(key);
        });
        disconnect();
    }

    /**
     * Each id must parse as an int, or NumberFormatException ends the loop; each clearCache(int)
     * call runs its own connect and disconnect.
     */
    public void clearCache(List<String> listId) {
        connect();
        
        for (String id : listId) {
            clearCache(Integer.parseInt(id));
        }

        disconnect();
    }

    /**
     * Deletes every key starting with ChangeLog, with no id filter.
     */
    public void clearCacheChanglog() {
        connect();

        getJedis().keys("ChangeLog*").forEach((key) -> {
            LOGGER.info(String.format("Redis deleting ChangeLog with key : %s", key));
            getJedis().del(key);
        });

        disconnect();
    }

    public Jedis getJedis() {
        return jedis;
    }

    public void setJedis(Jedis jedis) {
        this.jedis = jedis;
    }
}
