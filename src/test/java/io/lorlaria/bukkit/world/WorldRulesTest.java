/*
 * Exercises the per-world rules of the plugin's HBukkitWorld on the server's main world: building,
 * interaction, explosion, weather, fire, hunger and damage switches, config.json loading, time
 * speed and range, and the world border. Client actions are fed in as packets through the packet
 * helper. Rule changes and direct event calls run on the main thread through server.runSync or
 * callSync. The world is shared by all tests, so tests that change spawn, time or listeners set
 * them back before they end.
 */
package io.lorlaria.bukkit.world;

import com.comphenix.packetwrapper.WrapperPlayServerWorldBorder;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.wrappers.EnumWrappers.WorldBorderAction;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.world.HWorld;
import io.lorlaria.bukkit.api.world.HWorldBorder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.Main;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.Event.Result;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** World rules, config.json, time and border of the started server's worlds. */
class WorldRulesTest {

    private static CraftServer server;
    private static CraftWorld world;
    private static HBukkitWorld hWorld;

    @BeforeAll
    static void start() {
        server = TestServer.get();
        server.waitTicks(20);
        world = (CraftWorld) server.getWorlds().get(0);
        // Read on the main thread and cast to HBukkitWorld so the tests can call tick directly.
        hWorld = server.callSync(() -> (HBukkitWorld) HAPI.getWorldManager().getHWorld(world));
    }

    private static void packet(String line) throws Exception {
        Main.run(server, "@packet " + line);
    }

    @Test
    void buildingDisabledCancelsPlayerPlaceAndBreak() throws Exception {
        server.join("Builder");
        server.runSync(() -> {
            server.getPlayerExact("Builder").getInventory().setItemInHand(new ItemStack(Material.GLASS));
            // Building is disabled before any packet is sent; the first argument 1 is passed as it
            // stands.
            hWorld.setBuildingDisabled(1, true);
        });
        // Breaking 3,63,3 and placing on face 1 of 4,63,4, which would put glass at 4,64,4, are
        // both cancelled while building is disabled.
        packet("Builder BLOCK_DIG location=3,63,3 status=STOP_DESTROY_BLOCK");
        packet("Builder BLOCK_PLACE location=4,63,4 face=1");
        assertEquals(Material.STONE, world.getBlockAt(3, 63, 3).getType());
        assertEquals(Material.AIR, world.getBlockAt(4, 64, 4).getType());

        server.runSync(() -> hWorld.setBuildingDisabled(1, false));
        packet("Builder BLOCK_DIG location=3,63,3 status=STOP_DESTROY_BLOCK");
        packet("Builder BLOCK_PLACE location=4,63,4 face=1");
        // Once building is enabled again, the same two packets break the stone and place the
        // glass.
        assertEquals(Material.AIR, world.getBlockAt(3, 63, 3).getType());
        assertEquals(Material.GLASS, world.getBlockAt(4, 64, 4).getType());
    }

    @Test
    void loadedWorldReadsConfigJsonAndFirstJoinSpawnsThere() throws Exception {
        File folder = new File(server.getWorldContainer(), "configured");
        assertTrue(folder.mkdirs());
        // config.json is written before createWorld so the world reads it on load.
        Files.writeString(new File(folder, "config.json").toPath(), "{\"world\": {\"spawnLocation\": \"10,64,-3,90\","
                + " \"timeSpeed\": \"1/2\", \"timeMax\": \"6000*2\"}, \"info\": {\"name\": \"Arena\", \"creators\": \"Ann,Bob\"}}");
        World configured = server.createWorld(new WorldCreator("configured"));
        HWorld configuredH = server.callSync(() -> HAPI.getWorldManager().getHWorld(configured));
        // "10,64,-3,90" gives x 10, y 64, z -3 and yaw 90; pitch stays 0 because none is given.
        assertEquals(new Location(configured, 10, 64, -3, 90, 0), configuredH.getSpawnLocation());
        assertEquals(0.5D, configuredH.getTimeSpeed());
        // The config values are arithmetic: "1/2" becomes 0.5 and "6000*2" becomes 12000.
        assertEquals(12000, configuredH.getTimeMax());
        // Loading the config has turned the world's own daylight cycle off.
        assertEquals("false", configured.getGameRuleValue("doDaylightCycle"));
        assertEquals("Arena", configuredH.getDisplayName());
        // The creators string is split at the comma into a list.
        assertEquals(List.of("Ann", "Bob"), configuredH.getCreators());

        Location spawn = new Location(world, 10.5, 70, -3.5, 90, 0);
        server.runSync(() -> hWorld.setSpawnLocation(spawn));
        // Newcomer's first join lands exactly on the world spawn just set.
        assertEquals(spawn, server.join("Newcomer").getLocation());
        server.quit("Newcomer");
        // Only a first join is sent to the world's spawn; a known player gets the server's.
        assertEquals(world.getSpawnLocation(), server.join("Newcomer").getLocation());
        // Restores the main world's spawn for the other tests.
        server.runSync(() -> hWorld.setSpawnLocation(new Location(world, 0, 64, 0)));
    }

    @Test
    void interactionListsDenyBlockAndItemUse() throws Exception {
        AtomicReference<PlayerInteractEvent> last = new AtomicReference<>();
        Listener listener = new Listener() {
            // MONITOR priority records the event after the plugin's handlers have set its results.
            @EventHandler(priority = EventPriority.MONITOR)
            void onInteract(PlayerInteractEvent event) {
                last.set(event);
            }
        };
        CraftPlayer player = server.join("Clicker");
        server.runSync(() -> {
            server.getPluginManager().registerEvents(listener, HBukkit.get());
            world.getBlockAt(6, 64, 6).setType(Material.LEVER);
            world.getBlockAt(7, 64, 7).setType(Material.CHEST);
            hWorld.setInteractionDisabled(true);
            // With interaction disabled, only whitelisted materials such as the lever may still be
            // used.
            hWorld.getInteractionWhitelistedMaterials().add(Material.LEVER);
        });
        packet("Clicker BLOCK_PLACE location=6,64,6 face=1");
        // Right-clicking the lever is allowed, while the chest, not whitelisted, is denied.
        assertEquals(Result.ALLOW, last.get().useInteractedBlock());
        packet("Clicker BLOCK_PLACE location=7,64,7 face=1");
        assertEquals(Result.DENY, last.get().useInteractedBlock());

        server.runSync(() -> {
            hWorld.setInteractionDisabled(false);
            // With interaction enabled, a blacklisted item in hand is denied while the clicked
            // chest stays usable.
            hWorld.getInteractionBlacklistedMaterials().add(Material.BUCKET);
            player.getInventory().setItemInHand(new ItemStack(Material.BUCKET));
        });
        packet("Clicker BLOCK_PLACE location=7,64,7 face=1");
        assertEquals(Result.ALLOW, last.get().useInteractedBlock());
        assertEquals(Result.DENY, last.get().useItemInHand());
        server.runSync(() -> HandlerList.unregisterAll(listener));
    }

    @Test
    void explosionWeatherFireHungerAndDamageRulesApply() {
        CraftPlayer player = server.join("Hardy");
        server.runSync(() -> {
            // These two switches keep the explosion but empty its block list and set its yield to
            // 0.
            hWorld.setExplosionsWorldDamageDisabled(true);
            hWorld.setExplosionsBlockDropDisabled(true);
            EntityExplodeEvent explosion = server.callEvent(new EntityExplodeEvent(player, player.getLocation(),
                    new ArrayList<>(List.of(world.getBlockAt(0, 10, 0))), 1F));
            assertFalse(explosion.isCancelled());
            assertTrue(explosion.blockList().isEmpty());
            assertEquals(0F, explosion.getYield());
            // Disabling explosions as a whole cancels the event.
            hWorld.setExplosionsDisabled(true);
            assertTrue(server.callEvent(new EntityExplodeEvent(player, player.getLocation(), new ArrayList<>(), 1F)).isCancelled());

            hWorld.setWeatherDisabled(true);
            // With weather disabled, the storm request does not stick.
            world.setStorm(true);
            assertFalse(world.hasStorm());

            Block fire = world.getBlockAt(8, 64, 8);
            fire.setType(Material.FIRE);
            Block next = world.getBlockAt(9, 64, 8);
            hWorld.setFireSpreadingDisabled(true);
            // Fire spreading from the fire block to its neighbour is cancelled.
            assertTrue(server.callEvent(new BlockSpreadEvent(next, fire, next.getState())).isCancelled());

            hWorld.setHungerDisabled(true);
            assertTrue(server.callEvent(new FoodLevelChangeEvent(player, 10)).isCancelled());
            hWorld.setPlayersInvulnerable(true);
            player.damage(5);
            // While invulnerable, 5 damage leaves the player at 20 health.
            assertEquals(20D, player.getHealth());

            hWorld.setExplosionsDisabled(false);
            hWorld.setWeatherDisabled(false);
            hWorld.setFireSpreadingDisabled(false);
            hWorld.setHungerDisabled(false);
            hWorld.setPlayersInvulnerable(false);
            player.damage(5);
            // With every switch off, the same 5 damage takes health from 20 to 15.
            assertEquals(15D, player.getHealth());
        });
    }

    @Test
    void timeSpeedTwoAdvancesTwoATick() {
        // World time and tick count are read in one main-thread call so the two values belong
        // together.
        long[] start = server.callSync(() -> {
            hWorld.setTimeSpeed(2);
            return new long[] {world.getTime(), HAPI.getServerManager().getTicks()};
        });
        server.waitTicks(20);
        long[] end = server.callSync(() -> new long[] {world.getTime(), HAPI.getServerManager().getTicks()});
        server.runSync(() -> hWorld.setTimeSpeed(1));
        assertTrue(end[1] - start[1] >= 20);
        // Each tick adds the speed of 2 to the time, so 20 elapsed ticks must add exactly 40.
        assertEquals(2 * (end[1] - start[1]), end[0] - start[0]);
    }

    @Test
    void timeWrapsIntoItsRangeOrBouncesAtItsEnds() {
        server.runSync(() -> {
            hWorld.setTimeMin(1000);
            hWorld.setTimeMax(1100);
            hWorld.setTimeSpeed(40);
            world.setFullTime(1090);
            // 1090 + 40 = 1130 passes the 1100 maximum and wraps back by the 100-wide range to
            // 1030.
            hWorld.tick();
            assertEquals(1030, world.getTime());
            // The day count is kept
            world.setFullTime(3 * 24000 + 1010);
            hWorld.tick();
            assertEquals(3 * 24000 + 1050, world.getFullTime());

            hWorld.setTimeBounce(true);
            world.setFullTime(1090);
            // With bounce on, 1130 would pass 1100, so the speed flips to -40 and the time stays
            // at 1090.
            hWorld.tick();
            assertEquals(-40D, hWorld.getTimeSpeed());
            assertEquals(1090, world.getTime());
            hWorld.tick();
            // The three ticks give 1050, then 1010, then 970, which would pass 1000, so the speed
            // flips back to 40 and the time stays 1010.
            hWorld.tick();
            hWorld.tick();
            assertEquals(40D, hWorld.getTimeSpeed());
            assertEquals(1010, world.getTime());

            // Restores a full-day range and normal speed for the other tests.
            hWorld.setTimeBounce(false);
            hWorld.setTimeMin(0);
            hWorld.setTimeMax(24000);
            hWorld.setTimeSpeed(1);
        });
    }

    /**
     * Border packet actions received so far, in order.
     */
    private static List<WorldBorderAction> borderPackets(CraftPlayer player) {
        return player.getPackets(PacketType.Play.Server.WORLD_BORDER).stream()
                .map(packet -> new WrapperPlayServerWorldBorder(packet).getAction()).toList();
    }

    @Test
    void borderReachesPlayersDamagesOutsideAndKeepsSpectatorsIn() {
        CraftPlayer edge = server.join("Edge");
        HWorldBorder border = hWorld.getBorder();
        Location at = edge.getLocation();
        server.runSync(() -> {
            border.setCenter(at.getX(), at.getZ());
            border.setRadius(20);
        });
        // After 21 ticks the player has a single INITIALIZE packet, not separate center and size
        // packets.
        server.waitTicks(21);
        assertEquals(List.of(WorldBorderAction.INITIALIZE), borderPackets(edge));
        edge.clearReceived();
        server.runSync(() -> {
            border.setCenter(at.getX() + 1, at.getZ());
            border.setRadius(25);
            border.setWarningDistance(5);
            border.setWarningTime(10);
            border.toRadius(30, 10, TimeUnit.SECONDS);
        });
        // Each later change sends its own action in call order, and toRadius adds LERP_SIZE; only
        // the first five packets are compared.
        assertEquals(List.of(WorldBorderAction.SET_CENTER, WorldBorderAction.SET_SIZE, WorldBorderAction.SET_WARNING_BLOCKS,
                WorldBorderAction.SET_WARNING_TIME, WorldBorderAction.LERP_SIZE), borderPackets(edge).subList(0, 5));
        assertTrue(border.isInBorder(at));
        // The join point is inside the radius-25 border centred one block further along x; 40
        // blocks further out is beyond it.
        assertFalse(border.isInBorder(at.clone().add(40, 0, 0)));

        CraftPlayer ghost = server.join("Ghost");
        server.runSync(() -> {
            border.setRadius(20);
            ghost.setGameMode(GameMode.SPECTATOR);
        });
        // A spectator's move 40 blocks out, past the radius-20 border, is refused and x stays
        // unchanged.
        assertFalse(server.move("Ghost", at.getX() + 40, at.getY(), at.getZ()));
        assertEquals(at.getX(), ghost.getLocation().getX());

        // Far out on x and just inside on z: the damage follows the 19 blocks past the x edge (2 a block, at most 10)
        assertTrue(server.move("Edge", at.getX() + 40, at.getY(), at.getZ() + 19));
        // From 20 health, 10 or less after the wait means the border has dealt at least 10 damage.
        server.waitTicks(21);
        server.runSync(() -> border.setRadius(0));
        assertTrue(edge.getHealth() <= 10D, String.valueOf(edge.getHealth()));
    }
}
