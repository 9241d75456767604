/*
 * View of a server type: the id of its server, descriptive text, maps, filters, priority,
 * restricted and enabled flags and a start strategy, with setters for everything except its own
 * id.
 */
package io.lorlaria.core.api.model.server;

import java.util.List;

public interface ServerTypeModel {

    String getId();
    String getServerId();
    String getName();
    String getDescription();
    String getProfiles();
    List<ServerMap> getMaps();
    List<String> getFilters();
    int getPriority();
    boolean isRestricted();
    boolean isEnabled();
    StartType getStartType();

    void setServerId(final String serverId);
    void setName(final String name);
    void setDescription(final String description);
    void setProfiles(final String profiles);
    void setMaps(final List<ServerMap> maps);
    void setFilters(final List<String> filters);
    void setPriority(final int priority);
    void setRestricted(final boolean restricted);
    void setEnabled(final boolean enabled);
    void setStartType(final StartType startType);

    /**
     * Map entry of a server type; its id can be read but not set through this interface.
     */
    interface ServerMap {
        String getId();
        String getName();
        boolean isRestricted();
        boolean isEnabled();

        void setName(final String name);
        void setRestricted(final boolean restricted);
        void setEnabled(final boolean enabled);
    }

    /**
     * Start strategies. CoreServerTypeModel stores the constant's name, so renaming a constant
     * changes the serialised data.
     */
    enum StartType {
        DYNAMIC,
        STATIC_BALANCED,
        STATIC
    }


}
