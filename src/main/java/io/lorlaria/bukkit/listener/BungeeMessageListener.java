/*
 * Bridges this server and a proxy over the "HProxy" plugin-message channel. Incoming bytes are
 * decoded by ProxyProtocol into an HProxyPacket, which then calls back into the matching handle
 * overload of this listener, so each packet type gets its own handler. Outgoing packets are
 * encoded the same way and sent through a player's connection, because a plugin message needs a
 * connected player to carry it.
 */
package io.lorlaria.bukkit.listener;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import com.google.gson.Gson;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.nms.NMS;
import io.lorlaria.bukkit.player.HBukkitPlayer;
import io.lorlaria.core.api.proxy.HProxyPacket;
import io.lorlaria.core.api.proxy.ProxyPacketHandler;
import io.lorlaria.core.api.proxy.ProxyProtocol;
import io.lorlaria.core.api.proxy.packet.ExecuteCommandProxyPacket;
import io.lorlaria.core.api.proxy.packet.PlaySoundProxyPacket;
import io.lorlaria.core.api.proxy.packet.PlayerServerDataPacket;

import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class BungeeMessageListener extends ProxyPacketHandler implements PluginMessageListener {

    private static final Gson gson = new Gson();

    private final HBukkit hBukkit;

    public BungeeMessageListener(HBukkit hBukkit) {
        this.hBukkit = hBukkit;
    }

    @Override
    public void onPluginMessageReceived(String channel, Player player, byte[] message) {
        // Messages on any other registered channel are ignored here.
        if (!channel.equals("HProxy")) return;
        try {
            ByteArrayDataInput in = ByteStreams.newDataInput(message);
            HProxyPacket msg = ProxyProtocol.readMessage(in);
            // Double dispatch: the decoded packet chooses which of the handle overloads below
            // runs.
            msg.handle(this);
        } catch (Exception exception) {
            hBukkit.getLogger().log(Level.WARNING, "Unknown HProxy message!", exception);
        }
    }

    public void sendMessage(Player playerBridge, HProxyPacket msg) {
        // When useData is false nothing is sent, and the caller is not told.
        if (!hBukkit.useData()) return;
        try {
            ByteArrayDataOutput out = ByteStreams.newDataOutput();
            ProxyProtocol.writeMessage(out, msg);
            playerBridge.sendPluginMessage(hBukkit, "HProxy", out.toByteArray());
        } catch (IOException exception) {
            // Encoding failures are rethrown unchecked, so callers see them as runtime exceptions.
            throw new RuntimeException(exception);
        }
    }

    @Override
    public void handle(ExecuteCommandProxyPacket msg) {
        // The command runs as the console sender, so no player's permissions limit it.
        Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), msg.getCommand());
    }

    @Override
    public void handle(PlaySoundProxyPacket msg) {
        HBukkitPlayer hPlayer = hBukkit.getPlayerManager().getHPlayer(msg.getPlayerId());
        // Players the player manager cannot find are skipped without error.
        if (hPlayer != null) {
            Player player = hPlayer.getPlayer();
            // The sound packet is built at the player's current location and sent only to that
            // player, so nobody else hears it.
            Object packet = NMS.getProtocolAccess().createPlayServerNamedSoundEffectPacket(player.getLocation(), msg.getSound(), msg.getVolume(), msg.getPitch());
            NMS.getPlayerAccess().sendPacket(player, packet);
        }
    }

    @Override
    public void handle(PlayerServerDataPacket msg) {
        hBukkit.getPlayerManager().getHPlayer(msg.getPlayerId());
    }
}
