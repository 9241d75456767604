/*
 * Collects particle requests between flushes and then sends each player at most MAX_PARTICLE_COUNT
 * of them that lie in range. Requests for everyone go into a table of 12-block cells keyed by
 * truncated x and z; other requests are grouped by their PlayerCollection. flush first checks each
 * valid online player against their own cell and the eight around it, then checks each member of
 * every stored collection against that collection's particles. bufferize and flush share
 * bufferLock, and both buffers are cleared in flush's finally block even when sending throws.
 */
package io.lorlaria.bukkit.effect.particle;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Multimap;
import com.google.common.collect.Table;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.effect.particle.ParticleBuilder;
import io.lorlaria.bukkit.api.effect.particle.ParticleType;
import io.lorlaria.bukkit.api.player.PlayerCollection;
import io.lorlaria.bukkit.nms.NMS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class ParticleBuffer {

    /**
     * These are the player's own cell and its eight neighbours, so about 36 by 36 blocks are
     * searched. A buffered everyone-particle outside that area is not sent, even if its radius
     * would reach the player.
     */
    private static final int[][] AROUND_DIRS = new int[][]{
            { 0, 0},
            {-1, 0},
            { 1, 0},
            { 0,-1},
            { 0, 1},
            {-1,-1},
            {-1, 1},
            { 1,-1},
            { 1, 1},
    };

    /**
     * Uses integer cast then division, which truncates toward zero. Cell 0 therefore spans x from
     * just above -12 to just below 12, twice the width of the others.
     */
    private static final int BUFFER_CHUNK_SIZE = 12;
    private static final int MAX_PARTICLE_COUNT = 300;

    private final HBukkitParticleManager particleManager;

    /**
     * The row key is the x cell and the column key is the z cell. Height and world are not part of
     * the key.
     */
    private final Table<Integer, Integer, List<BufferedParticle>> bufferEveryone = HashBasedTable.create();
    private final Multimap<PlayerCollection, BufferedParticle> bufferOther = ArrayListMultimap.create();
    /**
     * A reused Location that getLocation(Location) fills with each player's position before
     * isInRange runs.
     */
    private final Location locationsCache = new Location(null, 0, 0, 0);

    /**
     * Counts requests since the last flush. It is incremented after the lock is released and reset
     * in flush.
     */
    private int buffersSize;

    private final Object bufferLock = new Object();

    public ParticleBuffer(HBukkitParticleManager particleManager) {
        this.particleManager = particleManager;
    }

    public void bufferize(ParticleBuilder particle, Location location, PlayerCollection players) {
        // Create fresh
        int radiusSquared = particle.getRadius() * particle.getRadius();
        BufferedParticle bufferedParticle = createBufferedParticle(particle, location, radiusSquared);

        // Buffer until the next flush
        synchronized (bufferLock) {
            if (players.hasEveryone()) {
                // For example, x = -5 and z = 30 go to cell (0, 2).
                List<BufferedParticle> particles = bufferEveryone.get((int) location.getX() / BUFFER_CHUNK_SIZE, (int) location.getZ() / BUFFER_CHUNK_SIZE);
                if (particles == null)
                    bufferEveryone.put((int) location.getX() / BUFFER_CHUNK_SIZE, (int) location.getZ() / BUFFER_CHUNK_SIZE, particles = new ArrayList<>());
                particles.add(bufferedParticle);
            } else {
                bufferOther.put(players, bufferedParticle);
            }
        }

        // Flush maybe
        if (++buffersSize > 1000)
            HAPI.getServerManager().getExecutorService().execute(this::flush);
    }

    public void flush() {
        if (buffersSize == 0)
            return;

        synchronized (bufferLock) {
            try {
                // Handle everyone's particles
                for (Player player : Bukkit.getOnlinePlayers()) {
                    // Invalid players are skipped, but the buffers are still cleared at the end.
                    if (!player.isValid()) {
                        continue;
                    }

                    player.getLocation(locationsCache);

                    int chunkX = (int) locationsCache.getX() / BUFFER_CHUNK_SIZE;
                    int chunkZ = (int) locationsCache.getZ() / BUFFER_CHUNK_SIZE;

                    flushForPlayer(player, chunkX, chunkZ);
                }

                // Handle others particles
                if (!bufferOther.isEmpty()) {
                    // Every player of a collection gets a separate budget of 300. These particles
                    // are not filtered by cells, only by isInRange.
                    for (Map.Entry<PlayerCollection, Collection<BufferedParticle>> entry : bufferOther.asMap().entrySet()) {
                        for (Player player : entry.getKey()) {
                            int particleCount = 0;
                            player.getLocation(locationsCache);

                            for (BufferedParticle particle : entry.getValue()) {
                                if (!isInRange(particle))
                                    continue;
                                if (++particleCount > MAX_PARTICLE_COUNT) break;
                                sendParticle(player, particle);
                            }
                        }
                    }
                }
            } catch (Throwable throwable) {throwable.printStackTrace();
            } finally {
                // Clearing happens in finally, so a batch that failed partway is dropped, not
                // resent. Setting the world to null stops the cache from holding a world between
                // flushes.
                bufferEveryone.clear();
                bufferOther.clear();
                locationsCache.setWorld(null);
                buffersSize = 0;
            }
        }
    }

    /**
     * The cap counts only particles that passed isInRange. The 301st such particle ends the search
     * over all nine cells.
     */
    private void flushForPlayer(Player player, int chunkX, int chunkZ) {
        int particleCount = 0;

        for (int[] dirs : AROUND_DIRS) {
            List<BufferedParticle> particles = bufferEveryone.get(chunkX + dirs[0], chunkZ + dirs[1]);
            if (particles != null) {
                for (BufferedParticle particle : particles) {
                    // Cells are keyed by x and z only: particles of other worlds and heights share them.
                    if (!isInRange(particle))
                        continue;
                    if (++particleCount > MAX_PARTICLE_COUNT) return;
                    sendParticle(player, particle);
                }
            }
        }
    }

    /**
     * Whether the player whose position is in locationsCache is in the particle's world and radius.
     */
    private boolean isInRange(BufferedParticle particle) {
        // This is full 3D distance against the squared radius, with worlds compared by reference.
        double dx = locationsCache.getX() - particle.getX();
        double dy = locationsCache.getY() - particle.getY();
        double dz = locationsCache.getZ() - particle.getZ();
        return locationsCache.getWorld() == particle.getWorld() && dx * dx + dy * dy + dz * dz <= particle.getSquaredRadius();
    }

    private void sendParticle(Player player, BufferedParticle particle) {
        // Particles from a player source are skipped for viewers who cannot see that player.
        if (particle.getSource() != null && particle.getSource() instanceof Player && !player.canSee((Player) particle.getSource()))
            return;

        // Send it
        Object packet = NMS.getProtocolAccess().createParticlePacket(particle.getType(),
                particle.getSquaredRadius(), particle.getX(), particle.getY(), particle.getZ(),
                particle.getOffsetX(), particle.getOffsetY(), particle.getOffsetZ(),
                particle.getSpeed(), particle.getCount(), particle.getData());
        NMS.getPlayerAccess().sendPacket(player, packet);
    }

    /**
     * Uses the same offset, speed and data rules as createPacket in HBukkitParticleManager, but
     * stores the values as fields. Data stays unset when the builder has none.
     */
    private BufferedParticle createBufferedParticle(ParticleBuilder particle, Location location, int radiusSquared) {
        BufferedParticle bufferedParticle = new BufferedParticle(particle.getType().getId(), radiusSquared,
                (float) location.getX(), (float) location.getY(), (float) location.getZ());

        // Fill
        if (particle.getColor() != null) {
            bufferedParticle.setOffsetX(particle.getColor().getDataX());
            bufferedParticle.setOffsetY(particle.getColor().getDataY());
            bufferedParticle.setOffsetZ(particle.getColor().getDataZ());
            bufferedParticle.setSpeed(1f);
        } else {
            bufferedParticle.setOffsetX((float) particle.getOffset().getX());
            bufferedParticle.setOffsetY((float) particle.getOffset().getY());
            bufferedParticle.setOffsetZ((float) particle.getOffset().getZ());
            bufferedParticle.setSpeed(particle.getSpeed());
        }

        // Count
        bufferedParticle.setCount(particle.getCount());

        // Data
        if (particle.getData() != null) {
            int[] dataArray = particle.getData().getDataArray();
            bufferedParticle.setData(particle.getType() == ParticleType.ITEM_CRACK
                    ? dataArray
                    : new int[] {dataArray[0] | (dataArray[1] << 12)});
        }

        // Source
        bufferedParticle.setSource(particle.getSource());
        // The world is stored for the reference comparison in isInRange.
        bufferedParticle.setWorld(location.getWorld());
        return bufferedParticle;
    }

}
