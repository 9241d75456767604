/*
 * Entry point that hands out a world's HWorld wrapper, the map downloader and the builder manager.
 * It also holds an allow-flight flag and a world-protocol event toggle that a plugin can set.
 */
package io.lorlaria.bukkit.api.world;

import io.lorlaria.bukkit.api.world.builder.HWorldBuilderManager;
import io.lorlaria.bukkit.api.world.downloader.HWorldDownloader;

import org.bukkit.World;
import org.bukkit.plugin.Plugin;

public interface HWorldManager {

    HWorldDownloader getWorldDownloader();

    HWorldBuilderManager getWorldBuilderManager();

    HWorld getHWorld(World world);

    boolean getAllowFlight();

    void setAllowFlight(boolean allow);

    void useWorldProtocolEvent(Plugin plugin, boolean useWorldProtocol);

    boolean useWorldProtocolEvent();
}
