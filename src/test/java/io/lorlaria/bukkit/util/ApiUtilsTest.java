/*
 * Drives the plugin's player utilities, random helpers, player collections and server tick loop
 * against a started test server, and checks their effects through the packets each fake player
 * records. Each test joins its own named player, whose packet log is cleared first so assertions
 * see only what the test caused. World and player changes run on the main thread inside
 * server.runSync, and tick-driven results are awaited with server.waitTicks. All tests share one
 * server and one ApiUtils instance, set up once before any of them.
 */
package io.lorlaria.bukkit.util;

import com.comphenix.packetwrapper.WrapperPlayServerCustomPayload;
import com.comphenix.packetwrapper.WrapperPlayServerResourcePackSend;
import com.comphenix.packetwrapper.WrapperPlayServerSetSlot;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.mojang.authlib.GameProfile;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.event.server.ServerTickEvent;
import io.lorlaria.bukkit.api.player.PlayerCollection;
import io.lorlaria.bukkit.api.util.ApiUtils;
import io.lorlaria.bukkit.api.util.RandomUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.chat.ComponentSerializer;
import net.minecraft.server.v1_8_R3.IChatBaseComponent;

import org.bukkit.FireworkEffect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftMetaBook;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftMetaSkull;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** HAPI.getUtils(), HAPI.getRandom(), PlayerCollection and the server manager's ticks and executor. */
class ApiUtilsTest {

    /**
     * Shared by every test and never reset, so players joined by one test can still be online in
     * another.
     */
    static CraftServer server;
    static ApiUtils utils;

    @BeforeAll
    static void start() {
        server = TestServer.get();
        utils = HAPI.getUtils();
        // Lets the server run 20 ticks before the first test starts.
        server.waitTicks(20);
    }

    /**
     * Waits two ticks after the join so its packets have arrived, then clears the log so later
     * counts hold only packets the test causes.
     */
    static CraftPlayer join(String name) {
        CraftPlayer player = server.join(name);
        server.waitTicks(2);
        player.clearReceived();
        return player;
    }

    @Test
    void utilitiesReachThePlayer() {
        CraftPlayer player = join("Outils");
        World world = player.getWorld();
        // Every call sits in one runSync batch, so the packet assertions below read a log that
        // already holds everything these calls sent.
        server.runSync(() -> {
            utils.sendAboveHotbarMessage(player, "§aBarre");
            utils.sendTitle(player, 5, 40, 5, "Titre", "Sous-titre");
            utils.setTabHeaderAndFooter(player, "Haut", "Bas");
            utils.setResourcePack(HAPI.getPlayerManager().getHPlayer(player), "http://127.0.0.1/pack.zip", "abc123");
            player.setGameMode(GameMode.CREATIVE);
            player.getInventory().addItem(new ItemStack(Material.STONE, 3));
            utils.resetPlayer(player, true);
            utils.teleportPlayer(player, utils.parseLocation(world, "10.5,70,-3.5,90,10"));
        });
        // The first chat packet must carry position byte 2, the value the above-hotbar message is
        // expected to use.
        assertEquals((byte) 2, player.getPackets(PacketType.Play.Server.CHAT).get(0).getBytes().read(0));
        List<PacketContainer> titles = player.getPackets(PacketType.Play.Server.TITLE);
        // One sendTitle call yields three title packets in this exact order: title, then subtitle,
        // then times.
        assertEquals(List.of(EnumWrappers.TitleAction.TITLE, EnumWrappers.TitleAction.SUBTITLE, EnumWrappers.TitleAction.TIMES),
                titles.stream().map(p -> p.getTitleActions().read(0)).toList());
        assertEquals(1, player.getPackets(PacketType.Play.Server.PLAYER_LIST_HEADER_FOOTER).size());
        WrapperPlayServerResourcePackSend pack = new WrapperPlayServerResourcePackSend(player.getPackets(PacketType.Play.Server.RESOURCE_PACK_SEND).get(0));
        assertEquals("http://127.0.0.1/pack.zip", pack.getUrl());
        assertEquals("abc123", pack.getHash());
        // resetPlayer has put the creative player back in survival and emptied the inventory, so
        // the three stone are gone.
        assertEquals(GameMode.SURVIVAL, player.getGameMode());
        assertFalse(player.getInventory().contains(Material.STONE));
        // The teleport is checked only after two more ticks.
        server.waitTicks(2);
        // Traces the parsed string: x 10.5, y 70, z -3.5, then yaw 90 and pitch 10.
        assertEquals(new Location(world, 10.5, 70, -3.5, 90, 10), player.getLocation());
        // Two comma-separated values are too few for a location, so parseLocation throws instead
        // of filling in defaults.
        assertThrows(IllegalArgumentException.class, () -> utils.parseLocation(world, "1,2"));

        // The plain Bukkit stack is turned into a CraftItemStack, which the CraftMetaSkull cast on
        // the next line relies on.
        ItemStack real = utils.createRealItemStack(new ItemStack(Material.SKULL_ITEM, 1, (short) 3));
        assertInstanceOf(CraftItemStack.class, real);
        GameProfile profile = ((CraftMetaSkull) utils.getCustomHead(real, "http://textures.minecraft.net/texture/abc").getItemMeta()).getProfile();
        // The custom head carries the texture URL as a "textures" property on the skull's game
        // profile.
        assertTrue(profile.getProperties().containsKey("textures"));
        assertEquals("Outils", ((SkullMeta) utils.getPlayerSkull(player).getItemMeta()).getOwner());

        // A firework bursts where the player stands
        player.clearReceived();
        server.runSync(() -> utils.playFireworkEffect(player.getLocation(), FireworkEffect.builder().withColor(org.bukkit.Color.RED).build()));
        assertEquals(1, player.getPackets(PacketType.Play.Server.ENTITY_METADATA).size());
        // The burst is expected to reach the player as one metadata packet and an entity status
        // packet whose first byte is 17.
        assertEquals((byte) 17, player.getPackets(PacketType.Play.Server.ENTITY_STATUS).get(0).getBytes().read(0));
    }

    @Test
    void booksAreMadeAndOpenedAndDeathsSkipped() throws Exception {
        CraftPlayer player = join("Lecteur");
        BaseComponent[] page = new ComponentBuilder("Cliquez ").append("ici").event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/spawn")).create();
        ItemStack book = utils.createBook(page, new ComponentBuilder("Fin").create());
        assertEquals(Material.WRITTEN_BOOK, book.getType());
        BookMeta meta = (BookMeta) book.getItemMeta();
        // Title and author must both be empty strings; a null in either would concatenate as the
        // word null and fail the check.
        assertEquals("", meta.getTitle() + meta.getAuthor());
        assertEquals(2, meta.getPages().size());
        List<IChatBaseComponent> pages = ((CraftMetaBook) meta).pages;
        // The first page is compared as JSON: chat API serialization against the NMS page
        // serialized back, so the click event must survive the conversion.
        assertEquals(ComponentSerializer.toString(page), IChatBaseComponent.ChatSerializer.a(pages.get(0)));

        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        // A sword goes into the held slot first so the test can check that openBook puts it back
        // afterwards.
        server.runSync(() -> {
            player.getInventory().setItem(player.getInventory().getHeldItemSlot(), sword);
            player.clearReceived();
            utils.openBook(player, book);
        });
        List<PacketContainer> packets = player.getPackets();
        // openBook sends exactly three packets; the message lists them if the count differs.
        assertEquals(3, packets.size(), packets.toString());
        WrapperPlayServerSetSlot shown = new WrapperPlayServerSetSlot(packets.get(0));
        // Window slot numbers put the hotbar after 36 other slots, so held slot n is sent as 36 +
        // n.
        assertEquals(36 + player.getInventory().getHeldItemSlot(), shown.getSlot());
        assertEquals(book, shown.getSlotData());
        assertEquals("MC|BOpen", new WrapperPlayServerCustomPayload(packets.get(1)).getChannel());
        // The third packet shows the sword again and the server-side inventory still holds it, so
        // the book only ever existed client-side.
        assertEquals(sword, new WrapperPlayServerSetSlot(packets.get(2)).getSlotData());
        assertEquals(sword, player.getItemInHand());

        // Death happens on the main thread; forceRespawn below is called straight from the test
        // thread.
        server.runSync(() -> player.setHealth(0));
        assertTrue(player.isDead());
        player.clearReceived();
        utils.forceRespawn(player);
        assertFalse(player.isDead());
        // After the forced respawn the player has full health and has received exactly one respawn
        // packet.
        assertEquals(player.getMaxHealth(), player.getHealth());
        assertEquals(1, player.getPackets(PacketType.Play.Server.RESPAWN).size());
    }

    @Test
    void randomValuesStayInTheirBounds() {
        RandomUtils random = HAPI.getRandom();
        // 500 draws make it likely that an out-of-range value would turn up.
        for (int i = 0; i < 500; i++) {
            // For all three helpers the lower bound is inclusive and the upper bound exclusive, so
            // -3 may appear but 4 never may.
            int n = random.randInt(-3, 4);
            assertTrue(n >= -3 && n < 4, "randInt gave " + n);
            float f = random.randFloat(1.5f, 1.75f);
            assertTrue(f >= 1.5f && f < 1.75f, "randFloat gave " + f);
            double d = random.randDouble(-1, 0);
            assertTrue(d >= -1 && d < 0, "randDouble gave " + d);
        }
        // Equal bounds and a reversed range both throw, because neither leaves any value to draw
        // from.
        assertThrows(IllegalArgumentException.class, () -> random.randInt(5, 5));
        assertThrows(IllegalArgumentException.class, () -> random.randFloat(2, 1));
        assertThrows(IllegalArgumentException.class, () -> random.randDouble(0.5, 0.5));
    }

    @Test
    void everyoneButCollectionsFollowTheOnlinePlayers() {
        CraftPlayer anna = join("Anna");
        CraftPlayer bob = join("Bob");
        join("Carl");
        // Starts as everyone online, and removing Bob excludes him rather than shrinking a fixed
        // list.
        PlayerCollection everyoneBut = new PlayerCollection().withEveryone();
        everyoneBut.remove(bob);
        // Built from the live player list because players from other tests may still be online.
        Set<Player> expected = new HashSet<>(server.getOnlinePlayers());
        expected.remove(bob);
        Set<Player> iterated = new HashSet<>();
        everyoneBut.forEach(iterated::add);
        assertEquals(expected, iterated);

        // An excluded player who goes offline no longer counts
        server.quit("Bob");
        // Once Bob is offline his exclusion no longer reduces the count, so the size equals the
        // online count.
        assertEquals(server.getOnlinePlayers().size(), everyoneBut.size());

        // Returns true because the collection changed; Anna is the only player both online and in
        // the given list.
        assertTrue(everyoneBut.retainAll(List.of(anna, bob)));
        iterated.clear();
        everyoneBut.forEach(iterated::add);
        assertEquals(Set.of(anna), iterated);
        // Retaining against an empty list removes everyone, leaving the collection empty.
        assertTrue(everyoneBut.retainAll(List.of()));
        assertTrue(everyoneBut.isEmpty());
    }

    @Test
    void ticksAreCountedCaughtUpAndTheExecutorRunsTasks() throws Exception {
        // A CopyOnWriteArrayList because the listener adds on the main thread while the test
        // thread reads.
        List<ServerTickEvent> ticks = new CopyOnWriteArrayList<>();
        Listener listener = new Listener() {
            @EventHandler
            void on(ServerTickEvent event) {
                ticks.add(event);
            }
        };
        server.runSync(() -> server.getPluginManager().registerEvents(listener, HBukkit.get()));
        server.waitTicks(5);
        // A 400 ms lag: the ticks it missed are fired as catch-up events after it.
        server.runSync(() -> {
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.waitTicks(3);
        server.runSync(() -> org.bukkit.event.HandlerList.unregisterAll(listener));
        // The tick counter rises by exactly one from each event to the next, catch-up events
        // included.
        for (int i = 1; i < ticks.size(); i++) assertEquals(ticks.get(i - 1).getTicks() + 1, ticks.get(i).getTicks());
        long caughtUp = ticks.stream().filter(ServerTickEvent::isCaughtLateTick).count();
        // At 20 ticks a second a tick lasts 50 ms, so the 400 ms sleep misses about 8 ticks; the 5
        // to 12 range allows for timing jitter.
        assertTrue(caughtUp >= 5 && caughtUp <= 12, "catch-up ticks: " + caughtUp);
        // The tick of each run comes first, its catch-up ticks after it.
        int firstLate = ticks.indexOf(ticks.stream().filter(ServerTickEvent::isCaughtLateTick).findFirst().orElseThrow());
        // The first catch-up event must follow a normal tick event, never open the list.
        assertTrue(firstLate > 0 && !ticks.get(firstLate - 1).isCaughtLateTick());

        var executor = HAPI.getServerManager().getExecutorService();
        assertEquals("done", executor.submit(() -> "done").get(2, TimeUnit.SECONDS));
        long start = System.nanoTime();
        assertEquals(7, executor.schedule(() -> 7, 100, TimeUnit.MILLISECONDS).get(2, TimeUnit.SECONDS));
        // The scheduled task must not finish before its 100 ms delay has passed.
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(100));
        AtomicInteger runs = new AtomicInteger();
        // At one run every 20 ms, 200 ms allows about 10 runs; only 3 are required so slow
        // machines still pass.
        ScheduledFuture<?> repeated = executor.scheduleAtFixedRate(runs::incrementAndGet, 0, 20, TimeUnit.MILLISECONDS);
        Thread.sleep(200);
        repeated.cancel(false);
        int counted = runs.get();
        assertTrue(counted >= 3, "runs: " + counted);
        // After cancel(false), 100 ms more must add no runs.
        Thread.sleep(100);
        assertEquals(counted, runs.get());
    }
}
