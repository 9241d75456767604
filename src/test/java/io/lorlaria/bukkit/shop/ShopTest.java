/*
 * Runs the shop on a server in data mode, with a Hazelcast member holding the catalogue in
 * "shop-models" and the player models in "players". start() seeds a main category and an empty
 * extra category, then hooks the server logger so updated() can wait for the "Shops updated!" line
 * after enableShops or a reload. Each test puts a player's model in the map before joining, opens
 * /shop, and clicks window slots through a packet command. It then polls the member until the
 * saved model shows the purchase. The Hazelcast clients and members are shut down after all tests.
 */
package io.lorlaria.bukkit.shop;

import com.comphenix.packetwrapper.WrapperPlayServerWindowItems;
import com.comphenix.protocol.PacketType;
import com.hazelcast.client.HazelcastClient;
import com.hazelcast.core.Hazelcast;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.map.IMap;

import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.menu.Menu;
import io.lorlaria.bukkit.menu.HBukkitMenuManager;
import io.lorlaria.core.TestCluster;
import io.lorlaria.core.api.model.player.CorePlayerModel;
import io.lorlaria.core.api.model.player.PlayerModel;
import io.lorlaria.core.api.model.shop.CoreShopCategoryModel;
import io.lorlaria.core.api.model.shop.CoreShopItemModel;
import io.lorlaria.core.api.model.shop.ShopCategoryModel;
import io.lorlaria.core.api.player.PlayerLoginHandshake;
import io.lorlaria.core.api.server.LoginMode;
import io.lorlaria.core.api.shop.PurchasedItem;
import io.lorlaria.core.api.text.ChatColor;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.Main;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The shop of a server started in data mode; its catalogue is put in the member's `shop-models` map. */
class ShopTest {

    /**
     * Every message the server logger publishes, read by updated() and the reload check; a
     * concurrent list so records added from other threads are safe to read.
     */
    private static final List<String> log = new CopyOnWriteArrayList<>();
    private static CraftServer server;
    private static IMap<UUID, PlayerModel> players;

    @BeforeAll
    static void start() throws InterruptedException {
        // The catalogue goes into the member before the server is fetched, so it is there when
        // enableShops loads it.
        HazelcastInstance member = TestCluster.dataMode("shop1");
        IMap<String, ShopCategoryModel> shops = member.getMap("shop-models");
        // Main holds stone at slot 0 for 100 coins or 5 credits, a free link at slot 2 whose
        // action opens "extra", and the levelled speed item at slot 1 for 50 coins.
        shops.set("main", category("main", "&6Boutique", 18,
                item("main", "stone", "&aPierre", 0, 100, 5, null),
                item("main", "goto", "&eExtra", 2, 0, 0, "open:extra"),
                levelled(item("main", "speed", "&bVitesse", 1, 50, 0, null))));
        shops.set("extra", category("extra", "Extra", 9));
        players = member.getMap("players");
        server = TestServer.get();
        server.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        server.waitTicks(20);
        // Shops are enabled on the server thread, then the assertion waits for the log line saying
        // the catalogue loaded.
        server.runSync(() -> HAPI.getShopManager().enableShops("main"));
        assertTrue(updated(), "the catalogue loads");
    }

    @AfterAll
    static void stop() {
        HazelcastClient.shutdownAll();
        Hazelcast.shutdownAll();
    }

    @Test
    void shopOpensTheCategoryAndBuysWithCoinsOnce() throws Exception {
        CraftPlayer player = join("Buyer");
        server.chat("Buyer", "/shop");
        // Slot 0 of the shop window lists both prices of stone.
        assertTrue(shown(player, 0).contains("5.0 Crédits ou 100.0 Coins"), shown(player, 0));

        // Clicking stone opens a confirmation menu, where slot 21 pays with coins and slot 23 with
        // credits.
        click(player, 0);
        Menu confirmation = (Menu) HAPI.getMenuManager().getCurrentMenuForPlayer(player);
        assertEquals("Boutique - Confirmation", confirmation.getTitle());
        assertTrue(shown(player, 21).contains("(100.0 Coins)"), shown(player, 21));
        click(player, 23); // credits: the player has none
        assertTrue(player.getMessages().contains(ChatColor.RED + "Vous n'avez pas assez de Crédits pour acheter cet article !"));

        // The shop is reopened with /boutique before buying with coins.
        server.chat("Buyer", "/boutique");
        click(player, 0);
        click(player, 21); // coins
        // Paying 100 coins takes the new player's 1000 coins down to 900; the loop waits until the
        // member holds that saved model.
        PlayerModel saved = saved(player, model -> model.currencies().getCoins() == 900);
        assertNotNull(saved.shop().getPurchasedItem("main", "stone").getPurchasedAt());

        server.chat("Buyer", "/shop");
        // A bought item shows "Déjà acheté !", and clicking it leaves the ShopMenu open instead of
        // opening a confirmation.
        assertTrue(shown(player, 0).contains("Déjà acheté !"), shown(player, 0));
        click(player, 0);
        assertInstanceOf(ShopMenu.class, HAPI.getMenuManager().getCurrentMenuForPlayer(player));
        // Slot 2's action "open:extra" switches the menu to the Extra category.
        click(player, 2);
        assertEquals("Extra", ((Menu) HAPI.getMenuManager().getCurrentMenuForPlayer(player)).getTitle());

        log.clear();
        // The log was cleared first, so only a new "Shops updated!" line from the console reload
        // passes.
        Main.run(server, "shop reload");
        assertTrue(updated(), log.toString());
    }

    @Test
    void levelledItemShowsItsNameGivesItsRankAndRaisesItsPrice() throws Exception {
        CraftPlayer player = join("Climber");
        server.chat("Climber", "/shop");
        // Before any purchase the item shows level 0 of 3.
        assertTrue(shown(player, 1).startsWith("Vitesse 0/3"), shown(player, 1));
        click(player, 1);
        click(player, 21);
        // Level 1 costs the base 50 coins, leaving 950 of 1000.
        PlayerModel saved = saved(player, model -> model.currencies().getCoins() == 950);
        PurchasedItem speed = saved.shop().getPurchasedItem("main", "speed");
        assertEquals(1, speed.getLevel());
        long minutes = (speed.getEndAt() - System.currentTimeMillis()) / 60_000L;
        // The duration is 60 minutes, and the 58 to 60 window allows for the time between saving
        // and checking.
        assertTrue(minutes >= 58 && minutes <= 60, "an hour left, got " + minutes);
        // Rank 7 is granted with the same end time as the purchased item.
        assertEquals(speed.getEndAt(), saved.permissions().getRanks().get(7));

        server.chat("Climber", "/shop");
        assertTrue(shown(player, 1).startsWith("Vitesse 1/3"), shown(player, 1));
        // With a price power of 2, level 2 costs 50 × 2 = 100.
        assertTrue(shown(player, 1).contains("100.0 Coins"), shown(player, 1));

        // levels 2 and 3, then a purchase at the top level only extends the time
        for (int coins : new int[]{850, 650, 250}) {
            server.chat("Climber", "/shop");
            click(player, 1);
            click(player, 21);
            saved = saved(player, model -> model.currencies().getCoins() == coins);
        }
        speed = saved.shop().getPurchasedItem("main", "speed");
        assertEquals(3, speed.getLevel());
        minutes = (speed.getEndAt() - System.currentTimeMillis()) / 60_000L;
        // Four extending purchases of 60 minutes each give about 240 minutes.
        assertTrue(minutes >= 238 && minutes <= 240, "four hours left, got " + minutes);
        server.chat("Climber", "/shop");
        assertTrue(shown(player, 1).startsWith("Vitesse 3/3"), shown(player, 1));
    }

    // ---- helpers ----

    private static boolean updated() throws InterruptedException {
        // Polls up to 50 times at 100 ms, about five seconds, for the update line to appear.
        for (int i = 0; i < 50 && !log.contains("[LorlariaBukkit] [ShopManager] Shops updated!"); i++) Thread.sleep(100);
        return log.contains("[LorlariaBukkit] [ShopManager] Shops updated!");
    }

    private static CoreShopCategoryModel category(String id, String name, int size, CoreShopItemModel... items) {
        CoreShopCategoryModel category = new CoreShopCategoryModel();
        category.setId(id);
        category.setName(name);
        category.setSize(size);
        category.setItems(List.of(items));
        return category;
    }

    private static CoreShopItemModel item(String category, String id, String name, int slot, int coins, int credits, String action) {
        CoreShopItemModel item = new CoreShopItemModel();
        item.setId(id);
        item.setShopCategoryId(category);
        item.setName(name);
        // An item with an action gets a chest icon; any other item gets stone.
        item.setIcon(action == null ? "stone" : "chest");
        item.setDescription("Un article.");
        item.setAction(action);
        item.setSlot(slot);
        item.setCoinsPrice(coins);
        item.setCreditsPrice(credits);
        return item;
    }

    /** Three levels, each a price twice the last, one hour and rank 7 a purchase. */
    private static CoreShopItemModel levelled(CoreShopItemModel item) {
        item.setDescription("Plus vite.\n_____\nNiveau un\n::\nNiveau deux\n::\nNiveau trois");
        item.setLevels(3);
        item.setLevelsViewDistance(1);
        item.setLevelsPricePow(2);
        item.setDuration(60);
        item.setExtendable(true);
        item.setRankId(7);
        return item;
    }

    /** A player whose model is in the `players` map joins with the proxy's login handshake. */
    private static CraftPlayer join(String name) throws IOException {
        // The offline UUID of the name is used so the model put in "players" is the one the
        // joining player gets.
        UUID uuid = CraftServer.offlineUuid(name);
        CorePlayerModel model = new CorePlayerModel();
        model.setMojangId(uuid);
        model.setPlayerName(name);
        model.setOriginalPlayerName(name);
        players.set(uuid, model);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The handshake is serialised to bytes, which join sends along with the name and UUID.
        new PlayerLoginHandshake(uuid, false, LoginMode.DEFAULT, 47, null).write(new DataOutputStream(bytes));
        CraftPlayer player = server.join(name, uuid, bytes.toByteArray());
        server.waitTicks(3);
        return player;
    }

    /** The name and lore of a slot in the last items the client got for its menu window, without colours. */
    private static String shown(CraftPlayer player, int slot) {
        // Only window-items packets for the player's current menu window count, and the last of
        // them holds the latest contents.
        int windowId = ((HBukkitMenuManager) HAPI.getMenuManager()).getMenuHolder(player).getWindowId();
        List<WrapperPlayServerWindowItems> items = player.getPackets(PacketType.Play.Server.WINDOW_ITEMS).stream()
                .map(WrapperPlayServerWindowItems::new).filter(p -> p.getWindowId() == windowId).toList();
        ItemStack item = items.get(items.size() - 1).getSlotDataArray()[slot];
        return ChatColor.stripColor(item.getItemMeta().getDisplayName() + "\n" + String.join("\n", item.getItemMeta().getLore()));
    }

    /** A left click of the client on a slot of its menu window, past the 150 ms between clicks. */
    private static void click(CraftPlayer player, int slot) throws Exception {
        Thread.sleep(160);
        int windowId = ((HBukkitMenuManager) HAPI.getMenuManager()).getMenuHolder(player).getWindowId();
        // The click is injected through the server's "@packet" command as a client WINDOW_CLICK,
        // then two ticks let the menu handle it.
        Main.run(server, "@packet " + player.getName() + " WINDOW_CLICK windowId=" + windowId + " slot=" + slot + " button=0 mode=PICKUP");
        server.waitTicks(2);
    }

    /** The player's model as saved in the member once it matches. */
    private static PlayerModel saved(CraftPlayer player, java.util.function.Predicate<PlayerModel> done) throws InterruptedException {
        PlayerModel model = null;
        // Rereads the model every 100 ms, up to 50 times, until the predicate holds. If it never
        // does, the final assertTrue fails and prints the model.
        for (int i = 0; i < 50 && (model == null || !done.test(model)); i++) {
            Thread.sleep(100);
            model = players.get(player.getUniqueId());
        }
        assertTrue(done.test(model), String.valueOf(model));
        return model;
    }
}
