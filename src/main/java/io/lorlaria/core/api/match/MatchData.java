/*
 * Read and write view of one match: its server, id, state, player counts, accessibility, creation
 * time and string filters, plus name and filter lookups built from them. Creation time has a
 * getter but no setter here.
 */
package io.lorlaria.core.api.match;

import io.lorlaria.core.api.i18n.type.I18nStringMessageType;
import io.lorlaria.core.api.server.ServerData;

import java.util.Collection;
import java.util.Set;

public interface MatchData {

    String getName();

    boolean hasFilter(String filter);

    boolean hasFilters(Collection<String> filters);

    String getFilter(String filterName);

    String getGame();

    String getMode();

    String getMap();

    ServerData getServerData();

    int getId();

    I18nStringMessageType getState();

    int getPlayers();

    int getMaxPlayers();

    boolean isAccessible();

    Set<String> getFilters();

    long getCreatedAt();


    void setServerData(ServerData serverData);

    void setId(int id);

    void setState(I18nStringMessageType state);

    void setPlayers(int players);

    void setMaxPlayers(int maxPlayers);

    void setAccessible(boolean accessible);

    void setFilters(Set<String> filters);

}
