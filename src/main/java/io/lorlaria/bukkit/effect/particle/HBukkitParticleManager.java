/*
 * Queues particle requests in a ParticleBuffer that is flushed on every ServerTickEvent through
 * the server executor. It also offers spawnParticleNow, which builds one packet and sends it
 * straight to players in range. The constructor registers this object as a listener, so creating
 * it is enough to start the per-tick flushing. All three spawnParticle overloads end in bufferize:
 * a single player is wrapped in a collection, and no target means PlayerCollection.EVERYONE.
 */
package io.lorlaria.bukkit.effect.particle;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.effect.particle.ParticleBuilder;
import io.lorlaria.bukkit.api.effect.particle.ParticleManager;
import io.lorlaria.bukkit.api.effect.particle.ParticleType;
import io.lorlaria.bukkit.api.event.server.ServerTickEvent;
import io.lorlaria.bukkit.api.player.PlayerCollection;
import io.lorlaria.bukkit.nms.NMS;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class HBukkitParticleManager implements ParticleManager, Listener {

    private final HBukkit hBukkit;

    /**
     * This initializer runs before the constructor body, so hBukkit is still null when the buffer
     * receives this reference.
     */
    private final ParticleBuffer particleBuffer = new ParticleBuffer(this);

    public HBukkitParticleManager(HBukkit hBukkit) {
        this.hBukkit = hBukkit;
        hBukkit.getServer().getPluginManager().registerEvents(this, hBukkit);
    }

    public HBukkit getPlugin() {
        return hBukkit;
    }

    @Override
    public void spawnParticle(ParticleBuilder particle, Location location) {
        spawnParticle(particle, location, PlayerCollection.EVERYONE);
    }

    @Override
    public void spawnParticle(ParticleBuilder particle, Location location, Player player) {
        spawnParticle(particle, location, new PlayerCollection(player));
    }

    @Override
    public void spawnParticle(ParticleBuilder particle, Location location, PlayerCollection players) {
        particleBuffer.bufferize(particle, location, players);
    }

    public void spawnParticleNow(ParticleBuilder particle, Location location, PlayerCollection players) {
        // A radius of zero or less sends nothing.
        if (particle.getRadius() <= 0)
            return;

        // Caches
        int radius = particle.getRadius() * particle.getRadius();
        Player source = particle.getSource() instanceof Player
                ? (Player) particle.getSource()
                : null;

        // Create fresh
        Object packet = createPacket(particle, location);

        // Broadcast
        for (Player player : players) {
            // Worlds are compared by reference first, because Bukkit's distanceSquared throws for
            // locations in different worlds.
            if (player.getLocation().getWorld() != location.getWorld() || player.getLocation().distanceSquared(location) > radius)
                continue;
            // If the source is a player, only players who can see that source receive the
            // particle.
            if (source == null || player.canSee(source)) {
                NMS.getPlayerAccess().sendPacket(player, packet);
            }
        }
    }

    private Object createPacket(ParticleBuilder particle, Location location) {
        float offsetX;
        float offsetY;
        float offsetZ;
        float speed;

        // With a colour, the colour data travels in the offset fields and the speed is forced to
        // 1.
        if (particle.getColor() != null) {
            offsetX = particle.getColor().getDataX();
            offsetY = particle.getColor().getDataY();
            offsetZ = particle.getColor().getDataZ();
            speed = 1f;
        } else {
            offsetX = (float) particle.getOffset().getX();
            offsetY = (float) particle.getOffset().getY();
            offsetZ = (float) particle.getOffset().getZ();
            speed = particle.getSpeed();
        }

        int[] data;
        if (particle.getData() != null) {
            int[] dataArray = particle.getData().getDataArray();
            // ITEM_CRACK sends the whole array. Other types pack the first two elements into one
            // int, so there must be at least two; for example [1, 2] gives 1 | 8192 = 8193.
            data = particle.getType() == ParticleType.ITEM_CRACK
                    ? dataArray
                    : new int[] {dataArray[0] | (dataArray[1] << 12)};
        } else {
            data = null;
        }

        return NMS.getProtocolAccess().createParticlePacket(particle.getType().getId(), particle.getRadius() * particle.getRadius(),
                (float) location.getX(), (float) location.getY(), (float) location.getZ(), offsetX, offsetY, offsetZ, speed, particle.getCount(), data);
    }

    @EventHandler
    protected void onServerTick(ServerTickEvent event) {
        // The flush runs on the executor, not on the tick thread, and takes the buffer lock.
        HAPI.getServerManager().getExecutorService().execute(particleBuffer::flush);
    }

}
