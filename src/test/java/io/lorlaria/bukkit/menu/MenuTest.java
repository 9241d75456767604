/*
 * Tests menus end to end. Each test builds Menu instances with anonymous MenuItem subclasses that
 * record clicks and opens them on the server thread. It then answers as the client would, with
 * scripted window-click, close-window and block-place packets. Assertions read the packets the
 * server sent and the menu manager's current menu for each player. The click helper finds the
 * current window id through HBukkitMenuManager and spaces clicks apart, and callbacks record into
 * copy-on-write lists or atomics that the test thread reads.
 */
package io.lorlaria.bukkit.menu;

import com.comphenix.packetwrapper.WrapperPlayServerOpenWindow;
import com.comphenix.packetwrapper.WrapperPlayServerSetSlot;
import com.comphenix.packetwrapper.WrapperPlayServerWindowItems;
import com.comphenix.protocol.PacketType;

import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.menu.Menu;
import io.lorlaria.bukkit.api.menu.MenuItem;
import io.lorlaria.bukkit.api.menu.action.MenuClickAction;
import io.lorlaria.bukkit.api.menu.action.MenuCloseAction;
import io.lorlaria.bukkit.api.menu.defaults.BackItem;
import io.lorlaria.bukkit.api.menu.defaults.BackOrCloseItem;
import io.lorlaria.bukkit.api.menu.defaults.CloseItem;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.bukkit.cronos.CronosConfirmationMenu;
import io.lorlaria.bukkit.cronos.ViolationsCategoriesMenu;
import io.lorlaria.bukkit.cronos.ViolationsMenu;
import io.lorlaria.core.api.model.player.PlayerModel;
import io.lorlaria.core.api.model.violation.CoreViolationCategoryModel;
import io.lorlaria.core.api.model.violation.CoreViolationModel;
import io.lorlaria.core.api.text.ChatColor;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.Main;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MenuTest {

    private static CraftServer server;

    @BeforeAll
    static void start() {
        server = TestServer.get();
        server.waitTicks(20);
    }

    private static void line(String line) throws ReflectiveOperationException {
        Main.run(server, line);
    }

    /**
     * Two ticks after the join let the player finish setting up before the test opens menus; this
     * class joins directly through the server rather than through ChatListenerTest.
     */
    private static CraftPlayer join(String name) {
        CraftPlayer player = server.join(name);
        server.waitTicks(2);
        return player;
    }

    @Test
    void menuOpensThenClicksAndClosesThroughClientPackets() throws Exception {
        CraftPlayer player = join("Menu1");
        List<ClickType> clicks = new CopyOnWriteArrayList<>();
        List<Integer> inventoryClicks = new CopyOnWriteArrayList<>();
        AtomicInteger closed = new AtomicInteger();
        // Twenty-seven slots make a three-row chest window, and onClose counts closes so the test
        // can tell the close packet reached the menu exactly once.
        Menu menu = new Menu("Test menu", 27) {
            @Override
            public void onClose(MenuCloseAction event) {
                closed.incrementAndGet();
            }
        };
        menu.setItem(4, new MenuItem("Stone", Material.STONE) {
            @Override
            public void onClick(MenuClickAction action) {
                clicks.add(action.getClickType());
            }
        });
        // Raw slots of ordinary Bukkit click events are recorded for this player only, showing
        // which clicks reach normal inventory handling; the filter matters because the listener is
        // never unregistered here.
        server.runSync(() -> server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onClick(InventoryClickEvent event) {
                if (event.getWhoClicked() == player) inventoryClicks.add(event.getRawSlot());
            }
        }, server.getPluginManager().getPlugin("LorlariaBukkit")));
        // Inventory slot 9 is the first main-inventory slot after the hotbar, and this dirt is
        // later picked up through the menu window.
        player.getInventory().setItem(9, new ItemStack(Material.DIRT));
        // Clearing recorded packets makes index 0 below the menu's own open-window and
        // window-items packets.
        player.clearReceived();

        server.runSync(() -> menu.displayTo(player));
        WrapperPlayServerOpenWindow open = new WrapperPlayServerOpenWindow(player.getPackets(PacketType.Play.Server.OPEN_WINDOW).get(0));
        assertEquals(101, open.getWindowID());
        assertEquals(27, open.getNumberOfSlots());
        // The window-items packet fills every slot, and index 4 must carry the stone with its
        // display name.
        WrapperPlayServerWindowItems items = new WrapperPlayServerWindowItems(player.getPackets(PacketType.Play.Server.WINDOW_ITEMS).get(0));
        assertEquals(101, items.getWindowId());
        assertEquals(Material.STONE, items.getSlotDataArray()[4].getType());
        assertEquals("Stone", items.getSlotDataArray()[4].getItemMeta().getDisplayName());

        // a right click on the menu item: cancelled, slot and cursor restored, onClick next tick
        player.clearReceived();
        // clickedItem=stone matches what the client believes the slot holds.
        line("@packet Menu1 WINDOW_CLICK windowId=101 slot=4 button=1 mode=PICKUP clickedItem=stone");
        server.waitTicks(2);
        assertEquals(List.of(ClickType.RIGHT), clicks);
        List<WrapperPlayServerSetSlot> restores = player.getPackets(PacketType.Play.Server.SET_SLOT).stream().map(WrapperPlayServerSetSlot::new).toList();
        // The slot is resent with its stone so the client's copy is put back.
        assertTrue(restores.stream().anyMatch(p -> p.getWindowId() == 101 && p.getSlot() == 4 && p.getSlotData().getType() == Material.STONE));
        // Window -1, slot -1 is the protocol's cursor slot, and resending it empties the client's
        // cursor after the refused pickup.
        assertTrue(restores.stream().anyMatch(p -> p.getWindowId() == -1 && p.getSlot() == -1));
        // The menu consumes its own clicks, so no Bukkit click event was raised.
        assertTrue(inventoryClicks.isEmpty());

        // a click in the player's inventory part (window slot 27 = inventory slot 9) reaches window 0
        line("@packet Menu1 WINDOW_CLICK windowId=101 slot=27 button=0 mode=PICKUP");
        server.waitTicks(2);
        // The event reports raw slot 9, the slot's number in the player's own window, not the menu
        // window's 27.
        assertEquals(List.of(9), inventoryClicks);
        // This click is not cancelled, so the dirt ends up on the cursor.
        assertEquals(Material.DIRT, player.getItemOnCursor().getType());

        line("@packet Menu1 CLOSE_WINDOW windowId=101");
        server.waitTicks(2);
        // One close is counted, and the manager no longer tracks a menu for the player.
        assertEquals(1, closed.get());
        assertNull(HAPI.getMenuManager().getCurrentMenuForPlayer(player));
    }

    @Test
    void autoUpdatedItemIsRedrawnEveryIntervalInSeconds() {
        CraftPlayer player = join("Menu2");
        AtomicInteger ticks = new AtomicInteger();
        Menu menu = new Menu("Clock", 9);
        // setAutoUpdateInterval(1) counts in seconds, so autoUpdateTick is expected about once
        // every twenty ticks.
        menu.setItem(0, new MenuItem("Clock", Material.WATCH) {
            @Override
            public void autoUpdateTick() {
                ticks.incrementAndGet();
            }
        }.setAutoUpdateInterval(1));
        server.runSync(() -> menu.displayTo(player));
        // Forty-one ticks are just over two seconds, so two redraws are expected and a third is
        // tolerated when a tick falls on the boundary.
        server.waitTicks(41);
        int count = ticks.get();
        assertTrue(count >= 2 && count <= 3, "one redraw a second, got " + count + " in 41 ticks");
        server.runSync(() -> menu.closeFor(player));
    }

    @Test
    void backButtonsReopenThePreviousMenuOrClose() throws Exception {
        CraftPlayer player = join("Menu3");
        Menu first = new Menu("First", 9);
        Menu second = new Menu("Second", 9);
        // setItem returns the menu so calls chain: back, back-or-close and close buttons go in
        // slots 0, 1 and 2.
        second.setItem(0, new BackItem()).setItem(1, new BackOrCloseItem()).setItem(2, new CloseItem());
        first.setItem(0, new BackOrCloseItem());

        server.runSync(() -> first.displayTo(player));
        // Opening second while first is shown makes first its previous menu, which the back
        // buttons return to.
        server.runSync(() -> second.displayTo(player));
        click(player, 0);
        assertSame(first, HAPI.getMenuManager().getCurrentMenuForPlayer(player));

        // A has no previous menu: its back-or-close button closes
        click(player, 0);
        assertNull(HAPI.getMenuManager().getCurrentMenuForPlayer(player));

        // Both are reopened in the same order so the back-or-close button has a previous menu to
        // go to.
        server.runSync(() -> first.displayTo(player));
        server.runSync(() -> second.displayTo(player));
        click(player, 1);
        assertSame(first, HAPI.getMenuManager().getCurrentMenuForPlayer(player));

        // Opened over first again, so the plain close button must close even though a previous
        // menu exists.
        server.runSync(() -> second.displayTo(player));
        click(player, 2);
        assertNull(HAPI.getMenuManager().getCurrentMenuForPlayer(player));
    }

    @Test
    void playerMenuItemShowsInTheHotbarAndTakesClicks() throws Exception {
        CraftPlayer player = join("Menu4");
        List<ClickType> clicks = new CopyOnWriteArrayList<>();
        HPlayer hPlayer = HAPI.getPlayerManager().getHPlayer(player);
        player.clearReceived();
        server.runSync(() -> {
            // Enabling the player menu and setting its slot 0 happen in one server-thread task.
            hPlayer.enablePlayerMenu();
            hPlayer.getPlayerMenu().setItem(0, new MenuItem("Compass", Material.COMPASS) {
                @Override
                public void onClick(MenuClickAction action) {
                    clicks.add(action.getClickType());
                }
            });
        });
        // The first SET_SLOT after clearing targets window 0, the player's own inventory, at
        // window slot 36, which is hotbar slot 0.
        WrapperPlayServerSetSlot slot = new WrapperPlayServerSetSlot(player.getPackets(PacketType.Play.Server.SET_SLOT).get(0));
        assertEquals(0, slot.getWindowId());
        assertEquals(36, slot.getSlot());
        assertEquals(Material.COMPASS, slot.getSlotData().getType());

        line("@packet Menu4 WINDOW_CLICK windowId=0 slot=36 button=0 mode=PICKUP");
        server.waitTicks(2);
        assertEquals(List.of(ClickType.LEFT), clicks);
        // The click is cancelled, so the cursor ends empty, whether reported as null or as AIR.
        assertFalse(player.getItemOnCursor() != null && player.getItemOnCursor().getType() != Material.AIR);

        // A right click in the air with the item held (use in the air is face 255), once past 10 ticks lived
        server.waitTicks(10);
        line("@packet Menu4 BLOCK_PLACE face=255");
        server.waitTicks(2);
        // The right click in the air reaches the same item as RIGHT, after the earlier LEFT.
        assertEquals(List.of(ClickType.LEFT, ClickType.RIGHT), clicks);
    }

    @Test
    void cronosMenusLeadFromCategoryToViolationToTheApplyButton() throws Exception {
        CraftPlayer moderator = join("Menu5");
        // One violation inside one category, with icons given as material names, is all the menus
        // need to build their buttons.
        CoreViolationModel violation = new CoreViolationModel();
        violation.setName("Spam");
        violation.setIcon("paper");
        violation.setDescription("Messages en boucle.");
        violation.setVl("1");
        violation.setPermission("cronos.spam");
        CoreViolationCategoryModel category = new CoreViolationCategoryModel();
        category.setName("Chat");
        category.setIcon("book");
        category.setDescription("Fautes de chat.");
        category.setPermission("cronos.chat");
        category.getViolations().add(violation);
        // The target is a second joined player's model.
        PlayerModel target = HAPI.getPlayerManager().getHPlayer(join("Menu6")).getPlayerModel();

        server.runSync(() -> new ViolationsCategoriesMenu(target, Map.of("chat", category), "test").displayTo(moderator));
        // The category's button sits at slot 1, and colour codes are stripped before the name is
        // compared.
        assertEquals("Chat", ChatColor.stripColor(HAPI.getMenuManager().getCurrentMenuForPlayer(moderator).getItem(1).getNameFor(moderator)));
        click(moderator, 1);
        assertInstanceOf(ViolationsMenu.class, HAPI.getMenuManager().getCurrentMenuForPlayer(moderator));
        // Slot 9 holds the only violation, and clicking it opens the confirmation menu.
        click(moderator, 9);
        assertInstanceOf(CronosConfirmationMenu.class, HAPI.getMenuManager().getCurrentMenuForPlayer(moderator));
        // Slot 21 of the confirmation menu applies the sanction: the menu closes and the prefixed
        // notice goes to the moderator.
        click(moderator, 21);
        assertNull(HAPI.getMenuManager().getCurrentMenuForPlayer(moderator));
        assertTrue(moderator.getMessages().contains(ChatColor.GOLD + "[Cronos] " + ChatColor.WHITE + "Application de la sanction..."));
    }

    /** A left click of the client on a slot of the window of its current menu, past the 150 ms between clicks. */
    private static void click(CraftPlayer player, int slot) throws Exception {
        // Sleeping just over the spacing keeps this click from being taken as too close to the
        // previous one.
        Thread.sleep(160);
        // The id is read from the player's current menu holder, so the click targets whatever
        // window is open without assuming an id.
        int windowId = ((HBukkitMenuManager) HAPI.getMenuManager()).getMenuHolder(player).getWindowId();
        line("@packet " + player.getName() + " WINDOW_CLICK windowId=" + windowId + " slot=" + slot + " button=0 mode=PICKUP");
        // Two ticks cover handling that runs on the next tick, such as onClick or a menu switch.
        server.waitTicks(2);
    }
}
