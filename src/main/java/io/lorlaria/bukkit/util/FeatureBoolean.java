/*
 * Keeps a feature on while at least one plugin has asked for it, counting each plugin once. The
 * optional callbacks run only on the switch itself: the enable callback when the first plugin
 * arrives, and the disable callback when the last one leaves. Repeated enables and unmatched
 * disables change nothing.
 */
package io.lorlaria.bukkit.util;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.Plugin;

public class FeatureBoolean {
    private final Set<Plugin> users = new HashSet<>();
    private boolean enabled;

    public void enable(Plugin plugin) {
        enable(plugin, null);
    }

    public void enable(Plugin plugin, Runnable onEnable) {
        if (users.add(plugin)) {
            if (users.size() == 1) {
                // The flag is set before the callback runs, so the callback already sees isEnabled
                // as true.
                enabled = true;
                if (onEnable != null) {
                    onEnable.run();
                }
            }
        }
    }

    public void disable(Plugin plugin) {
        disable(plugin, null);
    }

    public void disable(Plugin plugin, Runnable onDisable) {
        if (users.remove(plugin)) {
            if (users.size() == 0) {
                enabled = false;
                if (onDisable != null) {
                    onDisable.run();
                }
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }
}
