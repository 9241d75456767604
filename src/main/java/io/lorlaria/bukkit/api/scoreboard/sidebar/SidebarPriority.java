package io.lorlaria.bukkit.api.scoreboard.sidebar;

import lombok.Getter;

/**
 * Define priority for sidebar addons
 * <p>
 * Sidebar addons are sorted by these then in the order they have been registered
 *
 */
public enum SidebarPriority {

    /**
     * Slots rise from 0 to 4 in declaration order. Addons with the same slot keep their
     * registration order.
     */
    FIRST(0),
    TOP(1),
    NORMAL(2),
    BOTTOM(3),
    LAST(4);

    @Getter
    private final int slot;

    SidebarPriority(int slot) {
        this.slot = slot;
    }

}
