/*
 * A host and port pair filled by Gson from each element of a service's endpoints array; neither
 * value is checked.
 */
package io.lorlaria.core.client.hazelcast.discovery;

/**
 * One address of a service: a host and a port.
 */
public class Endpoint {

    private final String host;
    private final int port;

    public Endpoint(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
