package io.lorlaria.core.client.analytics;

import io.lorlaria.core.client.analytics.model.Country;

import java.net.InetAddress;
import java.util.Optional;

/**
 * Analytics core responsible for gather information regarding players or nodes and saving it to the database.
 */
public class AnalyticsCore {
    private InfluxConnector connector;

    /**
     * Called to initialize the Influx connector for data collecting. The address, user, password and
     * database come from the system properties io.lorlaria.analytics.url, .user, .password and .database.
     */
    public void initialize() {
        connector = new InfluxConnector(System.getProperty("io.lorlaria.analytics.url", "http://ip:8086"),
                System.getProperty("io.lorlaria.analytics.user", "username"),
                System.getProperty("io.lorlaria.analytics.password", "password"),
                System.getProperty("io.lorlaria.analytics.database", "database"));
        connector.init();
    }

    /**
     * Safe to call before initialize, when no connector exists yet.
     */
    public void close() {
        if (connector != null)
            connector.close();
    }

    /**
     * Always empty, whatever the address.
     */
    public Optional<Country> getCountry(InetAddress address) {
        return Optional.empty();
    }

    /**
     * Null until initialize has been called.
     */
    public InfluxConnector getConnector() {
        return connector;
    }
}
