/*
 * Checks the packets a player gets for a human NPC. These cover the player-info entry, named
 * spawn, head rotation and metadata sequence, the later unlisting, and skin changes from a given
 * Skin or from a MineSkin id. They also cover equipment, crouch, animation and status. start runs
 * a local HTTP server that plays MineSkin and points MineSkinFetcher at it through a system
 * property before the test server is obtained; stop shuts it down. Player-info packets are read
 * back through info, and other packets through last.
 */
package io.lorlaria.bukkit.effect;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.mojang.authlib.properties.Property;
import com.sun.net.httpserver.HttpServer;

import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.effect.entity.FakeEntityEquipmentSlot;
import io.lorlaria.bukkit.api.effect.entity.defaults.HumanFakeEntity;
import io.lorlaria.bukkit.api.effect.entity.human.HumanEntityAnimation;
import io.lorlaria.bukkit.api.effect.entity.human.HumanEntityState;
import io.lorlaria.bukkit.api.effect.entity.human.HumanEntityStatus;
import io.lorlaria.bukkit.api.util.Skin;
import io.lorlaria.bukkit.util.MineSkinFetcher;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HumanFakeEntityTest {

    private static final PacketType INFO = PacketType.Play.Server.PLAYER_INFO;
    private static final PacketType NAMED_SPAWN = PacketType.Play.Server.NAMED_ENTITY_SPAWN;

    private static CraftServer server;
    private static CraftPlayer nina;
    /**
     * Bound to port 0, so the system picks a free port, which is read back when building the API
     * property.
     */
    private static HttpServer mineSkin;

    @BeforeAll
    static void start() throws IOException, InterruptedException {
        // MineSkin answers from this machine: the skin of id N has the value "value-N".
        mineSkin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mineSkin.createContext("/get/id/", exchange -> {
            // The id is taken from the path and echoed into the body: /get/id/42 answers with
            // value "value-42" and signature "signature-42", which the skin test waits for.
            String id = exchange.getRequestURI().getPath().substring("/get/id/".length());
            byte[] answer = ("{\"id\":" + id + ",\"data\":{\"texture\":{\"value\":\"value-" + id + "\",\"signature\":\"signature-" + id + "\"}}}").getBytes(StandardCharsets.UTF_8);
            // Sending the exact byte length makes this a fixed-length response.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        mineSkin.start();
        System.setProperty(MineSkinFetcher.API_PROPERTY, "http://127.0.0.1:" + mineSkin.getAddress().getPort());
        server = TestServer.get();
        server.waitTicks(20);
        nina = server.join("Nina");
        // Fake entities are shown to players who joined more than 2 seconds ago.
        Thread.sleep(2100);
    }

    @AfterAll
    static void stop() {
        mineSkin.stop(0);
    }

    static void await(BooleanSupplier condition, int ticks) {
        // Polls for at most the given number of ticks, stopping early once true; the MineSkin wait
        // gets 100 ticks because it goes over HTTP.
        for (int i = 0; i < ticks && !condition.getAsBoolean(); i++) server.waitTicks(1);
        assertTrue(condition.getAsBoolean());
    }

    /** The actions and texture values of the player-info packets about the NPC. */
    static List<String> info(HumanFakeEntity npc) {
        // Keeps the player-info packets whose first entry has the NPC's UUID and renders each as
        // "ACTION [texture values]". Empty brackets mean the profile carried no textures.
        return nina.getPackets(INFO).stream().filter(p -> p.getPlayerInfoDataLists().read(0).get(0).getProfile().getUUID().equals(npc.getUniqueId()))
                .map(p -> p.getPlayerInfoAction().read(0) + " " + p.getPlayerInfoDataLists().read(0).get(0).getProfile().getHandle()
                        .getProperties().get("textures").stream().map(Property::getValue).toList()).toList();
    }

    static PacketContainer last(PacketType type, int id) {
        // Latest packet of the type whose first integer is the id, or null if none has arrived
        // yet.
        List<PacketContainer> packets = nina.getPackets(type).stream().filter(p -> p.getIntegers().read(0) == id).toList();
        return packets.isEmpty() ? null : packets.get(packets.size() - 1);
    }

    @Test
    void npcIsListedSpawnedUnlistedSkinnedEquippedAndAnimated() throws InterruptedException {
        // Nina looks along +z, so the NPC in front of her is shown.
        HumanFakeEntity npc = server.callSync(() -> HAPI.getEffectManager().getFakeEntityManager().spawnHumanEntity(new Location(server.getWorlds().get(0), 0, 64, 4)));
        int id = npc.getEntityId();
        // Metadata is the last packet of the spawn sequence, so once it arrives the whole sequence
        // can be checked.
        await(() -> last(PacketType.Play.Server.ENTITY_METADATA, id) != null, 40);
        List<PacketContainer> packets = nina.getPackets();
        // Located in the full packet stream: the info packet must come just before the spawn, then
        // head rotation and metadata just after.
        int spawn = packets.indexOf(last(NAMED_SPAWN, id));
        assertEquals(INFO, packets.get(spawn - 1).getType());
        assertEquals(npc.getUniqueId(), packets.get(spawn).getUUIDs().read(0));
        assertEquals(PacketType.Play.Server.ENTITY_HEAD_ROTATION, packets.get(spawn + 1).getType());
        assertEquals(PacketType.Play.Server.ENTITY_METADATA, packets.get(spawn + 2).getType());
        assertEquals(List.of("ADD_PLAYER []"), info(npc));
        // After a further 2.1 s the NPC has been taken off the player list, with its textures
        // still empty.
        Thread.sleep(2100);
        assertEquals(List.of("ADD_PLAYER []", "REMOVE_PLAYER []"), info(npc));

        server.runSync(() -> npc.setSkin(new Skin("own", "signed")));
        // A given Skin is applied within runSync: another remove, an add carrying "own", and a
        // second named spawn, so no waiting is needed.
        assertEquals(List.of("ADD_PLAYER []", "REMOVE_PLAYER []", "REMOVE_PLAYER []", "ADD_PLAYER [own]"), info(npc));
        assertEquals(2, nina.getPackets(NAMED_SPAWN).stream().filter(p -> p.getIntegers().read(0) == id).count());
        server.runSync(() -> npc.setSkin(42));
        // An id is resolved through the local server, so the add with "value-42" may arrive ticks
        // later.
        await(() -> info(npc).contains("ADD_PLAYER [value-42]"), 100);

        server.runSync(() -> {
            npc.setEquipment(FakeEntityEquipmentSlot.HAND, new ItemStack(Material.DIAMOND_SWORD));
            npc.toggleState(HumanEntityState.CROUCHED);
            npc.playAnimation(HumanEntityAnimation.TAKE_DAMAGE);
            npc.playStatus(HumanEntityStatus.HURT);
        });
        // Each check reads the latest packet of its type, so packets sent at spawn time do not
        // interfere; the metadata must consist of that single entry alone.
        assertEquals(EnumWrappers.ItemSlot.MAINHAND, last(PacketType.Play.Server.ENTITY_EQUIPMENT, id).getItemSlots().read(0));
        assertEquals("[0=2 (Byte)]", last(PacketType.Play.Server.ENTITY_METADATA, id).getWatchableCollectionModifier().read(0).toString());
        assertEquals(1, last(PacketType.Play.Server.ANIMATION, id).getIntegers().read(1));
        assertEquals((byte) 2, last(PacketType.Play.Server.ENTITY_STATUS, id).getBytes().read(0));
    }
}
