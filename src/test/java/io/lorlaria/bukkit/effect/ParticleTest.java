/*
 * Checks on a shared test server that a red redstone particle, built once, reaches only the player
 * who is in its radius and in its world. It checks this both when the particle is spawned for
 * everyone and when it is spawned for an explicit player list. It also checks that colour channels
 * outside 0 to 255 are refused. Setup places one player at the spawn point, one nine blocks away
 * and one in a second world.
 */
package io.lorlaria.bukkit.effect;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.effect.particle.ParticleBuilder;
import io.lorlaria.bukkit.api.effect.particle.ParticleType;
import io.lorlaria.bukkit.api.effect.particle.color.SimpleParticleColor;
import io.lorlaria.bukkit.api.player.PlayerCollection;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ParticleTest {

    private static final PacketType PARTICLES = PacketType.Play.Server.WORLD_PARTICLES;

    private static CraftServer server;
    private static CraftPlayer near;
    private static CraftPlayer outOfRange;
    private static CraftPlayer elsewhere;

    @BeforeAll
    static void start() {
        server = TestServer.get();
        server.waitTicks(20);
        near = server.join("Pia");
        outOfRange = server.join("Quin");
        elsewhere = server.join("Rex");
        World other = server.createWorld(new WorldCreator("other"));
        // Moved to x 10, nine blocks from the particle at x 1, and so outside the radius of 4 set
        // on the builder.
        server.move("Quin", 10, 64, 0);
        // Same coordinates as the particle but in the second world, so only the world check keeps
        // this player out; the teleport goes through runSync so it runs on the server thread.
        server.runSync(() -> elsewhere.teleport(new Location(other, 1, 64, 0), PlayerTeleportEvent.TeleportCause.PLUGIN));
        server.waitTicks(2);
    }

    @Test
    void particlesReachOnTheNextTickThePlayersInRangeInTheirWorldOnly() {
        World world = server.getWorlds().get(0);
        ParticleBuilder particle = new ParticleBuilder(ParticleType.REDSTONE).color(new SimpleParticleColor(255, 0, 0)).radius(4);
        for (int i = 0; i < 2; i++) {
            // Received packets are cleared on each pass, so the second spawn is counted on its own
            // with the same reused builder.
            near.clearReceived();
            outOfRange.clearReceived();
            elsewhere.clearReceived();
            // Once for everyone (buffered by cell), once for the listed players.
            if (i == 0) server.runSync(() -> particle.spawn(new Location(world, 1, 64, 0)));
            else server.runSync(() -> particle.spawn(new Location(world, 1, 64, 0), new PlayerCollection(near, outOfRange, elsewhere)));
            // The packet goes out on the next tick, so three ticks leave margin before the packets
            // are read.
            server.waitTicks(3);
            List<PacketContainer> received = near.getPackets(PARTICLES);
            assertEquals(1, received.size());
            // The values are x, y and z, then the colour, then 1.0: red 255 becomes 1.0, and each
            // zero channel becomes Float.MIN_NORMAL rather than 0.
            assertEquals(List.of(1.0F, 64.0F, 0.0F, 1.0F, Float.MIN_NORMAL, Float.MIN_NORMAL, 1.0F), received.get(0).getFloat().getValues());
            assertEquals(0, outOfRange.getPackets(PARTICLES).size());
            assertEquals(0, elsewhere.getPackets(PARTICLES).size());
        }
    }

    @Test
    void colourChannelsAreCheckedEachAgainstItsOwnValue() {
        // Each channel is bounded on its own: green 256 fails, and so does blue -1, while the
        // other channels are 0.
        assertThrows(IllegalStateException.class, () -> new SimpleParticleColor(0, 256, 0));
        assertThrows(IllegalStateException.class, () -> new SimpleParticleColor(0, 0, -1));
    }
}
