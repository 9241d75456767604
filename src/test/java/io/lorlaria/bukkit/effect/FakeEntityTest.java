/*
 * Exercises fake entities on the shared test server with three joined players, by reading the
 * ProtocolLib packets each player object recorded. The helper of picks out the packets about one
 * entity id, and await polls tick by tick because sends happen later on the server. The first test
 * follows one armor-stand-backed fake entity through spawn, equipment, metadata, a move, leaving a
 * player's view, a resend and removal, while a handler-backed entity records its callbacks in
 * calls. The second test sends USE_ENTITY packets from Carl and checks the interaction handler
 * plus, through a MONITOR listener, whether each packet ended up cancelled.
 */
package io.lorlaria.bukkit.effect;

import com.comphenix.packetwrapper.WrapperPlayClientUseEntity;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.effect.entity.FakeEntity;
import io.lorlaria.bukkit.api.effect.entity.FakeEntityEquipmentSlot;
import io.lorlaria.bukkit.api.effect.entity.defaults.BukkitFakeEntity;
import io.lorlaria.bukkit.api.effect.entity.handler.FakeEntityHandler;
import io.lorlaria.bukkit.api.effect.entity.handler.FakeEntityInteractionHandler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FakeEntityTest {

    private static CraftServer server;
    private static CraftPlayer alice;
    private static CraftPlayer bob;

    @BeforeAll
    static void start() throws InterruptedException {
        server = TestServer.get();
        server.waitTicks(20);
        alice = server.join("Alice");
        bob = server.join("Bob");
        // Carl is used only to send client packets in the second test.
        server.join("Carl");
        // Fake entities are shown to players who joined more than 2 seconds ago.
        Thread.sleep(2100);
    }

    /** The packets of that type about the entity the player received. */
    static List<PacketContainer> of(CraftPlayer player, PacketType type, int id) {
        // ENTITY_DESTROY carries an int array of ids in its first field, so a packet destroying
        // ids 5 and 9 matches id 9. Every other packet type is matched on its first int field.
        return player.getPackets(type).stream().filter(packet -> type == PacketType.Play.Server.ENTITY_DESTROY
                ? Arrays.stream(packet.getIntegerArrays().read(0)).anyMatch(i -> i == id)
                : packet.getIntegers().read(0) == id).toList();
    }

    static void await(BooleanSupplier condition) {
        // This waits at most 60 ticks, about three seconds at 20 ticks a second, and the final
        // assert fails the test if the condition never held.
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) server.waitTicks(1);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void fakeEntitiesAreShownMetadataMovedHiddenRedisplayedAndRemoved() {
        // Copy-on-write lists are used because the handler may be called on server threads while
        // the test thread reads them.
        List<String> calls = new CopyOnWriteArrayList<>();
        FakeEntityHandler handler = new FakeEntityHandler() {
            public void onShow(FakeEntity entity, Collection<Player> players) { players.forEach(p -> calls.add("show " + p.getName())); }
            public void onHide(FakeEntity entity, Collection<Player> players) { players.forEach(p -> calls.add("hide " + p.getName())); }
            // Records the entity's own x: 3 plus the move of 1 gives "move 4.0", which shows the
            // location is already updated when onMove runs.
            public void onMove(FakeEntity entity, Collection<Player> players, Location to) { calls.add("move " + entity.getLocation().getX()); }
            public void onTeleport(FakeEntity entity, Collection<Player> players, Location to) { calls.add("teleport"); }
        };
        Location at = new Location(server.getWorlds().get(0), 3, 64, 0);
        FakeEntity generic = server.callSync(() -> HAPI.getEffectManager().getFakeEntityManager().spawnEntity(handler, at));
        BukkitFakeEntity stand = server.callSync(() -> {
            BukkitFakeEntity entity = HAPI.getEffectManager().getFakeEntityManager().spawnBukkitEntity(EntityType.ARMOR_STAND, at);
            ((ArmorStand) entity.getBukkitEntity()).setHelmet(new ItemStack(Material.DIAMOND_HELMET));
            // Sends the helmet set just above as an ENTITY_EQUIPMENT packet, which is checked
            // below.
            entity.updateEquipment(FakeEntityEquipmentSlot.HELMET);
            return entity;
        });
        int id = stand.getEntityId();

        await(() -> of(alice, PacketType.Play.Server.SPAWN_ENTITY_LIVING, id).size() == 1 && of(bob, PacketType.Play.Server.SPAWN_ENTITY_LIVING, id).size() == 1);
        PacketContainer spawn = of(alice, PacketType.Play.Server.SPAWN_ENTITY_LIVING, id).get(0);
        assertEquals(EntityType.ARMOR_STAND, spawn.getEntityTypeModifier().read(0));
        // The first double field is x, still 3.0 as spawned.
        assertEquals(3.0, spawn.getDoubles().read(0));
        PacketContainer equipment = of(alice, PacketType.Play.Server.ENTITY_EQUIPMENT, id).get(0);
        // ProtocolAccess1_8 writes the 1.8 slot number as the ItemSlot ordinal: 4 is the helmet.
        assertEquals(4, equipment.getItemSlots().read(0).ordinal());
        assertEquals(Material.DIAMOND_HELMET, equipment.getItemModifier().read(0).getType());
        assertTrue(calls.contains("show Alice") && calls.contains("show Bob"), calls::toString);

        server.runSync(() -> {
            ((ArmorStand) stand.getBukkitEntity()).setCustomName("Stand");
            // Resends the metadata after the name change. The check looks for index 2, the custom
            // name in 1.8 metadata, in the packet's watchable list.
            stand.updateDataWatcher();
        });
        await(() -> of(alice, PacketType.Play.Server.ENTITY_METADATA, id).stream()
                .anyMatch(packet -> packet.getWatchableCollectionModifier().read(0).toString().contains("2=Stand")));

        server.runSync(() -> {
            // Both entities move by 1 on x, from 3 to 4. The stand's viewers get an
            // ENTITY_TELEPORT carrying the absolute x 4.0.
            stand.move(new Vector(1, 0, 0), 0, 0);
            generic.move(new Vector(1, 0, 0), 0, 0);
        });
        await(() -> of(alice, PacketType.Play.Server.ENTITY_TELEPORT, id).size() == 1);
        assertEquals(4.0, of(alice, PacketType.Play.Server.ENTITY_TELEPORT, id).get(0).getDoubles().read(0));
        assertTrue(calls.contains("move 4.0"), calls::toString);

        // Bob goes to x 100, out of view, so only he gets a destroy packet and onHide for Bob;
        // Alice stays near and gets none.
        server.move("Bob", 100, 64, 0);
        await(() -> of(bob, PacketType.Play.Server.ENTITY_DESTROY, id).size() == 1 && calls.contains("hide Bob"));
        assertEquals(0, of(alice, PacketType.Play.Server.ENTITY_DESTROY, id).size());

        // updateDisplayFor resends the display to a viewer only.
        server.runSync(() -> {
            stand.updateDisplayFor(alice);
            stand.updateDisplayFor(bob);
        });
        // These packets are read right after runSync, without await. Alice's second spawn packet
        // carries the moved x 4.0, while Bob, no longer a viewer, still has only his first one.
        assertEquals(4.0, of(alice, PacketType.Play.Server.SPAWN_ENTITY_LIVING, id).get(1).getDoubles().read(0));
        assertEquals(1, of(bob, PacketType.Play.Server.SPAWN_ENTITY_LIVING, id).size());

        server.runSync(() -> {
            stand.remove();
            generic.remove();
        });
        // Removal destroys the stand for Alice, its last viewer, and the generic entity's handler
        // records "hide Alice".
        await(() -> of(alice, PacketType.Play.Server.ENTITY_DESTROY, id).size() == 1 && calls.contains("hide Alice"));
    }

    @Test
    void useEntityOnAFakeEntityIsCancelledAndCallsItsInteractionHandler() {
        List<String> interactions = new CopyOnWriteArrayList<>();
        List<Boolean> cancelled = new CopyOnWriteArrayList<>();
        BukkitFakeEntity entity = server.callSync(() -> {
            // Spawned at z 2, apart from the first test's entities at x 3.
            BukkitFakeEntity spawned = HAPI.getEffectManager().getFakeEntityManager().spawnBukkitEntity(EntityType.ARMOR_STAND, new Location(server.getWorlds().get(0), 0, 64, 2));
            spawned.setInteractionHandler(new FakeEntityInteractionHandler() {
                public void onInteract(FakeEntity fakeEntity, Player player, boolean leftClick) {
                    interactions.add(fakeEntity.getEntityId() + " " + player.getName() + " " + leftClick);
                }
            });
            return spawned;
        });
        // MONITOR listeners run after the others, so this one records whether each USE_ENTITY
        // packet ended up cancelled.
        PacketAdapter monitor = new PacketAdapter(HBukkit.get(), ListenerPriority.MONITOR, PacketType.Play.Client.USE_ENTITY) {
            public void onPacketReceiving(PacketEvent event) { cancelled.add(event.isCancelled()); }
        };
        ProtocolLibrary.getProtocolManager().addPacketListener(monitor);
        try {
            // INTERACT_AT reaches the handler with leftClick false and ATTACK with true, giving
            // the first two entries of interactions.
            for (EnumWrappers.EntityUseAction action : List.of(EnumWrappers.EntityUseAction.INTERACT_AT, EnumWrappers.EntityUseAction.ATTACK)) {
                WrapperPlayClientUseEntity packet = new WrapperPlayClientUseEntity();
                packet.setTargetID(entity.getEntityId());
                packet.setType(action);
                server.clientPacket("Carl", packet.getHandle());
            }
            // Without a bounding box, a hit goes on to the living entity behind the fake one.
            ArmorStand behind = server.callSync(() -> (ArmorStand) server.getWorlds().get(0).spawnEntity(new Location(server.getWorlds().get(0), 0, 64, 2), EntityType.ARMOR_STAND));
            // The third packet still reaches the handler, giving the last true in interactions,
            // but is left uncancelled. The server then applies it to the stand behind, which shows
            // in that stand's health of 19.0.
            entity.setBoundingBox(false);
            WrapperPlayClientUseEntity hit = new WrapperPlayClientUseEntity();
            hit.setTargetID(entity.getEntityId());
            hit.setType(EnumWrappers.EntityUseAction.ATTACK);
            server.clientPacket("Carl", hit.getHandle());
            assertEquals(19.0, server.callSync(behind::getHealth));
        } finally {
            // The listener is removed in finally, so it does not outlive this test even when an
            // assert fails.
            ProtocolLibrary.getProtocolManager().removePacketListener(monitor);
        }
        int id = entity.getEntityId();
        // Each entry is the id, the player name and leftClick. cancelled holds one flag per sent
        // packet: true, true, then false for the hit without a bounding box.
        assertEquals(List.of(id + " Carl false", id + " Carl true", id + " Carl true"), interactions);
        assertEquals(List.of(true, true, false), cancelled);
    }
}
