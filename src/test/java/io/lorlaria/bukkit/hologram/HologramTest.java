/*
 * Checks the armor-stand holograms by the packets their viewers receive: the stand's metadata and
 * height at spawn, renames, rotation, the equipped item, and the stacking, replacement, teleport
 * and removal of multi-line holograms. Holograms are created through callSync on the server
 * thread. The helpers then filter each player's captured packets by type and entity id, and poll
 * tick by tick until the expected packet arrives.
 */
package io.lorlaria.bukkit.hologram;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.animation.Frame;
import io.lorlaria.bukkit.api.effect.entity.defaults.BukkitFakeEntity;
import io.lorlaria.bukkit.api.effect.entity.defaults.HologramFakeEntity;
import io.lorlaria.bukkit.api.effect.entity.defaults.ItemHologramFakeEntity;
import io.lorlaria.bukkit.api.hologram.Hologram;
import io.lorlaria.bukkit.api.hologram.HologramBuilder;
import io.lorlaria.bukkit.api.hologram.line.AnimatedTextLine;
import io.lorlaria.bukkit.api.hologram.line.DividerLine;
import io.lorlaria.bukkit.api.hologram.line.ItemLine;
import io.lorlaria.bukkit.api.hologram.line.SpacerLine;
import io.lorlaria.bukkit.api.hologram.line.TextLine;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HologramTest {

    private static final PacketType SPAWN = PacketType.Play.Server.SPAWN_ENTITY_LIVING;
    private static final PacketType METADATA = PacketType.Play.Server.ENTITY_METADATA;
    private static final PacketType TELEPORT = PacketType.Play.Server.ENTITY_TELEPORT;
    private static final PacketType DESTROY = PacketType.Play.Server.ENTITY_DESTROY;

    private static CraftServer server;
    private static CraftPlayer dana;
    private static CraftPlayer hugo;

    @BeforeAll
    static void start() throws InterruptedException {
        server = TestServer.get();
        server.waitTicks(20);
        dana = server.join("Dana");
        hugo = server.join("Hugo");
        // Fake entities are shown to players who joined more than 2 seconds ago.
        Thread.sleep(2100);
    }

    /**
     * Narrows a player's packets of one type to one entity: destroy packets carry an int array of
     * ids and match if any entry equals id, while the others hold the id as their first integer.
     */
    static List<PacketContainer> of(CraftPlayer player, PacketType type, int id) {
        return player.getPackets(type).stream().filter(packet -> type == DESTROY
                ? Arrays.stream(packet.getIntegerArrays().read(0)).anyMatch(i -> i == id)
                : packet.getIntegers().read(0) == id).toList();
    }

    static void await(BooleanSupplier condition) {
        // Polls one tick at a time for at most 60 ticks and then asserts, so a packet that never
        // comes fails the test instead of hanging it.
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) server.waitTicks(1);
        assertTrue(condition.getAsBoolean());
    }

    /** The entity id of the stand the player saw spawn with that metadata text. */
    static int spawned(CraftPlayer player, String metadata) {
        await(() -> player.getPackets(SPAWN).stream().anyMatch(p -> p.getDataWatcherModifier().read(0).toString().contains(metadata)));
        // The reduce keeps the last match, so if an item stand left from another test carries the
        // same metadata, the newest stand's id is returned.
        return player.getPackets(SPAWN).stream().filter(p -> p.getDataWatcherModifier().read(0).toString().contains(metadata))
                .reduce((first, second) -> second).get().getIntegers().read(0);
    }

    static double y(CraftPlayer player, PacketType type, int id) {
        List<PacketContainer> packets = of(player, type, id);
        // Second double of the latest matching packet, the y coordinate; index 0 is x, as read in
        // the teleport check below.
        return packets.get(packets.size() - 1).getDoubles().read(1);
    }

    private static Location at(double x, double y, double z) {
        return new Location(server.getWorlds().get(0), x, y, z);
    }

    @Test
    void textHologramIsAnInvisibleMarkerStandRenamedOnTheNextTick() {
        HologramFakeEntity hologram = server.callSync(() -> HAPI.getEffectManager().getFakeEntityManager().spawnHologram(at(0, 65, 3), "Hello"));
        int id = hologram.getEntityId();
        await(() -> of(dana, SPAWN, id).size() == 1);
        // 0: invisible; 2, 3: the name, shown; 10: no gravity, no base plate, marker.
        assertEquals("WrappedDataWatcher[0=32 (Byte), 2=Hello (String), 3=1 (Byte), 10=26 (Byte)]", of(dana, SPAWN, id).get(0).getDataWatcherModifier().read(0).toString());
        // Spawned at 65 - 0.23 = 64.77, the downward offset of a text stand.
        assertEquals(64.77, y(dana, SPAWN, id), 1e-9);

        // The tick is read in the same server-thread call as setText, so the bound below measures
        // from the moment of the change: the rename must arrive within two ticks.
        long before = server.callSync(() -> {
            hologram.setText("Bye");
            return server.getCurrentTick();
        });
        await(() -> of(dana, METADATA, id).stream().anyMatch(p -> p.getWatchableCollectionModifier().read(0).toString().contains("2=Bye")));
        assertTrue(server.getCurrentTick() <= before + 2);
        server.runSync(hologram::remove);
    }

    @Test
    void itemHologramWearsTheItemRotatesAndIsLitOn1_8() {
        ItemHologramFakeEntity hologram = server.callSync(() -> HAPI.getEffectManager().getFakeEntityManager()
                .spawnItemHologram(at(-3, 65, 3), ItemHologramFakeEntity.Size.MEDIUM, new ItemStack(Material.DIAMOND)));
        int id = hologram.getEntityId();
        await(() -> of(dana, SPAWN, id).size() == 1 && !of(dana, PacketType.Play.Server.ENTITY_EQUIPMENT, id).isEmpty());
        // Unlike the text hologram, there are no name entries 2 and 3, only the invisibility and
        // stand flags.
        assertEquals("WrappedDataWatcher[0=32 (Byte), 10=26 (Byte)]", of(dana, SPAWN, id).get(0).getDataWatcherModifier().read(0).toString());
        PacketContainer equipment = of(dana, PacketType.Play.Server.ENTITY_EQUIPMENT, id).get(0);
        assertEquals(4, equipment.getItemSlots().read(0).ordinal());
        assertEquals(Material.DIAMOND, equipment.getItemModifier().read(0).getType());

        server.runSync(() -> {
            hologram.setRotation(0, 90, 0);
            hologram.updateRotation();
        });
        await(() -> of(dana, METADATA, id).size() == 1 && of(dana, TELEPORT, id).size() == 1);
        // 90 degrees is sent in radians in entry 11, 90 × π / 180 ≈ 1.5708; updateRotation
        // produced exactly one metadata and one teleport packet.
        assertTrue(of(dana, METADATA, id).get(0).getWatchableCollectionModifier().read(0).toString().startsWith("[11=EulerAngle{0.0,1.57"));

        // On 1.8 the metadata sent carries the on-fire flag (full brightness); the stand's own stays.
        server.runSync(((BukkitFakeEntity) hologram)::updateDataWatcher);
        await(() -> of(dana, METADATA, id).size() == 2);
        // 33 is the stand's own 32 with the on-fire bit 1 added for the packet, while
        // getDataWatcher(0) below still returns 32.
        assertTrue(of(dana, METADATA, id).get(1).getWatchableCollectionModifier().read(0).toString().startsWith("[0=33 (Byte)"));
        assertEquals((byte) 32, ((BukkitFakeEntity) hologram).getDataWatcher(0));
        server.runSync(hologram::remove);
    }

    @Test
    void multiLineHologramStacksReplacesTeleportsAndRemovesItsLines() {
        // A line's text may be set before the line is spawned
        TextLine topLine = new TextLine("Haut");
        // The spawned stand must then show "Top", not the constructor's "Haut".
        topLine.setText("Top");
        Hologram hologram = server.callSync(() -> new HologramBuilder(at(0, 64, -4))
                .line(topLine)
                .line(new AnimatedTextLine(new Frame<>(2, "A"), new Frame<>(2, "B")))
                .line(DividerLine.createDefault())
                .line(SpacerLine.createSmall())
                .line(new ItemLine(new ItemStack(Material.DIAMOND)))
                .buildFor(List.of((Player) dana)));
        // Bottom-up: item 0.75, spacer 0.1, divider, animated and top 0.3 each; a text stand sits 0.23 lower.
        // All lines show on one tick, the item line (created first) before the top one.
        int top = spawned(dana, "2=Top");
        // The item stand has no name, so it is found by its bare metadata.
        int item = spawned(dana, "WrappedDataWatcher[0=32 (Byte), 10=26 (Byte)]");
        int divider = spawned(dana, "2=§8§m-|--------------|§8-");
        // From base 64, the item's 0.75 and the spacer's 0.1 give 64.85, and minus 0.23 that is
        // 64.62; adding 0.3 each for the divider, animated and top lines gives 65.75, and minus
        // 0.23 that is 65.52 for the top stand, which the next assertion pins at 65.22.
        assertEquals(64.62, y(dana, SPAWN, divider), 1e-9);
        assertEquals(65.22, y(dana, SPAWN, top), 1e-9);
        double itemY = y(dana, SPAWN, item);
        // The animated line is renamed to its second frame.
        await(() -> dana.getPackets(METADATA).stream().anyMatch(p -> p.getWatchableCollectionModifier().read(0).toString().contains("2=B")));
        // Its id is taken from the rename packet, since the spawn packet may carry either frame's
        // text.
        int animated = dana.getPackets(METADATA).stream().filter(p -> p.getWatchableCollectionModifier().read(0).toString().contains("2=B")).findFirst().get().getIntegers().read(0);
        // 64.85 + 0.3 - 0.23 = 64.92.
        assertEquals(64.92, y(dana, SPAWN, animated), 1e-9);

        // replaceLine returns the line it replaced; index 0 is the first line added, the top one.
        assertEquals("Top", ((TextLine) server.callSync(() -> hologram.replaceLine(0, new TextLine("New")))).getText());
        int replaced = spawned(dana, "2=New");
        // The new stand takes the old line's height, and the old stand is destroyed.
        assertEquals(65.22, y(dana, SPAWN, replaced), 1e-9);
        await(() -> of(dana, DESTROY, top).size() == 1);

        server.runSync(() -> hologram.teleport(at(2, 64, -4)));
        await(() -> of(dana, TELEPORT, item).size() == 1 && of(dana, TELEPORT, replaced).size() == 1);
        // Teleporting moves x to 2 but keeps each line's height, checked on the item line and on
        // the replaced line.
        assertEquals(itemY, y(dana, TELEPORT, item), 1e-9);
        assertEquals(65.22, y(dana, TELEPORT, replaced), 1e-9);
        assertEquals(2.0, of(dana, TELEPORT, replaced).get(0).getDoubles().read(0));

        server.runSync(hologram::remove);
        for (int id : new int[] {item, divider, animated, replaced}) {
            await(() -> of(dana, DESTROY, id).size() == 1);
            // buildFor listed a single viewer, so the other player never gets a spawn for any
            // line.
            assertEquals(0, of(hugo, SPAWN, id).size());
        }
    }
}
