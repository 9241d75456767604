package io.lorlaria.bukkit.util;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.core.api.player.PlayerLoginHandshake;
import io.lorlaria.core.api.server.LoginMode;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

import us.myles.ViaVersion.api.Via;

public class DataSimulator implements Listener {

    private final HBukkit hBukkit;

    public DataSimulator(HBukkit hBukkit) {
        this.hBukkit = hBukkit;
    }

    /**
     * MONITOR runs last, so the login result read here is final.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerLogin(PlayerLoginEvent event) {
        // The join is scheduled as a delayed task on the main thread, using a handshake built
        // locally from fixed values, except the client protocol that ViaVersion reports (if
        // present), as a proxy would send it.
        int clientProtocol = hBukkit.getServer().getPluginManager().isPluginEnabled("ViaVersion") ? Via.getAPI().getPlayerVersion(event.getPlayer().getUniqueId()) : 48;
        if (event.getResult() == PlayerLoginEvent.Result.ALLOWED)
            hBukkit.getServer().getScheduler().scheduleSyncDelayedTask(hBukkit, () -> hBukkit.getPlayerManager().playerJoin(event.getPlayer(), new PlayerLoginHandshake(event.getPlayer().getUniqueId(), false, LoginMode.DEFAULT, clientProtocol, null)));
    }
}
