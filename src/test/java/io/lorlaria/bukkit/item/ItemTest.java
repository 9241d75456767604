/*
 * Checks the item helpers on a shared test server. It covers parsing a material string, building a
 * stack with a name, lore and enchantment, player heads and texture heads, and cloning
 * ItemProperties. It also checks that the tracking compass names and points at another player.
 * Material and head calls run through callSync on the server thread and return their stacks for
 * checking.
 */
package io.lorlaria.bukkit.item;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.item.ItemProperties;
import io.lorlaria.bukkit.api.item.ItemStackBuilder;
import io.lorlaria.bukkit.api.item.trackingcompass.TrackingCompassHandler;
import io.lorlaria.bukkit.api.material.CustomHead;
import io.lorlaria.bukkit.api.material.PlayerHead;
import io.lorlaria.core.api.text.ChatColor;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftMetaSkull;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ItemTest {

    private static CraftServer server;

    @BeforeAll
    static void start() {
        server = TestServer.get();
        server.waitTicks(20);
    }

    @Test
    void materialStringBuilderAndHeadsGiveTheirItems() {
        // The part after the colon becomes the durability, 14; the amount defaults to 1, and the
        // stack hides attributes and enchantments.
        ItemStack wool = server.callSync(() -> ItemProperties.fromMaterialString("wool:14").getItemStackRepresentation());
        assertEquals(Material.WOOL, wool.getType());
        assertEquals(14, wool.getDurability());
        assertEquals(1, wool.getAmount());
        assertTrue(wool.getItemMeta().getItemFlags().containsAll(List.of(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS)));

        ItemStack built = new ItemStackBuilder(Material.DIAMOND_SWORD).amount(2).name("Epee").lore("a", "b")
                .enchant(Enchantment.DAMAGE_ALL, 3).build();
        assertEquals(2, built.getAmount());
        assertEquals("Epee", built.getItemMeta().getDisplayName());
        assertEquals(List.of("a", "b"), built.getItemMeta().getLore());
        assertEquals(3, built.getEnchantmentLevel(Enchantment.DAMAGE_ALL));

        // A named player head is a SKULL_ITEM with durability 3, with the given name as the skull
        // owner.
        ItemStack head = server.callSync(() -> new PlayerHead("Notch").toItemStack());
        assertEquals(Material.SKULL_ITEM, head.getType());
        assertEquals(3, head.getDurability());
        assertEquals("Notch", ((SkullMeta) head.getItemMeta()).getOwner());

        // The texture id passed in ends up inside the skull's profile as Base64-encoded JSON, and
        // the url at textures.SKIN ends with that id.
        ItemStack custom = server.callSync(() -> new CustomHead("abc123").toItemStack());
        GameProfile profile = ((CraftMetaSkull) custom.getItemMeta()).getProfile();
        String textures = profile.getProperties().get("textures").iterator().next().getValue();
        String url = JsonParser.parseString(new String(Base64.getDecoder().decode(textures), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("textures").getAsJsonObject("SKIN").get("url").getAsString();
        assertEquals("http://textures.minecraft.net/texture/abc123", url);
    }

    @Test
    void cloneOfItemPropertiesIsAnIndependentCopy() {
        // Setting the copy's amount to 7 leaves the source at 3, while the copy keeps durability 5
        // and WOOL from the source stack.
        ItemProperties modifiable = ItemProperties.fromBukkitStack(new ItemStack(Material.WOOL, 3, (short) 5), true);
        ItemProperties copy = modifiable.clone();
        assertNotSame(modifiable, copy);
        copy.setAmount(7);
        assertEquals(3, modifiable.getAmount());
        assertEquals(7, copy.getItemStackRepresentation().getAmount());
        assertEquals(5, copy.getItemStackRepresentation().getDurability());
        assertEquals(Material.WOOL, copy.getMaterial());
    }

    @Test
    void trackingCompassPointsAtTheNearestTarget() {
        CraftPlayer tracker = server.join("Tracker");
        server.join("Target");
        server.move("Target", 10, 64, 0);
        server.runSync(() -> {
            // The handler accepts every player at any distance, so the choice of target is left to
            // the compass's nearest-player search.
            HAPI.getItemManager().setTrackingCompassHandler(new TrackingCompassHandler() {
                @Override
                public boolean canTrackPlayer(Player t, Player target, double distance) {
                    return true;
                }
            });
            // Turns the compass feature on for the plugin, looked up by name, before the compass
            // item is handed out.
            HAPI.getItemManager().useTrackingCompass(server.getPluginManager().getPlugin("LorlariaBukkit"), true);
            tracker.getInventory().setItem(0, HAPI.getItemManager().getNewTrackingCompass());
        });
        // Waits just over a second of ticks before the item name and the compass target are read.
        server.waitTicks(21);
        String name = ChatColor.stripColor(tracker.getInventory().getItem(0).getItemMeta().getDisplayName());
        // The target stands at x 10, so the name reports distance 10 and the compass target's x is
        // 10.
        assertTrue(name.startsWith("Traqueur : Target - Distance : 10 ("), name);
        assertEquals(10, tracker.getCompassTarget().getX(), 0.001);
    }
}
