/*
 * Holds a service name with its list of endpoints; the list reference is stored and returned
 * exactly as given.
 */
package io.lorlaria.core.client.hazelcast.discovery;

import java.util.List;

public class Service {

    private final String service;
    private final List<Endpoint> endpoints;

    public Service(String service, List<Endpoint> endpoints) {
        this.service = service;
        this.endpoints = endpoints;
    }

    public String getService() {
        return service;
    }

    public List<Endpoint> getEndpoints(){
        return endpoints;
    }
}
