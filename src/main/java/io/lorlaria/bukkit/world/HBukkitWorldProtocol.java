/*
 * Listens to outgoing login and respawn packets through ProtocolLib and lets plugins change the
 * dimension a player is told about. For each such packet it fires an
 * AsyncPlayerJoinWorldProtocolEvent carrying the player and the packet's dimension, then writes
 * the event's dimension back into the packet before it is sent. The constructor registers the
 * listener, and disable() unregisters it.
 */
package io.lorlaria.bukkit.world;

import com.comphenix.packetwrapper.WrapperPlayServerLogin;
import com.comphenix.packetwrapper.WrapperPlayServerRespawn;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.injector.server.TemporaryPlayer;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.event.protocol.world.AsyncPlayerJoinWorldProtocolEvent;

import org.bukkit.Bukkit;

public class HBukkitWorldProtocol extends PacketAdapter {

    public HBukkitWorldProtocol(final HBukkit plugin) {
        // LOWEST priority runs this listener before higher-priority ones, which therefore see the
        // rewritten dimension.
        super(plugin, ListenerPriority.LOWEST,
              new PacketType[] {
                  PacketType.Play.Server.LOGIN,
                  PacketType.Play.Server.RESPAWN,
                  PacketType.Play.Server.MAP_CHUNK
              });
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    public void disable() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    @Override
    public void onPacketSending(final PacketEvent event) {
        final var packetType = event.getPacketType();

        // Packets addressed to ProtocolLib's TemporaryPlayer objects, used before a real Player
        // exists, are passed through untouched.
        if (event.getPlayer() instanceof TemporaryPlayer) {
            return;
        }

        if (packetType == PacketType.Play.Server.LOGIN) {
            final var packet = new WrapperPlayServerLogin(event.getPacket());

            final var _event = new AsyncPlayerJoinWorldProtocolEvent(event.getPlayer(),
                                                                         AsyncPlayerJoinWorldProtocolEvent.Dimension.byId(packet.getDimension()));

            Bukkit.getPluginManager().callEvent(_event);

            // Whatever dimension handlers leave on the event replaces the packet's value; an
            // unchanged event writes back the same id.
            packet.setDimension(_event.getDimension().getId());
        } else if (packetType == PacketType.Play.Server.RESPAWN) {
            final var packet = new WrapperPlayServerRespawn(event.getPacket());

            final var _event = new AsyncPlayerJoinWorldProtocolEvent(event.getPlayer(),
                    AsyncPlayerJoinWorldProtocolEvent.Dimension.byId(packet.getDimension()));

            Bukkit.getPluginManager().callEvent(_event);

            packet.setDimension(_event.getDimension().getId());
        }
    }

}
