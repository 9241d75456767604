/*
 * View of a server definition, with getters for identity, display and lobby settings and its
 * server types, plus setters for everything except the id, which has no setter here.
 */
package io.lorlaria.core.api.model.server;

import java.util.List;

public interface ServerModel {

    String getId();
    String getName();
    String getIcon();
    int getSlot();
    String getDescription();
    List<String> getDevelopers();
    String getShop();
    String getLobbyLocation();
    boolean isVip();
    List<ServerTypeModel> getTypes();

    void setName(final String name);
    void setIcon(final String icon);
    void setSlot(final int slot);
    void setDescription(final String description);
    void setDevelopers(final List<String> developers);
    void setShop(final String shop);
    void setLobbyLocation(final String location);
    void setVip(final boolean vip);
    void setTypes(final List<ServerTypeModel> types);

}
