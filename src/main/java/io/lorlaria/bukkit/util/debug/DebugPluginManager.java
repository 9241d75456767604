/*
 * Wraps an existing PluginManager and forwards every call to it unchanged, apart from callEvent.
 * callEvent records whether a cancellable event was already cancelled, dispatches it through the
 * wrapped manager, then prints the event name, the player or clicking entity, and the cancelled
 * state before and after to standard output. Events are printed only when they are cancellable and
 * linked to such an entity. Four forwarders are synchronized on this wrapper, which adds a lock of
 * its own on top of whatever the wrapped manager does.
 */
package io.lorlaria.bukkit.util.debug;

import java.io.File;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryInteractEvent;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerStatisticIncrementEvent;
import org.bukkit.permissions.Permissible;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginLoader;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.UnknownDependencyException;

public class DebugPluginManager implements PluginManager {

    /**
     * The real manager that does all the work; every method other than callEvent only delegates to
     * it.
     */
    private final PluginManager originalPluginManager;

    public DebugPluginManager(PluginManager originalPluginManager) {
        this.originalPluginManager = originalPluginManager;
    }

    @Override
    public void registerInterface(Class<? extends PluginLoader> loader) throws IllegalArgumentException {
        originalPluginManager.registerInterface(loader);
    }

    @Override
    public Plugin[] loadPlugins(File directory) {
        return originalPluginManager.loadPlugins(directory);
    }

    @Override
    public synchronized Plugin loadPlugin(File file) throws InvalidPluginException, UnknownDependencyException, InvalidDescriptionException {
        return originalPluginManager.loadPlugin(file);
    }

    @Override
    public synchronized Plugin getPlugin(String name) {
        return originalPluginManager.getPlugin(name);
    }

    @Override
    public synchronized Plugin[] getPlugins() {
        return originalPluginManager.getPlugins();
    }

    @Override
    public boolean isPluginEnabled(String name) {
        return originalPluginManager.isPluginEnabled(name);
    }

    @Override
    public boolean isPluginEnabled(Plugin plugin) {
        return originalPluginManager.isPluginEnabled(plugin);
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        originalPluginManager.enablePlugin(plugin);
    }

    @Override
    public void disablePlugins() {
        originalPluginManager.disablePlugins();
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        originalPluginManager.disablePlugin(plugin);
    }

    @Override
    public void clearPlugins() {
        originalPluginManager.clearPlugins();
    }

    /**
     * The capture before dispatch, the dispatch and the read after it must happen in this order to
     * show whether handlers changed the cancelled flag.
     */
    @Override
    public void callEvent(Event event) {
        Object who = null;
        // Stays false for events that are not cancellable; those are never printed because who
        // stays null.
        boolean before = false;
        if (event instanceof Cancellable) {
            before = ((Cancellable) event).isCancelled();
            if (event instanceof PlayerEvent) {
                // Player move and statistic increment events are never printed.
                if (!(event instanceof PlayerMoveEvent) && !(event instanceof PlayerStatisticIncrementEvent)) {
                    who = ((PlayerEvent) event).getPlayer();
                }
            } else if (event instanceof EntityDamageEvent) {
                // Damage events are printed only when the damaged entity is a Player.
                if (((EntityDamageEvent) event).getEntity() instanceof Player)
                    who = ((EntityDamageEvent) event).getEntity();
            } else if (event instanceof InventoryInteractEvent) {
                // getWhoClicked returns a HumanEntity, which need not be a Player, so printing
                // falls back to toString for it.
                who =  ((InventoryInteractEvent) event).getWhoClicked();
            }
        }

        // Dispatch goes to the wrapped manager, so listeners registered through either object all
        // run.
        originalPluginManager.callEvent(event);

        // who is set only inside the Cancellable branch, so the cast to Cancellable in the print
        // cannot fail.
        if (who != null) {
            String printWho;
            if (who instanceof Player) {
                printWho = ((Player) who).getName();
            } else {
                printWho = who.toString();
            }
            // Example: "[EventDebug] PlayerInteractEvent: Steve, false/true" means a handler
            // cancelled an event that was not cancelled before.
            System.out.println("[EventDebug] " + event.getEventName() + ": " + printWho + ", " + before + "/" + ((Cancellable) event).isCancelled());
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        originalPluginManager.registerEvents(listener, plugin);
    }

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin) {
        originalPluginManager.registerEvent(event, listener, priority, executor, plugin);
    }

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        originalPluginManager.registerEvent(event, listener, priority, executor, plugin, ignoreCancelled);
    }

    /**
     * Permission queries and changes forward without extra logic and act on the wrapped manager's
     * state.
     */
    @Override
    public Permission getPermission(String name) {
        return originalPluginManager.getPermission(name);
    }

    @Override
    public void addPermission(Permission perm) {
        originalPluginManager.addPermission(perm);
    }

    @Override
    public Set<Permission> getDefaultPermissions(boolean op) {
        return originalPluginManager.getDefaultPermissions(op);
    }

    @Override
    public void removePermission(Permission perm) {
        originalPluginManager.removePermission(perm);
    }

    @Override
    public void removePermission(String name) {
        originalPluginManager.removePermission(name);
    }

    @Override
    public void recalculatePermissionDefaults(Permission perm) {
        originalPluginManager.recalculatePermissionDefaults(perm);
    }

    @Override
    public void subscribeToPermission(String permission, Permissible permissible) {
        originalPluginManager.subscribeToPermission(permission, permissible);
    }

    @Override
    public void unsubscribeFromPermission(String permission, Permissible permissible) {
        originalPluginManager.unsubscribeFromPermission(permission, permissible);
    }

    @Override
    public Set<Permissible> getPermissionSubscriptions(String permission) {
        return originalPluginManager.getPermissionSubscriptions(permission);
    }

    @Override
    public void subscribeToDefaultPerms(boolean op, Permissible permissible) {
        originalPluginManager.subscribeToDefaultPerms(op, permissible);
    }

    @Override
    public void unsubscribeFromDefaultPerms(boolean op, Permissible permissible) {
        originalPluginManager.unsubscribeFromDefaultPerms(op, permissible);
    }

    @Override
    public Set<Permissible> getDefaultPermSubscriptions(boolean op) {
        return originalPluginManager.getDefaultPermSubscriptions(op);
    }

    @Override
    public Set<Permission> getPermissions() {
        return originalPluginManager.getPermissions();
    }

    @Override
    public boolean useTimings() {
        return originalPluginManager.useTimings();
    }
}
