/*
 * Contract for choosing lobby servers, implemented by CoreHubManager, where oldServerName names a
 * server to exclude.
 */
package io.lorlaria.core.api.hub;

import io.lorlaria.core.api.server.ServerData;

import java.util.List;

public interface HubManager {

    List<ServerData> getHubs();
    List<ServerData> getHubs(String oldServerName);
    List<ServerData> getRawHubs();
    ServerData getBestHub();
    ServerData getBestHub(String oldServerName);
    
}
