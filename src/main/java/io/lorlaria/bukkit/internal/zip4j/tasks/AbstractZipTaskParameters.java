package io.lorlaria.bukkit.internal.zip4j.tasks;

import io.lorlaria.bukkit.internal.zip4j.model.Zip4jConfig;

/**
 * Abstract class for all task parameters
 */
public abstract class AbstractZipTaskParameters {
    /**
     * Zip 4 j config.
     */
    protected Zip4jConfig zip4jConfig;

    /**
     * Constructor that accepts a zip4j config.
     *
     * @param zip4jConfig the zip4j config
     */
    protected AbstractZipTaskParameters(Zip4jConfig zip4jConfig) {
        // Kept as given with no null check; subclasses read it through the protected field.
        this.zip4jConfig = zip4jConfig;
    }
}
