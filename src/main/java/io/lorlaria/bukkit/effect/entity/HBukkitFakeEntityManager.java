/*
 * Keeps every fake entity created through the spawn methods and drives them all from the server
 * tick. Each ServerTickEvent hands tick() to the server executor. Under fakeEntitiesLock, tick()
 * drops dead entities, sends position and metadata changes to current viewers, and every few ticks
 * recomputes which online players see each entity, calling the handler's onShow and onHide. The
 * first spawn creates the list and registers the event listener and packet listener. Quit and
 * world-change events also run on the executor and take the same lock, so they cannot interleave
 * with a tick.
 */
package io.lorlaria.bukkit.effect.entity;

import com.comphenix.protocol.ProtocolLibrary;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.effect.entity.FakeEntity;
import io.lorlaria.bukkit.api.effect.entity.FakeEntityManager;
import io.lorlaria.bukkit.api.effect.entity.FakeEntityTicker;
import io.lorlaria.bukkit.api.effect.entity.defaults.BukkitFakeEntity;
import io.lorlaria.bukkit.api.effect.entity.defaults.HumanFakeEntity;
import io.lorlaria.bukkit.api.effect.entity.defaults.ItemHologramFakeEntity;
import io.lorlaria.bukkit.api.effect.entity.handler.FakeEntityHandler;
import io.lorlaria.bukkit.api.effect.entity.handler.TickingFakeEntityHandler;
import io.lorlaria.bukkit.api.event.server.ServerTickEvent;
import io.lorlaria.bukkit.effect.entity.defaults.HBukkitBukkitFakeEntity;
import io.lorlaria.bukkit.effect.entity.defaults.HBukkitHologramFakeEntity;
import io.lorlaria.bukkit.effect.entity.defaults.HBukkitHumanFakeEntity;
import io.lorlaria.bukkit.effect.entity.defaults.HBukkitItemHologramFakeEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class HBukkitFakeEntityManager implements FakeEntityManager, Listener {
    /**
     * Converts the server view distance from chunks to blocks by multiplying by 16; a view
     * distance of 10 gives 160 blocks.
     */
    private final static double BUKKIT_RANGE = Bukkit.getViewDistance() << 4;
    /**
     * Kept squared so it can be compared with distanceSquared without a square root; 160 blocks
     * gives 25600.
     */
    private final static double BUKKIT_VIEW_DISTANCE = BUKKIT_RANGE * BUKKIT_RANGE;

    private final HBukkit plugin;
    /**
     * Stays null until the first spawn, so no listener or packet adapter exists until an entity
     * does.
     */
    private List<HBukkitFakeEntity> fakeEntities;
    /**
     * Guards fakeEntities for tick() and for the quit and world-change tasks, which run on the
     * executor rather than the main thread.
     */
    private final Object fakeEntitiesLock = new Object();

    public HBukkitFakeEntityManager(HBukkit plugin) {
        this.plugin = plugin;
    }

    public HBukkit getPlugin() {
        return plugin;
    }

    public int getNextEntityId() {
        return HAPI.getUtils().getNextEntityId();
    }

    @Override
    public FakeEntity spawnEntity(FakeEntityHandler entityHandler, Location at) {
        HBukkitFakeEntity fakeEntity = new HBukkitFakeEntity(getNextEntityId(), entityHandler, at);

        addFakeEntity(fakeEntity);

        return fakeEntity;
    }

    @Override
    public BukkitFakeEntity spawnBukkitEntity(EntityType entityType, Location at) {
        HBukkitBukkitFakeEntity fakeEntity = new HBukkitBukkitFakeEntity(getNextEntityId(), at, entityType);

        addFakeEntity(fakeEntity);

        return fakeEntity;
    }

    @Override
    public HBukkitHologramFakeEntity spawnHologram(Location at, String text) {
        HBukkitHologramFakeEntity fakeEntity = new HBukkitHologramFakeEntity(getNextEntityId(), at, text);

        addFakeEntity(fakeEntity);

        return fakeEntity;
    }

    @Override
    public ItemHologramFakeEntity spawnItemHologram(Location at, ItemHologramFakeEntity.Size size, ItemStack is) {
        HBukkitItemHologramFakeEntity fakeEntity = HBukkitItemHologramFakeEntity.create(getNextEntityId(), at, size, is);

        addFakeEntity(fakeEntity);

        return fakeEntity;
    }

    @Override
    public HumanFakeEntity spawnHumanEntity(Location at) {
        HBukkitHumanFakeEntity fakeEntity = new HBukkitHumanFakeEntity(getNextEntityId(), at);

        addFakeEntity(fakeEntity);

        return fakeEntity;
    }

    /**
     * Shared by all spawn methods: registers the entity so tick() starts tracking it and deciding
     * its viewers.
     */
    private void addFakeEntity(HBukkitFakeEntity fakeEntity) {
        synchronized (fakeEntitiesLock) {
            // Registration happens inside the lock and before the list is assigned. Any event task
            // that later takes the lock therefore finds a non-null list.
            if (fakeEntities == null) {
                plugin.getServer().getPluginManager().registerEvents(this, plugin);
                ProtocolLibrary.getProtocolManager().addPacketListener(new FakeEntityPacketAdapter(this));

                fakeEntities = new ArrayList<>();
            }

            fakeEntities.add(fakeEntity);
        }

        // Clears the flag so the constructor's initial location is not reported as a move or
        // teleport on the first tick.
        fakeEntity.locationUpdated = false;

        // With no viewers yet, this only resets the pending metadata state and drops any indexes
        // queued before registration.
        if (fakeEntity instanceof HBukkitBukkitFakeEntity)
            ((HBukkitBukkitFakeEntity) fakeEntity).sendDataWatcher();
    }

    /**
     * Must run with the lock held for the whole pass, since handlers and tickers are called while
     * iterating.
     */
    public void tick() {
        synchronized (fakeEntitiesLock) {
            if (fakeEntities == null)
                return;

            int ticks = HAPI.getServerManager().getTicks();
            Iterator<HBukkitFakeEntity> it = fakeEntities.iterator();

            while (it.hasNext()) {
                HBukkitFakeEntity fakeEntity = it.next();

                // A dead entity is removed through the iterator, so the list can change during the
                // loop. Its remaining viewers get onHide so their clients drop it.
                if (!fakeEntity.isAlive()) {
                    it.remove();

                    fakeEntity.getEntityHandler().onHide(fakeEntity, fakeEntity.getViewers());
                    continue;
                }

                // Counts every tick, late ones included. A value of 1 marks the entity's first
                // tick.
                fakeEntity.livingTicks++;

                // On a late tick, movement, metadata and visibility work is skipped. The handler
                // and ticker callbacks below still run.
                if (!HAPI.getServerManager().isCaughtLateTick()) {
                    // A move handler that returns true from onTick is finished and detached.
                    if (fakeEntity.getMoveHandler() != null && fakeEntity.getMoveHandler().onTick())
                        fakeEntity.setMoveHandler(null);

                    if (fakeEntity.locationUpdated) {
                        fakeEntity.locationUpdated = false;

                        // needToMove picks onMove; any other location change is reported as
                        // onTeleport. Both receive the previous location.
                        if (fakeEntity.needToMove) {
                            fakeEntity.needToMove = false;

                            fakeEntity.getEntityHandler().onMove(fakeEntity, fakeEntity.getViewers(), fakeEntity.prevLocation);
                        } else
                            fakeEntity.getEntityHandler().onTeleport(fakeEntity, fakeEntity.getViewers(), fakeEntity.prevLocation);

                        // The new location becomes the "from" location for the next reported
                        // change.
                        fakeEntity.prevLocation = fakeEntity.getRealLocation();
                    }

                    // Flushes metadata updates queued since the last tick, at most one packet per
                    // tick.
                    if (fakeEntity instanceof HBukkitBukkitFakeEntity)
                        ((HBukkitBukkitFakeEntity) fakeEntity).sendDataWatcher();

                    int visibilityTicks = fakeEntity.getTrackerProperties().getVisibilityTicks();

                    // Sets a phase offset so the check below passes on the entity's first tick.
                    // With visibilityTicks 20 and ticks 1234, randTicks = 20 - 14 = 6, and (1234 +
                    // 6) % 20 == 0. The check then passes again at 1254, 1274, and so on.
                    if (fakeEntity.livingTicks == 1)
                        fakeEntity.getTrackerProperties().setRandTicks(visibilityTicks - (ticks % visibilityTicks));

                    if ((ticks + fakeEntity.getTrackerProperties().getRandTicks()) % visibilityTicks == 0) {
                        // Squared so it can be compared with distanceSquared; the default 48 gives
                        // 2304.
                        int entityViewDistance = (fakeEntity.getTrackerProperties()) .getViewDistance() * (fakeEntity.getTrackerProperties()).getViewDistance();

                        for (Player player : plugin.getServer().getOnlinePlayers()) {
                            // Skips players in another world, players whose getLastPlayed is not
                            // positive, and players for whom less than 2000 ms has passed since
                            // that timestamp.
                            if (player.getWorld() != fakeEntity.getLocation().getWorld() || !(player.getLastPlayed() > 0L) || (player.getLastPlayed() + 2000L > System.currentTimeMillis()))
                                continue;

                            double distanceSquared = player.getLocation().distanceSquared(fakeEntity.getLocation());

                            // A player must be within both the entity's own range and the server
                            // view range.
                            boolean visible = distanceSquared <= entityViewDistance && distanceSquared <= BUKKIT_VIEW_DISTANCE;

                            // Human entities are first shown only to players looking roughly
                            // toward them. The test is skipped for current viewers, so turning
                            // away later does not hide the entity.
                            if (visible && (fakeEntity instanceof HBukkitHumanFakeEntity) && !fakeEntity.getViewers().contains(player)) {
                                Location entityLocation = fakeEntity.getLocation();
                                Location eyeLocation = player.getEyeLocation();

                                Vector directionToEntity = entityLocation.toVector().subtract(eyeLocation.toVector());
                                Vector playerDirection = eyeLocation.getDirection();

                                double angle = directionToEntity.angle(playerDirection);
                                double degrees = Math.toDegrees(angle);

                                // Rejects angles beyond 53 degrees between the gaze and the
                                // direction to the entity; an entity directly behind the player is
                                // at 180 degrees.
                                if (degrees > 53D)
                                    visible = false;
                            }

                            if (visible) {
                                // isVisibleFor can still veto a player who is in range. onShow
                                // fires only when the player was newly added to the viewer set, so
                                // each viewer is shown the entity once.
                                if (fakeEntity.isVisibleFor(player)) {
                                    if (fakeEntity.getViewers().add(player))
                                        fakeEntity.getEntityHandler().onShow(fakeEntity, Collections.singletonList(player));
                                }
                            } else {
                                // Hiding ignores isVisibleFor, and onHide fires only for players
                                // who were actually viewers.
                                if (fakeEntity.getViewers().remove(player))
                                    fakeEntity.getEntityHandler().onHide(fakeEntity, Collections.singletonList(player));
                            }
                        }
                    }
                }

                // Runs every tick, late or not, after any visibility change, so the viewer set
                // passed here is current.
                if (fakeEntity.getEntityHandler() instanceof TickingFakeEntityHandler)
                    ((TickingFakeEntityHandler) fakeEntity.getEntityHandler()).onTick(fakeEntity, fakeEntity.getViewers());

                if (fakeEntity.getTickers() != null) {
                    for (FakeEntityTicker ticker : fakeEntity.getTickers())
                        ticker.onTick(fakeEntity, fakeEntity.getViewers());
                }
            }
        }
    }

    /**
     * Returns a read-only view, not a copy, so tick() changes show through it. Callers iterating
     * it should hold getFakeEntitiesLock().
     */
    protected List<HBukkitFakeEntity> getFakeEntities() {
        return Collections.unmodifiableList(fakeEntities);
    }

    protected Object getFakeEntitiesLock() {
        return fakeEntitiesLock;
    }

    /**
     * Runs at LOWEST priority and only queues the work. The tick itself runs on the executor.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onServerTick(ServerTickEvent event) {
        HAPI.getServerManager().getExecutorService().execute(this::tick);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Queued on the executor so the removal waits for the lock instead of blocking the event
        // thread. No onHide is sent, because the player is leaving.
        HAPI.getServerManager().getExecutorService().execute(() -> {
            synchronized (fakeEntitiesLock) {
                for (HBukkitFakeEntity fakeEntity : fakeEntities)
                    fakeEntity.getViewers().remove(event.getPlayer());
            }
        });
    }

    @EventHandler
    public void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();

        HAPI.getServerManager().getExecutorService().schedule(() -> {
        }, 250L, TimeUnit.MILLISECONDS);

        // Hides, for the player, every entity they were viewing that is not in their new world.
        // Entities in the new world are shown later by the periodic check in tick().
        HAPI.getServerManager().getExecutorService().execute(() -> {
            synchronized (fakeEntitiesLock) {
                for (HBukkitFakeEntity fakeEntity : fakeEntities) {
                    if (!fakeEntity.getViewers().contains(player))
                        continue;

                    if (player.getWorld() == fakeEntity.getLocation().getWorld())
                        continue;

                    fakeEntity.getViewers().remove(player);

                    fakeEntity.getEntityHandler().onHide(fakeEntity, Collections.singletonList(player));
                }
            }
        });
    }
}
