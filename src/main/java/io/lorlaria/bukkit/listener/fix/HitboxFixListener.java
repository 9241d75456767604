/*
 * Registers a ProtocolLib packet adapter for client use-entity packets, at lowest priority, as
 * soon as the listener is built. The constructor is its only hookup, so no Bukkit event handlers
 * are involved.
 */
package io.lorlaria.bukkit.listener.fix;

import com.comphenix.packetwrapper.WrapperPlayClientUseEntity;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import io.lorlaria.bukkit.HBukkit;

import org.bukkit.event.Listener;

/**
 * Watches entity attack packets; currently does not alter them.
 */
public class HitboxFixListener implements Listener {

    public HitboxFixListener(HBukkit hBukkit) {
        ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(hBukkit, ListenerPriority.LOWEST,
                PacketType.Play.Client.USE_ENTITY) {
            @Override
            public void onPacketSending(PacketEvent event) {
                // Filters to use-entity packets, then wraps the packet and keeps only attack
                // actions; past both checks nothing is done.
                if (event.getPacketType() != PacketType.Play.Client.USE_ENTITY) return;
                WrapperPlayClientUseEntity useEntity = new WrapperPlayClientUseEntity(event.getPacket());
                if (!useEntity.getType().equals(EnumWrappers.EntityUseAction.ATTACK)) return;
            }
        });
    }
}
