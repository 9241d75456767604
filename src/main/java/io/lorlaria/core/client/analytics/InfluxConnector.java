/*
 * Holds the connection settings and owns one InfluxDB client between init and close; writers take
 * that client from getInfluxDB. init must run before any write, and after close a new init opens a
 * fresh client with the same settings.
 */
package io.lorlaria.core.client.analytics;

import io.lorlaria.bukkit.internal.influxdb.InfluxDB;
import io.lorlaria.bukkit.internal.influxdb.InfluxDBFactory;

/**
 * Connection to the InfluxDB that stores the analytics. Points are written in batches, to the
 * database given here.
 */
public class InfluxConnector {

    private final String url;
    private final String user;
    private final String password;
    private final String database;

    private InfluxDB influxDB;

    public InfluxConnector(String url, String user, String password, String database) {
        this.url = url;
        this.user = user;
        this.password = password;
        this.database = database;
    }

    /**
     * Opens the client. No request is made here, so an unreachable server only shows on the
     * first write.
     */
    public void init() {
        this.influxDB = InfluxDBFactory.connect(this.url, this.user, this.password);
        this.influxDB.setDatabase(this.database);
        // Batching is switched on at open time, so points written through this client are
        // buffered, and close is what flushes the last batch.
        this.influxDB.enableBatch();
    }

    /**
     * Flushes the pending batch and closes the client. Safe to call before init.
     */
    public void close() {
        if (this.influxDB != null) {
            this.influxDB.close();
            // Clearing the field means a second close does nothing.
            this.influxDB = null;
        }
    }

    /**
     * Null before init and after close.
     */
    public InfluxDB getInfluxDB() {
        return this.influxDB;
    }
}
