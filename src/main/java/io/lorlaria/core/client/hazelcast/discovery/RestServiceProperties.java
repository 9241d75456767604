/*
 * Declares the two string settings, keyed "application-scope" and "discovery-url" in the discovery
 * configuration, that RestServiceDiscoveryStrategy reads with getOrNull. The false flag marks
 * neither one as optional.
 */
package io.lorlaria.core.client.hazelcast.discovery;

import com.hazelcast.config.properties.PropertyDefinition;
import com.hazelcast.config.properties.PropertyTypeConverter;
import com.hazelcast.config.properties.SimplePropertyDefinition;

/**
 * Properties of the REST discovery strategy: the name of the service whose endpoints are the
 * cluster members, and the address that lists the services.
 */
public final class RestServiceProperties {

    public static final PropertyDefinition APPLICATION_SCOPE =
            new SimplePropertyDefinition("application-scope", false, PropertyTypeConverter.STRING);

    public static final PropertyDefinition DISCOVERY_URL =
            new SimplePropertyDefinition("discovery-url", false, PropertyTypeConverter.STRING);

    private RestServiceProperties() {
    }
}
