/*
 * Counts ProtocolLib play packets in both directions for each player name and packet type,
 * cancelled ones included, and logs a summary about every five seconds. handlePacket updates the
 * counters and a repeating scheduler task reports and clears them. Both touch the nested map only
 * while holding packetGroupLock. Listening at MONITOR priority means the cancellation flag read is
 * the one left after other listeners have run.
 */
package io.lorlaria.bukkit.util.debug;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import io.lorlaria.bukkit.HBukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class DebugPacketListener extends PacketAdapter {

    /**
     * Player name, then packet type, then counters; the inner maps and counters are created lazily
     * by AutoCreateHashMap.get.
     */
    private final AutoCreateHashMap<String, AutoCreateHashMap<PacketType, PacketTypeGroup>> packetGroups = new AutoCreateHashMap<>();
    private final Object packetGroupLock = new Object();
    /**
     * Start of the current reporting window; only the scheduler task reads or writes it.
     */
    private long lastFlushTime = System.currentTimeMillis();

    public DebugPacketListener(Plugin plugin) {
        super(plugin, ListenerPriority.MONITOR, getTypes());
        // Runs every tick and reports once at least 5000 ms have passed. The task is owned by
        // HBukkit.get(), not by the plugin passed in.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(HBukkit.get(), () -> {
            long currentTime = System.currentTimeMillis();
            long diffTime = currentTime - lastFlushTime;
            // Example: when 5050 ms have passed the header reads "/5s", because of integer
            // division.
            if (diffTime >= 5000) {
                lastFlushTime = currentTime;

                synchronized (packetGroupLock) {
                    try {
                        // The early return still runs the finally block, and lastFlushTime has
                        // already been moved forward, so an empty window simply restarts.
                        if (packetGroups.isEmpty()) return;
                        StringBuilder builder = new StringBuilder("Packets player /").append(diffTime / 1000).append("s");
                        for (Map.Entry<String, AutoCreateHashMap<PacketType, PacketTypeGroup>> playerEntry : packetGroups.entrySet()) {
                            builder.append("\n").append(playerEntry.getKey()).append(":");
                            for (Map.Entry<PacketType, PacketTypeGroup> packetEntry : playerEntry.getValue().entrySet()){
                                builder.append("\n").append(" - ").append(packetEntry.getKey()).append(" = ");
                                builder.append(packetEntry.getValue().count);
                                if (packetEntry.getValue().cancelled != 0) {
                                    builder.append(" (").append(packetEntry.getValue().cancelled).append(" cancelled)");
                                }
                            }
                        }
                        HBukkit.get().getLogger().info(builder.toString());
                    } finally {
                        // Clearing in finally resets the counts even when building or logging the
                        // summary throws, so each report covers one window only.
                        packetGroups.clear();
                    }
                }
            }
        }, 1L, 1L);
    }

    @SuppressWarnings("deprecation")
    private static Collection<PacketType> getTypes() {
        List<PacketType> result = new ArrayList<>();
        result.addAll(PacketType.Play.Client.getInstance().values());
        result.addAll(PacketType.Play.Server.getInstance().values());
        return result;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        handlePacket(event);
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        handlePacket(event);
    }

    private void handlePacket(PacketEvent event) {
        synchronized (packetGroupLock) {
            // Keyed by player name, so counts for a player who reconnects under the same name are
            // merged within one window.
            AutoCreateHashMap<PacketType, PacketTypeGroup> packetGroup = packetGroups.get(event.getPlayer().getName(), k -> new AutoCreateHashMap<>());
            PacketTypeGroup typeGroup = packetGroup.get(event.getPacketType(), k -> new PacketTypeGroup());
            typeGroup.count++;
            // Cancelled packets are also counted in count; cancelled is a subset.
            if (event.isCancelled()) typeGroup.cancelled++;
        }
    }

    public static class PacketTypeGroup {
        public int count;
        public int cancelled;
    }
}
