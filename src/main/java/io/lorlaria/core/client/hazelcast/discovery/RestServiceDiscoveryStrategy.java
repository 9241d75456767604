/*
 * Each discoverNodes call makes one GET to the configured URL, parses the body into Service
 * records, and turns every endpoint of the matching service into a Hazelcast discovery node. Both
 * settings are read once, in the constructor, through the definitions in RestServiceProperties.
 * Nothing is cached between rounds, so the registry is asked again on every discovery.
 */
package io.lorlaria.core.client.hazelcast.discovery;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hazelcast.cluster.Address;
import com.hazelcast.logging.ILogger;
import com.hazelcast.spi.discovery.AbstractDiscoveryStrategy;
import com.hazelcast.spi.discovery.DiscoveryNode;
import com.hazelcast.spi.discovery.SimpleDiscoveryNode;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Finds the cluster members through a REST service registry. The discovery URL answers a JSON
 * array of services, e.g. [{"service":"lorlaria","endpoints":[{"host":"127.0.0.1","port":5701}]}];
 * the endpoints of the service named by the application scope become the discovery nodes.
 */
public class RestServiceDiscoveryStrategy extends AbstractDiscoveryStrategy {

    private static final int TIMEOUT_MILLIS = 5000;
    /**
     * Gson instances can be shared across threads, so one static instance serves every strategy.
     */
    private static final Gson GSON = new Gson();

    private final String applicationScope;
    private final String discoveryUrl;

    public RestServiceDiscoveryStrategy(DiscoveryNode discoveryNode, ILogger logger, Map<String, Comparable> properties) {
        super(logger, properties);
        // Read once here; later changes to the properties are not seen by this instance.
        this.applicationScope = getOrNull(RestServiceProperties.APPLICATION_SCOPE);
        this.discoveryUrl = getOrNull(RestServiceProperties.DISCOVERY_URL);
    }

    /**
     * An unreachable registry or an unreadable answer gives no nodes (and a warning), so the
     * member keeps trying on the next discovery round.
     */
    @Override
    public Iterable<DiscoveryNode> discoverNodes() {
        Service[] services;
        try {
            // Malformed JSON lands in the catch below, and so does valid JSON that is not an
            // array, since Gson throws a JsonSyntaxException, a subclass of JsonParseException.
            services = fetchServices();
        } catch (IOException | JsonParseException e) {
            getLogger().warning("Unable to read services from " + this.discoveryUrl + ": " + e.getMessage());
            return Collections.emptyList();
        }
        List<DiscoveryNode> nodes = new ArrayList<>();
        // Gson returns null for an empty body, so an empty answer gives no nodes and no warning.
        if (services == null) {
            return nodes;
        }
        for (Service service : services) {
            // The service name is compared exactly and case-sensitively: a scope of "lorlaria"
            // matches "lorlaria" but not "Lorlaria". Null array elements and services without
            // endpoints are skipped.
            if (service == null || !this.applicationScope.equals(service.getService()) || service.getEndpoints() == null) {
                continue;
            }
            for (Endpoint endpoint : service.getEndpoints()) {
                try {
                    // The Address constructor resolves the host, so a name that cannot be resolved
                    // throws UnknownHostException and only that endpoint is dropped. Endpoints
                    // listed twice give two nodes.
                    nodes.add(new SimpleDiscoveryNode(new Address(endpoint.getHost(), endpoint.getPort())));
                } catch (UnknownHostException e) {
                    getLogger().warning("Skipping unknown host " + endpoint.getHost() + ": " + e.getMessage());
                }
            }
        }
        return nodes;
    }

    private Service[] fetchServices() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(this.discoveryUrl).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("Accept", "application/json");
            int status = connection.getResponseCode();
            // Any status other than 200 becomes an IOException, which discoverNodes turns into an
            // empty round.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("discovery service answered " + status);
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return GSON.fromJson(reader, Service[].class);
            }
        } finally {
            connection.disconnect();
        }
    }
}
