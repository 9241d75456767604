/*
 * Drives one boss bar per test through show, update, hide and player removal, then reads what the
 * client got. A 1.8 client gets packets; a client marked with protocol 107 before joining gets
 * strings on the "via" channel. createFor builds every bar the same way, so "Hi", 0.5, PINK and
 * SOLID recur in the assertions. Packet lists only grow, so checks read the first or last packet
 * of a type or compare sizes before and after a step.
 */
package io.lorlaria.bukkit.bossbar;

import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.bossbar.BarColor;
import io.lorlaria.bukkit.api.bossbar.BarStyle;
import io.lorlaria.bukkit.api.bossbar.BossBar;

import com.comphenix.packetwrapper.WrapperPlayServerEntityDestroy;
import com.comphenix.packetwrapper.WrapperPlayServerEntityMetadata;
import com.comphenix.packetwrapper.WrapperPlayServerSpawnEntityLiving;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.wrappers.WrappedWatchableObject;

import java.util.Arrays;
import java.util.List;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Boss bars: a wither for 1.8 clients, a ViaVersion bar for clients of protocol 107 or more. */
class BossBarTest {

    /**
     * The wither is spawned as a living entity, then kept current by metadata and teleport
     * packets.
     */
    private static final PacketType SPAWN = PacketType.Play.Server.SPAWN_ENTITY_LIVING;
    private static final PacketType METADATA = PacketType.Play.Server.ENTITY_METADATA;
    private static final PacketType TELEPORT = PacketType.Play.Server.ENTITY_TELEPORT;

    private static CraftServer server;

    @BeforeAll
    static void start() {
        server = TestServer.get();
        server.waitTicks(20);
    }

    /**
     * Creation, addPlayer and show all run in one callSync on the server thread, and the bar is
     * returned for later updates.
     */
    private static BossBar createFor(CraftPlayer player) {
        return server.callSync(() -> HAPI.getBossBarManager().createBossBar("Hi", 0.5f, BarColor.PINK, BarStyle.SOLID).addPlayer(player).show());
    }

    /**
     * orElseThrow fails the test when the metadata lacks that index.
     */
    private static Object watched(List<WrappedWatchableObject> metadata, int index) {
        return metadata.stream().filter(o -> o.getIndex() == index).findFirst().orElseThrow().getValue();
    }

    @Test
    void witherBarForA18Client() {
        CraftPlayer player = server.join("Wil");
        server.waitTicks(3);
        BossBar bar = createFor(player);
        WrapperPlayServerSpawnEntityLiving spawn = new WrapperPlayServerSpawnEntityLiving(player.getPackets(SPAWN).get(0));
        assertEquals(EntityType.WITHER, spawn.getType());
        assertEquals("Hi", spawn.getMetadata().getObject(2));
        // Health is progress times 300: 0.5 gives 150 here, and 0.2 gives 60 further down.
        assertEquals(150.0f, spawn.getMetadata().getObject(6));
        server.waitTicks(5);
        // Five ticks after the spawn leave room for at least two refreshes of each kind at the
        // two-tick rate the message names.
        assertTrue(player.getPackets(METADATA).size() >= 2 && player.getPackets(TELEPORT).size() >= 2, "metadata and teleport every 2 ticks");

        server.runSync(() -> bar.setProgress(0.2f).setText("Yo"));
        server.waitTicks(3);
        // Only the newest metadata packet is read, because earlier ones still carry "Hi" and 150.
        List<WrappedWatchableObject> metadata = new WrapperPlayServerEntityMetadata(player.getPackets(METADATA).get(player.getPackets(METADATA).size() - 1)).getMetadata();
        assertEquals("Yo", watched(metadata, 2));
        assertEquals(60.0f, watched(metadata, 6));

        server.runSync(bar::hide);
        // The destroy is checked right after runSync returns, so hide sends it within that call,
        // for the spawned entity id alone.
        assertArrayEquals(new int[]{spawn.getEntityID()}, new WrapperPlayServerEntityDestroy(player.getPackets(PacketType.Play.Server.ENTITY_DESTROY).get(0)).getEntityIds());
        int sent = player.getPackets(METADATA).size();
        server.waitTicks(4);
        // No metadata arrives in the four ticks after hide, so a hidden bar stops its periodic
        // refresh.
        assertEquals(sent, player.getPackets(METADATA).size());

        // Showing again spawns a second wither and removing the player destroys it, which gives
        // two packets of each type.
        server.runSync(() -> bar.show().removePlayer(player));
        assertEquals(2, player.getPackets(SPAWN).size());
        assertEquals(2, player.getPackets(PacketType.Play.Server.ENTITY_DESTROY).size());
    }

    @Test
    void viaBarForA19ClientUntilItQuits() {
        server.setProtocolVersion("Neo", 107);
        CraftPlayer player = server.join("Neo");
        server.waitTicks(3);
        BossBar bar = createFor(player);
        // Every change resends the whole bar, so the text change still carries health 0.2; hide
        // sends a single "bossbar hide".
        server.runSync(() -> bar.setProgress(0.2f).setText("Yo").hide());
        assertEquals(Arrays.asList("bossbar title=Hi health=0.5 color=PINK style=SOLID", "bossbar title=Hi health=0.2 color=PINK style=SOLID",
                "bossbar title=Yo health=0.2 color=PINK style=SOLID", "bossbar hide"), player.getReceived("via"));
        assertTrue(player.getPackets(SPAWN).isEmpty());

        server.runSync(bar::show);
        server.quit("Neo");
        assertTrue(bar.getPlayers().isEmpty());
        CraftPlayer back = server.join("Neo");
        server.waitTicks(3);
        server.runSync(() -> bar.setText("Again"));
        // The player who joins again under the same name is not added back to the bar, so the new
        // text reaches nobody.
        assertTrue(back.getReceived("via").isEmpty());
    }

    /** Progress is kept within 0.01..1 at creation and 0..1 afterwards (ViaVersion refuses other values). */
    @Test
    void progressIsClamped() {
        server.setProtocolVersion("Clamp", 107);
        CraftPlayer player = server.join("Clamp");
        server.waitTicks(3);
        // Created at 0, the bar starts at 0.01; 1.5 then becomes 1.0 and -1 becomes 0.0, each sent
        // as its own line.
        server.runSync(() -> HAPI.getBossBarManager().createBossBar("C", 0f, BarColor.BLUE, BarStyle.SEGMENTED_6).addPlayer(player).show()
                .setProgress(1.5f).setProgress(-1f));
        assertEquals(Arrays.asList("bossbar title=C health=0.01 color=BLUE style=SEGMENTED_6", "bossbar title=C health=1.0 color=BLUE style=SEGMENTED_6",
                "bossbar title=C health=0.0 color=BLUE style=SEGMENTED_6"), player.getReceived("via"));
    }
}
