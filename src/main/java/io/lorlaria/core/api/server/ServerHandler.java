/*
 * Contract for looking up and saving server records by name, counting connected players per
 * server, name prefix or network, and reacting to server creation and closing.
 */
package io.lorlaria.core.api.server;

import java.util.Collection;
import java.util.List;

public interface ServerHandler {

    Collection<ServerData> getServers();

    ServerData getServerData(String name);

    void save(ServerData data);

    boolean isFetchData();

    int getNetworkConnected();

    int getServersConnected(List<String> serverNames);

    int getServerConnected(String serverName);

    int getLimboConnected();

    void onServerCreate(String serverName, String host, int port);

    void onServerClose(String serverName);
}
