/*
 * Replaces the plugin listing with a debug summary. Players without the plugin permission get the
 * server's unknown-command message, while non-player senders skip the check. Loaded plugins are
 * sorted into addons, internal plugins and visible external plugins. The summary then prints them
 * with the current date and time, the environment, a short host label and the server version with
 * build identifiers masked. The host label is computed on the first run and kept in a static field
 * for every later call and instance.
 */
package io.lorlaria.bukkit.command.overridden;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.addons.AddonsLoader;
import io.lorlaria.bukkit.api.server.ServerEnvironment;
import io.lorlaria.bukkit.api.util.text.DefaultTextThemes;
import io.lorlaria.bukkit.api.util.text.TextBuilder;
import io.lorlaria.core.api.player.Perm;
import io.lorlaria.core.api.text.ChatColor;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.spigotmc.SpigotConfig;

public class PluginsCommand implements CommandExecutor {
    private final HBukkit hBukkit;
    private final AddonsLoader addonsLoader;

    /**
     * Names match exactly and case-sensitively. Matching only hides a plugin from the external
     * list; an addon or "Lorlaria" plugin with a listed name is still shown.
     */
    private static final List<String> hiddenPlugins = new ArrayList<>();
    /**
     * Day first, with a 24-hour clock and seconds.
     */
    private static final DateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    /**
     * Null until the first run; afterwards it holds the host label for the life of the process.
     */
    private static String serverHostname;

    static {
        hiddenPlugins.add("WorldEdit");
        hiddenPlugins.add("FastAsyncWorldEdit");

        hiddenPlugins.add("ViaVersion");
        hiddenPlugins.add("ViaBackwards");
    }

    public PluginsCommand(HBukkit hBukkit, AddonsLoader addonsLoader) {
        this.hBukkit = hBukkit;
        this.addonsLoader = addonsLoader;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The cast is done only after the instanceof test, so console and other senders skip the
        // permission lookup entirely.
        if(sender instanceof Player && !this.hBukkit.getPlayerManager().getHPlayer((Player) sender).hasPermission(Perm.PLUGIN_COMMAND)) {
            sender.sendMessage(SpigotConfig.unknownCommandMessage);
            return false;
        }

        // These are hash maps, so each section's order follows hashing, not plugin names or load
        // order.
        Map<String, Plugin> internalPlugins = new HashMap<String, Plugin>();
        Map<String, Plugin> addonsPlugins = new HashMap<String, Plugin>();
        Map<String, Plugin> externalPlugins = new HashMap<String, Plugin>();

        for(Plugin plugin : this.hBukkit.getServer().getPluginManager().getPlugins()) {
            // The addon check comes first, so an addon whose name starts with "Lorlaria" is listed
            // under Addons.
            if(this.addonsLoader.getAddons().contains(plugin.getName())) {
                addonsPlugins.put(plugin.getName(), plugin);
            } else if(plugin.getName().startsWith("Lorlaria")) {
                internalPlugins.put(plugin.getName(), plugin);
            } else if(!PluginsCommand.hiddenPlugins.contains(plugin.getName())) {
                // Names in the hidden list are dropped here; they land in no section.
                externalPlugins.put(plugin.getName(), plugin);
            }
        }

        // Runs only once, because the result is stored in the static field below.
        if(PluginsCommand.serverHostname == null) {
            // Falls back to "unknown" when the local host can't be resolved; that value fails the
            // pattern below and is cached as is.
            StringBuilder hostname = new StringBuilder("unknown");
            try {
                hostname = new StringBuilder(InetAddress.getLocalHost().getHostName().toLowerCase());
            } catch (UnknownHostException e) {
                this.hBukkit.getLogger().log(Level.WARNING, "Unable to get hostname", e);
            }

            // Drop the domain suffix and list the remaining labels in reverse order
            if(hostname.toString().matches(".+\\.hysekai\\.[a-z]+")) {
                // The pattern only matches lowercase top-level labels, which holds because the
                // name was lowercased above. For example, "a.b.lorlaria.net" becomes "b.a".
                String[] hostnameParts = hostname.toString().split("\\.");
                // Rebuilt from the labels; for example, "c.b.a.x.tld" has 5 labels, so i runs from
                // 2 down to 0 and gives "a.b.c".
                hostname = new StringBuilder();
                // Starting at length - 3 skips the last two labels, "lorlaria" and the top-level
                // label.
                for(int i = hostnameParts.length - 3; i >= 0; i--) {
                    // A dot goes before every label except the first one written, which is the one
                    // at index length - 3.
                    if(i != hostnameParts.length - 3) {
                        hostname.append(".");
                    }
                    hostname.append(hostnameParts[i]);
                }
            }

            // Cached even when the pattern did not match, so a name without the expected suffix is
            // kept whole.
            PluginsCommand.serverHostname = hostname.toString();
        }

        String dateTime = PluginsCommand.dateFormatter.format(
                Calendar.getInstance(TimeZone.getTimeZone("Europe/Paris")).getTime()
        );

        TextBuilder text = new TextBuilder(DefaultTextThemes.COMMANDS);
        text.hr("Debug");

        text.list("Date: ").light(dateTime).nl();
        text.list("Environment: ").strong(
                this.hBukkit.getServerManager().getEnvironment() == ServerEnvironment.PRODUCTION ?
                        "Production " : "Development"
        ).nl();
        text.list("Server: ").info(PluginsCommand.serverHostname).nl();

        String mcVersion = this.hBukkit.getServer().getVersion();
        // Red plus italic; each masked part is followed by plain red, because a legacy colour code
        // clears italic, so the rest of the version goes back to non-italic red.
        String hiddenStyle = ChatColor.RED.toString() + ChatColor.ITALIC;
        // Masks the two hex build identifiers after "git-<word>-". For example, "git-Foo-1a2b-3c4d
        // rest" becomes "git-Foo-XXX-XXX rest".
        mcVersion = mcVersion.replaceAll(
                "(.*git-[a-zA-Z0-9]+-)[0-9a-f]+(-)[0-9a-f]+(.*)",
                "$1"+hiddenStyle+"XXX"+ChatColor.RED+"$2"+hiddenStyle+"XXX"+ChatColor.RED+"$3"
        );
        // Masks everything after the second number of the game version, so "(MC: 1.2.3)" becomes
        // "(MC: 1.2.X)". A version with only two parts, like "(MC: 1.2)", does not match and is
        // left unchanged.
        mcVersion = mcVersion.replaceAll(
                "(\\(MC: [0-9]+\\.[0-9]+\\.)[0-9\\.]+(\\))",
                "$1"+hiddenStyle+"X"+ChatColor.RED+"$2"
        );
        text.list("Minecraft version: ").color(ChatColor.RED).append(mcVersion).nl();

        text.list("External plugins: ");
        // Puts a separator before every name but the first; with no external plugins, the label is
        // printed with nothing after it.
        boolean first = true;
        for(Plugin plugin : externalPlugins.values()) {
            if(!first) {
                text.append(ChatColor.DARK_GRAY, ", ");
            } else {
                first = false;
            }
            text.append(ChatColor.AQUA, plugin.getName());
        }
        text.nl();

        text.list("Internal plugins:").nl();
        for(Plugin plugin : internalPlugins.values()) {
            // The version shown is the Implementation-Version from the manifest of the jar, read
            // through the package of the plugin's class.
            text.append("  ").list()
                    .append(ChatColor.LIGHT_PURPLE, plugin.getName()).append(" ")
                    .reset().italic().append(plugin.getClass().getPackage().getImplementationVersion()).nl();
        }

        // The addon section is left out when there are no addons. One addon goes on the label's
        // line, and several addons each get their own indented line.
        if(!addonsPlugins.isEmpty()) {
            text.list("Addons:");
            if(addonsPlugins.size() == 1) {
                Plugin addon = addonsPlugins.values().iterator().next();
                text.append(" ");
                text.append(ChatColor.RED, addon.getName()).append(" ")
                        .reset().italic().append(addon.getClass().getPackage().getImplementationVersion()).nl();
            } else {
                text.nl();
                for(Plugin plugin : addonsPlugins.values()) {
                    text.append("  ").list()
                            .append(ChatColor.RED, plugin.getName()).append(" ")
                            .reset().italic().append(plugin.getClass().getPackage().getImplementationVersion()).nl();
                }
            }
        }

        text.hr();

        sender.sendMessage(text.toString());

        return true;
    }
}
