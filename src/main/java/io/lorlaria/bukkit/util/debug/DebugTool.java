/*
 * Switches on debugging once: it replaces CraftServer's pluginManager field with a
 * DebugPluginManager that wraps the current manager, then registers a DebugPacketListener with
 * ProtocolLib. The reflective class and field are looked up once when the class loads. If that
 * lookup fails, the RuntimeException thrown makes class initialization fail.
 */
package io.lorlaria.bukkit.util.debug;

import com.comphenix.protocol.ProtocolLibrary;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.util.ReflectionUtils;

import java.lang.reflect.Field;

import org.bukkit.Bukkit;

public class DebugTool {

    private static final Class<?> craftServerClass;
    private static final Field pluginManagerField;
    /**
     * Set before any work is done and never reset, so an attempt that throws partway is not
     * retried.
     */
    private static boolean debugListenerRegistered = false;

    static {
        try {
            craftServerClass = Class.forName(ReflectionUtils.OBC_PACKAGE_NAME + "CraftServer");
            pluginManagerField = craftServerClass.getDeclaredField("pluginManager");
            pluginManagerField.setAccessible(true);
        } catch (ClassNotFoundException | NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 事件调试
     */
    public static boolean registerEventDebug() {
        // Later calls return false without doing anything; only the first call installs the
        // wrapper and the listener.
        if (debugListenerRegistered) return false;
        debugListenerRegistered = true;

        // Wraps whatever manager is current at this moment, so the wrapper forwards to it.
        DebugPluginManager debugPluginManager = new DebugPluginManager(Bukkit.getServer().getPluginManager());

        // Reflection
        Object craftServer = craftServerClass.cast(Bukkit.getServer());
        try {
            pluginManagerField.set(craftServer, debugPluginManager);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

        // Register debug listener
        DebugPacketListener debugListener = new DebugPacketListener(HBukkit.get());
        // Counting starts at once; the listener's constructor has already scheduled its reporting
        // task.
        ProtocolLibrary.getProtocolManager().addPacketListener(debugListener);

        return true;
    }


}
