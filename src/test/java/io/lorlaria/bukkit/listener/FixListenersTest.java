/*
 * Checks three things through packets injected as if clients had sent them: the plugin's bow
 * replacement, the delivery of air clicks, and the InventoryMoveContentEvent fired by inventory
 * clicks and drags. One listener registered in setup records what each event carries into a shared
 * list, which each test clears first. A volatile flag lets a test make the move event cancel
 * itself.
 */
package io.lorlaria.bukkit.listener;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.event.inventory.InventoryMoveContentEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.Main;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Arrow;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The bow and merchant fixes, and the inventory content events. */
class FixListenersTest {

    private static CraftServer server;
    /** The bow fix only looks after the first player who joined. */
    private static CraftPlayer archer;
    private static final List<Object> seen = new CopyOnWriteArrayList<>();
    /**
     * Written by the test thread and read by the handler on the server thread, hence volatile.
     */
    private static volatile boolean cancelMoves;

    @BeforeAll
    static void start() {
        server = TestServer.get();
        server.waitTicks(20);
        archer = ChatListenerTest.joinOn(server, "Archer");
        server.runSync(() -> server.getPluginManager().registerEvents(new Listener() {
            // At MONITOR priority, records the projectile together with whether it is already in
            // the world's entity list.
            @EventHandler(priority = EventPriority.MONITOR)
            void onShoot(EntityShootBowEvent event) {
                // The arrow shot by the host is only added to the world after the event.
                seen.add(List.of(event.getProjectile(), ((CraftWorld) event.getEntity().getWorld()).getEntities().contains(event.getProjectile())));
            }

            // With ignoreCancelled, only events still uncancelled at this handler's priority are
            // recorded.
            @EventHandler(ignoreCancelled = true)
            void onInteract(PlayerInteractEvent event) {
                seen.add(event.getAction());
            }

            @EventHandler
            void onMove(InventoryMoveContentEvent event) {
                seen.add(event.getMovedItems());
                event.setCancelled(cancelMoves);
            }
        }, HBukkit.get()));
    }

    static void run(String line) throws ReflectiveOperationException {
        Main.run(server, line);
    }

    @Test
    void shotArrowIsReplacedByAFreshOneWithTheSameSpeedAndShooter() throws Exception {
        seen.clear();
        server.runSync(() -> {
            archer.getInventory().setItem(0, new ItemStack(Material.BOW));
            archer.getInventory().setItem(1, new ItemStack(Material.ARROW, 5));
        });
        run("@packet Archer BLOCK_DIG status=RELEASE_USE_ITEM");
        List<?> shot = (List<?>) seen.get(0);
        Arrow arrow = (Arrow) shot.get(0);
        // true shows the arrow seen by the event is already in the world, so it is not the host's
        // own arrow.
        assertEquals(true, shot.get(1));
        assertSame(archer, arrow.getShooter());
        // The replacement flies along the eye direction at speed 3.0.
        assertEquals(archer.getEyeLocation().getDirection().multiply(3.0D), arrow.getVelocity());
        // Only one arrow exists, so no second arrow was spawned alongside the replacement.
        assertEquals(1, ((CraftWorld) archer.getWorld()).getEntities().stream().filter(e -> e instanceof Arrow).count());
        // One of the five arrows is used up.
        assertEquals(4, archer.getInventory().getItem(1).getAmount());
    }

    @Test
    void airClickMarkedCancelledReachesTheHandlers() throws Exception {
        seen.clear();
        // Face 255 is a click with no block targeted; RIGHT_CLICK_AIR being recorded shows the
        // event reached the handler uncancelled.
        run("@packet Archer BLOCK_PLACE face=255");
        assertEquals(List.of(Action.RIGHT_CLICK_AIR), seen);
    }

    @Test
    void clickAndDragFireInventoryMoveContentEvent() throws Exception {
        CraftPlayer player = ChatListenerTest.joinOn(server, "Sorter");
        server.runSync(() -> {
            HAPI.getServerManager().useInventoryContentEvent(HBukkit.get(), true);
            player.getInventory().setItem(0, new ItemStack(Material.DIRT, 10));
        });
        seen.clear();
        cancelMoves = true;
        // Window 0 slot 36 is the first hotbar slot, inventory slot 0; the cancelled move leaves
        // all 10 dirt there.
        run("@packet Sorter WINDOW_CLICK windowId=0 slot=36 button=0 mode=PICKUP");
        assertEquals(10, player.getInventory().getItem(0).getAmount());
        cancelMoves = false;
        // Uncancelled, the same click puts all 10 on the cursor; the event fired for both clicks.
        run("@packet Sorter WINDOW_CLICK windowId=0 slot=36 button=0 mode=PICKUP");
        assertEquals(10, player.getItemOnCursor().getAmount());
        assertEquals(2, seen.size());

        // A left drag starts outside the window (-999), adds slots 37 and 38 and ends outside, so
        // the 10 on the cursor split 10 / 2 = 5 per slot.
        run("@packet Sorter WINDOW_CLICK windowId=0 slot=-999 button=0 mode=QUICK_CRAFT");
        run("@packet Sorter WINDOW_CLICK windowId=0 slot=37 button=1 mode=QUICK_CRAFT");
        run("@packet Sorter WINDOW_CLICK windowId=0 slot=38 button=1 mode=QUICK_CRAFT");
        run("@packet Sorter WINDOW_CLICK windowId=0 slot=-999 button=2 mode=QUICK_CRAFT");
        // Index 2 is the drag's event, after the two clicks; it lists one moved stack per target
        // slot.
        List<?> dragged = (List<?>) seen.get(2);
        assertEquals(2, dragged.size());
        assertEquals(5, ((InventoryMoveContentEvent.MovingItemStack) dragged.get(0)).getMovedAmount());
        assertEquals(5, player.getInventory().getItem(1).getAmount());
        assertEquals(5, player.getInventory().getItem(2).getAmount());
        assertTrue(player.getItemOnCursor() == null || player.getItemOnCursor().getAmount() == 0);
        server.quit("Sorter");
    }
}
