/*
 * Loads jar plugins from an addons directory through the server's plugin manager, as addons under
 * the given security manager. If a security manager is given, the class loader of each plugin
 * already present is first marked allowed or restricted. loadAddons then loads every jar and only
 * afterwards enables them. Before each of those calls it sets bypassNextPluginLoad, so that
 * onPluginLoadOrEnable, when called for that load or enable, lets it through; once
 * disablePluginLoading is set, any other load or enable stops the process. An AddonsLoadedEvent is
 * fired at the end, and the names of loaded addons are kept for getAddons.
 */
package io.lorlaria.bukkit.addons;

import com.sun.NativeSecurityManager;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.event.addons.AddonsLoadedEvent;
import io.lorlaria.bukkit.api.util.ReflectionUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.SimplePluginManager;

public class AddonsLoader {
    private final HBukkit hBukkit;
    private final File addonsDir;
    private final NativeSecurityManager securityManager;
    /**
     * Names of plugins returned by loadAddon; a repeated name is stored once.
     */
    private final Set<String> addons = new HashSet<>();
    /**
     * Set by loadAddons and never cleared in this class; from then on onPluginLoadOrEnable ends
     * the process unless a bypass is pending.
     */
    private boolean disablePluginLoading = false;
    /**
     * One-shot pass that onPluginLoadOrEnable consumes; loadAddons also clears it in finally
     * blocks, so a failed load cannot leave it set for a later, unrelated plugin.
     */
    private boolean bypassNextPluginLoad = false;

    public AddonsLoader(HBukkit hBukkit, File addonsDir, NativeSecurityManager securityManager) {
        this.hBukkit = hBukkit;
        this.addonsDir = addonsDir;
        this.securityManager = securityManager;
    }
    /**
     * Load all addons
     */
    public void loadAddons() {
        // Plugins present at this point are sorted by exact name: listed ones get allowed class
        // loaders and all others restricted ones.
        if (securityManager != null) {
            List<String> safePlugins = Arrays.asList("LorlariaBukkit",
                    "LorlariaBasics",
                    "LorlariaGame",
                    "Errata",
                    "LorlariaLobby",
                    "ProtocolLib",
                    "ViaVersion");

            for (Plugin plugin : hBukkit.getServer().getPluginManager().getPlugins()) {
                if (safePlugins.contains(plugin.getName())) {
                    securityManager.addAllowedLoader(plugin.getClass().getClassLoader());
                } else {
                    securityManager.addRestrictedLoader(plugin.getClass().getClassLoader());
                }
            }
        }

        try {
            if (securityManager != null) {
                // The server's own classes, found through the NMS MinecraftServer class, must stay
                // allowed; if that class is missing, the stack trace is printed and loading goes
                // on.
                securityManager.addAllowedLoader(Class.forName(ReflectionUtils.NMS_PACKAGE_NAME + "MinecraftServer")
                        .getClassLoader());
            }
        } catch (ClassNotFoundException exception) {
            exception.printStackTrace();
        }

        // Disable auto update of plugins
        try {
            // Clears SimplePluginManager's updateDirectory through reflection; passing null as the
            // target works because the field is static, and any failure is printed and ignored.
            Field f = SimplePluginManager.class.getDeclaredField(
                    "updateDirectory");
            f.setAccessible(true);
            f.set(null, null);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        hBukkit.getLogger().info("Load addons...");
        // Set before the directory is scanned, so every load or enable from here on needs a
        // pending bypass.
        disablePluginLoading = true;

        if (addonsDir.exists()) {
            // listFiles returns null on an I/O error, which the next check treats like an empty
            // directory.
            File[] addonFiles = addonsDir.listFiles(file -> file.isFile() && file.getName().endsWith(".jar"));
            if (addonFiles != null && addonFiles.length != 0) {
                List<Plugin> addonsPlugins = new ArrayList<>();
                // A jar that fails to load is logged and skipped, and the remaining jars still
                // load.
                for (File addonFile : addonFiles) {
                    try {
                        // Allow only plugin loading from security manager (for onLoad())
                        bypassNextPluginLoad = true;
                        addonsPlugins.add(this.loadAddon(addonFile));
                    } catch (Exception exception) {
                        hBukkit.getLogger()
                                .log(
                                        Level.WARNING, "Error while loading LorlariaBukkit addon "
                                                + "`" + addonFile.getName() + "`", exception);
                    } finally {
                        bypassNextPluginLoad = false;
                    }
                }

                // Enabling only starts after all jars are loaded, so every addon's load step runs
                // before any addon is enabled.
                for (Plugin addonPlugin : addonsPlugins) {
                    try {
                        // Allow only plugin loading from security manager (for onEnable())
                        bypassNextPluginLoad = true;
                        hBukkit.getServer().getPluginManager().enablePlugin(addonPlugin);
                    } catch (Exception exception) {
                        hBukkit.getLogger()
                                .log(
                                        Level.WARNING, "Error while enabling LorlariaBukkit addon "
                                                + "`" + addonPlugin.getName() + "`", exception);
                    } finally {
                        bypassNextPluginLoad = false;
                    }
                }
            } else {
                hBukkit.getLogger().warning("No addons.");
            }
        } else {
            hBukkit.getLogger().warning("No addons directory.");
        }

        // Fired in every case, even when there is no addons directory or no jar in it.
        hBukkit.getServer().getPluginManager().callEvent(new AddonsLoadedEvent());
    }

    /**
     * Load plugin addon
     */
    public Plugin loadAddon(File file)
            throws InvalidDescriptionException, InvalidPluginException {
        // High security is on only while the plugin manager loads the jar; the finally block turns
        // it off even when loading throws. A name is recorded only after a successful load.
        hBukkit.getLogger().info("Load LorlariaBukkit addon `" + file.getName() + "`...");

        Plugin plugin;
        if (securityManager != null) {
            securityManager.setHighSecurity(true);
        }
        try {
            plugin = hBukkit.getServer().getPluginManager().loadPlugin(file);
            if (securityManager != null) {
                securityManager.addRestrictedLoader(plugin.getClass().getClassLoader());
            }
        } finally {
            if (securityManager != null) {
                securityManager.setHighSecurity(false);
            }
        }
        this.addons.add(plugin.getName());
        return plugin;
    }

    /**
     * Read-only view over the live set, so it shows addons loaded after this call too.
     */
    public Set<String> getAddons() {
        return Collections.unmodifiableSet(this.addons);
    }

    /**
     * Does nothing until loadAddons sets disablePluginLoading. After that, a pending bypass is
     * consumed and lets exactly one call through; any other call runs System.exit(0), and if that
     * throws, the server is shut down instead.
     */
    public void onPluginLoadOrEnable() {
        if (this.disablePluginLoading) {
            if (bypassNextPluginLoad) {
                bypassNextPluginLoad = false;
            } else {
                try {
                    System.exit(0);
                } catch (Throwable t) {
                    Bukkit.getServer().shutdown();
                }
            }
        }
    }
}
