/*
 * Tells Hazelcast's discovery SPI how to build the REST-based discovery strategy and which
 * configuration properties it accepts. Hazelcast asks this factory for the strategy class and for
 * property definitions, then calls newDiscoveryStrategy with the node, logger and configured
 * property values.
 */
package io.lorlaria.core.client.hazelcast.discovery;

import com.hazelcast.config.properties.PropertyDefinition;
import com.hazelcast.logging.ILogger;
import com.hazelcast.spi.discovery.DiscoveryNode;
import com.hazelcast.spi.discovery.DiscoveryStrategy;
import com.hazelcast.spi.discovery.DiscoveryStrategyFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class RestServiceDiscoveryStrategyFactory implements DiscoveryStrategyFactory {

    /**
     * Hazelcast reads this list to know which discovery properties the strategy accepts. The
     * wrapper stops callers from changing the shared static list.
     */
    private static final Collection<PropertyDefinition> PROPERTY_DEFINITIONS = Collections.unmodifiableCollection(
        Arrays.asList(
            RestServiceProperties.APPLICATION_SCOPE, RestServiceProperties.DISCOVERY_URL
        )
    );

    @Override
    public Class<? extends DiscoveryStrategy> getDiscoveryStrategyType() {
        return RestServiceDiscoveryStrategy.class;
    }

    @Override
    public DiscoveryStrategy newDiscoveryStrategy(DiscoveryNode discoveryNode, ILogger logger, Map<String, Comparable> properties) {
        return new RestServiceDiscoveryStrategy(discoveryNode, logger, properties);
    }

    @Override
    public Collection<PropertyDefinition> getConfigurationProperties() {
        return PROPERTY_DEFINITIONS;
    }
}
