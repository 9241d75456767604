/*
 * Runs the Bukkit server as dev01 against an embedded cluster member. A second CoreProtocolManager
 * in the test speaks for dev02, the proxies and the supervisor, and queues every packet it
 * receives in got. Players join with a login handshake serialized here, and their models and proxy
 * records are written straight into the member's maps, so tests can change cluster state and watch
 * dev01 react. Asynchronous effects are awaited with eventually or TestCluster.next, and tests
 * that read got clear it first so older packets are not taken for answers. Server and cluster shut
 * down once, after all tests.
 */
package io.lorlaria.bukkit.data;

import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.map.IMap;
import com.sun.net.httpserver.HttpServer;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.event.match.PlayerJoinMatchEvent;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.bukkit.player.HBukkitPlayer;
import io.lorlaria.core.TestCluster;
import io.lorlaria.core.api.CoreAPI;
import io.lorlaria.core.api.i18n.SupportedLanguage;
import io.lorlaria.core.api.i18n.type.message.StaticI18nMessage;
import io.lorlaria.core.api.match.CoreMatchData;
import io.lorlaria.core.api.model.player.CorePlayerBanModel;
import io.lorlaria.core.api.model.player.CorePlayerModel;
import io.lorlaria.core.api.model.player.PlayerBanModel;
import io.lorlaria.core.api.model.player.PlayerModel;
import io.lorlaria.core.api.model.rank.CoreRankModel;
import io.lorlaria.core.api.network.CoreCachePlayer;
import io.lorlaria.core.api.party.CorePartyMember;
import io.lorlaria.core.api.party.Party;
import io.lorlaria.core.api.party.PartyRole;
import io.lorlaria.core.api.player.PlayerLoginHandshake;
import io.lorlaria.core.api.protocol.CoreProtocolManager;
import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.packet.friend.FriendRequestPacket;
import io.lorlaria.core.api.protocol.packet.friend.FriendResponsePacket;
import io.lorlaria.core.api.protocol.packet.match.JoinMatchRequestPacket;
import io.lorlaria.core.api.protocol.packet.network.BroadcastMessagePacket;
import io.lorlaria.core.api.protocol.packet.party.PartyRequestPacket;
import io.lorlaria.core.api.protocol.packet.player.PlayerConnectRequestPacket;
import io.lorlaria.core.api.protocol.packet.player.PlayerMessagePacket;
import io.lorlaria.core.api.protocol.packet.queue.LeaveQueuePacket;
import io.lorlaria.core.api.protocol.packet.queue.QueueRequestPacket;
import io.lorlaria.core.api.server.LoginMode;
import io.lorlaria.core.client.hazelcast.HazelcastManager;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.*;

/** The server dev01 in data mode. The test plays dev02 (where Remi is), the proxy and the queue supervisor. */
class DataPlayersTest {

    /**
     * A player known to the cluster who never joins dev01, as if he were connected to dev02.
     */
    private static final UUID REMI = UUID.randomUUID();
    /**
     * Everything the process prints, captured before the server starts so kick reasons can be
     * searched.
     */
    private static StringBuffer out;
    private static CraftServer server;
    private static CoreProtocolManager network;
    /**
     * TestCluster.collect fills it with the packets the dev02 manager receives on its four
     * channels.
     */
    private static BlockingQueue<HPacket> got;
    private static IMap<UUID, PlayerModel> players;
    private static IMap<UUID, CoreCachePlayer> cache;

    @BeforeAll
    static void start() {
        int port = TestCluster.freePort();
        // dev01 is set up in data mode on the chosen port before TestServer.get() starts the
        // server.
        TestCluster.dataMode("dev01", port);
        // the member comes up a moment after the server starts: the server waits for it before using it
        CompletableFuture<HazelcastInstance> member = CompletableFuture.supplyAsync(() -> {
            HazelcastInstance started = TestCluster.startMember(port);
            // Rank 0 is the default rank with lorlaria.chat; rank 1 is vip, with weight 10, its
            // prefix and lorlaria.vip.
            started.getMap("ranks").set(0, rank(0, "default", 0, "§7", "lorlaria.chat"));
            started.getMap("ranks").set(1, rank(1, "vip", 10, "§e[VIP] ", "lorlaria.vip"));
            return started;
        }, CompletableFuture.delayedExecutor(1, TimeUnit.SECONDS));
        out = TestCluster.captureOutput();
        server = TestServer.get();
        // The packets dev01 sends to dev02, to all servers, to proxies or to the supervisor reach
        // this manager through the channels registered below.
        network = new CoreProtocolManager(new HazelcastManager("dev02", true, false));
        network.registerChannels("servers", "servers.dev02", "proxies", "supervisor");
        got = TestCluster.collect(network);
        // read on the member: a client's near cache may lag behind
        players = member.join().getMap("players");
        cache = member.join().getMap("players-cache");
        server.waitTicks(20); // ranks load 500 ms after the start
        // Remi's model is left unrefreshed, and his record shows him connected through proxy1.
        model("Remi", REMI, false);
    }

    @AfterAll
    static void stop() throws InterruptedException {
        // The server stops before the cluster, so it does not lose its member while still running.
        server.shutdown();
        server.awaitStop();
        TestCluster.shutdown();
    }

    private static CoreRankModel rank(int id, String name, int weight, String prefix, String permission) {
        CoreRankModel rank = new CoreRankModel();
        rank.setId(id);
        rank.setName(name);
        rank.setWeight((byte) weight);
        rank.setDisplayName(name);
        rank.setColor("§7");
        rank.setPrefix(prefix);
        rank.setLongPrefix(prefix);
        rank.setShortPrefix(prefix);
        rank.setSuffix("");
        rank.setLongSuffix(" §8» §f");
        rank.setShortSuffix("");
        // Long, short and plain prefixes all get the same text, and each rank carries a single
        // permission.
        rank.getPermissions().add(permission);
        return rank;
    }

    /** A vip's model (refreshed, as a server leaves it) and the proxy's record of him, in the cluster. */
    private static void model(String name, UUID uuid, boolean refreshed) {
        CorePlayerModel model = new CorePlayerModel();
        model.setMojangId(uuid);
        model.setPlayerName(name);
        // Rank 1 is the vip rank put in the ranks map in start.
        model.permissions().getRanks().put(1, -1L);
        if (refreshed) model.refresh();
        // Both entries are written straight into the member's maps, which is how dev01 learns of
        // the change.
        players.set(uuid, model);
        CoreCachePlayer record = new CoreCachePlayer(uuid);
        record.setPlayerName(name);
        record.setProxyName("proxy1");
        record.setConnected(true);
        cache.set(uuid, record);
    }

    private static byte[] handshake(UUID uuid, String key) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new PlayerLoginHandshake(uuid, true, LoginMode.DEFAULT, 47, null).write(new DataOutputStream(bytes));
        // ISO-8859-1 maps each byte to one char and back, so replacing the key as text leaves
        // every other byte intact; a replacement of the same length keeps the layout.
        return bytes.toString(StandardCharsets.ISO_8859_1).replace(PlayerLoginHandshake.PRIVATE_KEY, key).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static CraftPlayer join(String name) throws IOException {
        UUID uuid = CraftServer.offlineUuid(name);
        // A model is created only for a name the cluster does not know yet, so an existing one is
        // not replaced.
        if (!players.containsKey(uuid)) model(name, uuid, true);
        return server.join(name, uuid, handshake(uuid, PlayerLoginHandshake.PRIVATE_KEY));
    }

    private static boolean eventually(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 50 times at 100 ms intervals, about five seconds, and returns false rather
        // than failing so callers can add their own message.
        for (int i = 0; i < 50; i++) {
            if (condition.getAsBoolean()) return true;
            Thread.sleep(100);
        }
        return false;
    }

    private static boolean saw(CraftPlayer player, String text) throws InterruptedException {
        return eventually(() -> player.getMessages().stream().anyMatch(message -> message.contains(text)));
    }

    @Test
    void playersJoinWithTheProxysLoginData() throws Exception {
        UUID eve = CraftServer.offlineUuid("Eve");
        // A key of the right length but the wrong content is refused: join returns null and the
        // kick reason shows up in out.
        assertNull(server.join("Eve", eve, handshake(eve, "X".repeat(PlayerLoginHandshake.PRIVATE_KEY.length()))));
        // Noel comes with neither a handshake nor a model in the cluster.
        assertNull(server.join("Noel"));
        // This time Eve's key is right, but she has no model in the cluster, unlike the players
        // joined through join.
        assertNull(server.join("Eve", eve, handshake(eve, PlayerLoginHandshake.PRIVATE_KEY)));
        assertTrue(out.toString().contains("Eve lost connection: Nah. Well tried but no."));
        assertTrue(out.toString().contains("Noel lost connection: Error while loading your data."));
        assertTrue(out.toString().contains("Eve lost connection: Connection error! #PM-02"));

        UUID alex = join("Alex").getUniqueId();
        CraftPlayer bea = join("Bea");
        HPlayer hAlex = HAPI.getPlayerManager().getHPlayer(alex);
        // Alex gets vip from his model; lorlaria.chat comes from the default rank even though his
        // model lists only rank 1.
        assertEquals("vip", hAlex.getRank().getName());
        assertEquals("§e[VIP] ", hAlex.getLongPrefix());
        assertTrue(hAlex.hasPermission("lorlaria.vip") && hAlex.hasPermission("lorlaria.chat") && !hAlex.hasPermission("lorlaria.admin"));

        // the models read from the cluster have their options: Bea's mention option is read
        server.chat("Alex", "salut Bea");
        // Bea is shown the mention only if her options came with her model.
        assertTrue(saw(bea, "@Bea"), bea.getMessages().toString());

        hAlex.getOptions().setCanReceiveFriendsRequests(false);
        // A change to an option on dev01 is written back to the member's map, and so is the
        // language change below.
        assertTrue(eventually(() -> !players.get(alex).options().canReceiveFriendsRequests()));
        hAlex.setLanguage(SupportedLanguage.ENGLISH);
        assertTrue(eventually(() -> players.get(alex).getLanguage() == SupportedLanguage.ENGLISH));

        // dev02 changes his model: dev01 reloads him
        PlayerModel changed = players.get(alex);
        changed.setLanguage(SupportedLanguage.SPANISH);
        players.set(alex, changed);
        // The map is changed directly, as another server would change it, and the HPlayer already
        // loaded follows.
        assertTrue(eventually(() -> hAlex.getLanguage() == SupportedLanguage.SPANISH));

        // dev02 saves Bea's model unrefreshed (no rank): dev01 refreshes it before loading it, and she can talk
        HBukkitPlayer hBea = (HBukkitPlayer) HAPI.getPlayerManager().getHPlayer(bea);
        PlayerModel before = hBea.getPlayerModel();
        model("Bea", bea.getUniqueId(), false);
        // A new model object shows that dev01 reloaded Bea rather than keeping the old one.
        assertTrue(eventually(() -> hBea.getPlayerModel() != before));
        CraftPlayer alexClient = (CraftPlayer) server.getPlayer(alex);
        alexClient.clearReceived();
        server.chat("Bea", "salut Alex");
        // Her message reaching Alex shows that the reloaded, refreshed model lets her chat.
        assertTrue(saw(alexClient, "salut"));
    }

    @Test
    void packetsReachTheServerTheyAreSentTo() throws Exception {
        UUID player = UUID.randomUUID();
        got.clear();
        network.sendToServer("dev01", new JoinMatchRequestPacket(99, "dev01", player));
        // Match 99 does not exist, so dev01 answers the player with a message packet.
        assertEquals(player, TestCluster.next(got, PlayerMessagePacket.class).getPlayer(), "dev01 handles what is sent to servers.dev01");
        // the sender does not get its own packets back, unless they listen to themselves
        network.sendToServer("dev02", new JoinMatchRequestPacket(99, "dev01", player));
        assertNull(TestCluster.next(got, JoinMatchRequestPacket.class));
        network.sendToServer("dev02", new FriendRequestPacket(REMI, UUID.randomUUID()));
        assertNotNull(TestCluster.next(got, FriendRequestPacket.class));
    }

    @Test
    void joinMatchRequests() throws Exception {
        List<PlayerJoinMatchEvent> events = new CopyOnWriteArrayList<>();
        // Registered on the server thread under the HBukkit plugin, the listener records every
        // match join event.
        server.runSync(() -> server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void onJoin(PlayerJoinMatchEvent event) {
                events.add(event);
            }
        }, HBukkit.get()));
        UUID player = UUID.randomUUID();
        got.clear();
        network.broadcastServers(new JoinMatchRequestPacket(99, "dev02", UUID.randomUUID()));
        // Both requests go to all servers; the first message packet answers the dev01 request, so
        // the dev02 one got no answer.
        network.broadcastServers(new JoinMatchRequestPacket(99, "dev01", player));
        PlayerMessagePacket answer = TestCluster.next(got, PlayerMessagePacket.class);
        assertEquals(player, answer.getPlayer(), "only dev01 answers for dev01");
        assertTrue(BaseComponent.toLegacyText(answer.getMessage()).contains("Cette partie n'existe pas !"));

        // Match 1 is added to dev01's server data so that the next request finds it.
        HAPI.getServerData().addMatch(new CoreMatchData(1, HAPI.getServerData(), new StaticI18nMessage("En attente"), 0, 8, true, Set.of("game:sg")));
        network.broadcastServers(new JoinMatchRequestPacket(1, "dev01", REMI));
        // Remi is sent to a server named from dev01 and the match id, and the join event fires
        // with his uuid.
        assertEquals("dev01-1", TestCluster.next(got, PlayerConnectRequestPacket.class).getServerName());
        assertEquals(REMI, events.get(0).getPlayer());
    }

    @Test
    void friends() throws Exception {
        CraftPlayer gus = join("Gus");
        UUID a = gus.getUniqueId();
        // The request is listed as pending for Remi and as sent by Gus until it is removed.
        assertTrue(CoreAPI.getFriendHandler().addFriendRequest(a, REMI));
        assertEquals(a, CoreAPI.getFriendHandler().getPendingFriendRequests(REMI).get(0).getFrom());
        assertEquals(REMI, CoreAPI.getFriendHandler().getSentFriendRequests(a).get(0).getTo());
        assertTrue(CoreAPI.getFriendHandler().removeFriendRequest(a, REMI));
        assertTrue(CoreAPI.getFriendHandler().getPendingFriendRequests(REMI).isEmpty());

        network.broadcastServers(new FriendRequestPacket(REMI, a));
        // The invitation is a clickable component, and Remi's name in its command comes from his
        // cluster record.
        assertTrue(eventually(() -> gus.getComponentMessages().stream().flatMap(Arrays::stream)
                .anyMatch(part -> part.getClickEvent() != null && part.getClickEvent().getValue().equals("/friend accept Remi"))));
        network.broadcastServers(new FriendResponsePacket(REMI, a, true));
        assertTrue(saw(gus, "Remi §7a accepté votre requête d'ami !"));
    }

    @Test
    void parties() throws Exception {
        UUID a = join("Hugo").getUniqueId();
        // The first request creates a party led by Hugo, and the request to Bea reuses the same
        // party.
        assertTrue(CoreAPI.getPartyHandler().addPartyRequest(a, REMI));
        Party party = CoreAPI.getPartyHandler().getPlayerParty(a);
        assertEquals(a, party.getLeader());
        assertEquals(party.getPartyUuid(), CoreAPI.getPartyHandler().getPendingPartyRequests(REMI).get(0).getPartyId());
        assertTrue(CoreAPI.getPartyHandler().addPartyRequest(a, CraftServer.offlineUuid("Bea")));
        assertEquals(party.getPartyUuid(), CoreAPI.getPartyHandler().getPlayerParty(a).getPartyUuid());

        network.broadcastServers(new PartyRequestPacket(party.getPartyUuid(), REMI, a));
        // The invitation packet is shown to Hugo with Remi's name.
        assertTrue(saw((CraftPlayer) server.getPlayer(a), "Remi §7vous a invité dans son groupe"));

        // Leadership handed to another member leaves a single leader
        party.addMember(new CorePartyMember(REMI));
        assertTrue(party.setLeader(REMI));
        // Hugo stays in the party with the MEMBER role.
        assertEquals(PartyRole.MEMBER, party.getMember(a).getRole());
    }

    @Test
    void queuesAndServerChanges() throws Exception {
        UUID uuid = join("Ines").getUniqueId();
        HPlayer player = HAPI.getPlayerManager().getHPlayer(uuid);
        got.clear();
        player.joinQueue("sg", "solo");
        QueueRequestPacket queue = TestCluster.next(got, QueueRequestPacket.class);
        assertEquals(uuid, queue.getPlayer());
        // joinQueue turns the game and the mode into prefixed attributes.
        assertEquals(Set.of("game:sg", "mode:solo"), queue.getAttributes());
        player.joinServer("lobby1");
        assertEquals("lobby1", TestCluster.next(got, PlayerConnectRequestPacket.class).getServerName());
        player.leaveQueue("bye");
        assertEquals("bye", TestCluster.next(got, LeaveQueuePacket.class).getReason());
        CoreAPI.getNetworkHandler().broadcast("§aBonjour");
        // The legacy colour code becomes formatting, so the plain text is only "Bonjour".
        assertEquals("Bonjour", BaseComponent.toPlainText(TestCluster.next(got, BroadcastMessagePacket.class).getMessage()));
    }

    @Test
    void uuidTranslator() throws Exception {
        UUID id = UUID.randomUUID();
        CoreAPI.getUuidTranslator().persistInformation("Steve", id);
        // Names are found regardless of case.
        assertEquals(id, CoreAPI.getUuidTranslator().getUUID("STEVE"));
        assertEquals("Steve", CoreAPI.getUuidTranslator().getName(id));

        HttpServer mojang = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mojang.createContext("/users/profiles/minecraft/notch", exchange -> {
            // The id in the body has no dashes and comes back below as the dashed UUID.
            byte[] body = "{\"id\":\"069a79f444e94726a5befca90e38aaf5\",\"name\":\"Notch\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mojang.start();
        // Sends the translator's remote lookups to the local server.
        System.setProperty("io.lorlaria.mojang.api", "http://127.0.0.1:" + mojang.getAddress().getPort());
        try {
            UUID notch = UUID.fromString("069a79f4-44e9-4726-a5be-fca90e38aaf5");
            // Without the flag only names already known are used, so an unknown name gives null;
            // true allows the remote lookup.
            assertNull(CoreAPI.getUuidTranslator().getUUID("notch"));
            assertEquals(notch, CoreAPI.getUuidTranslator().getUUID("notch", true));
            // After the remote lookup the name is known by its id.
            assertEquals("Notch", CoreAPI.getUuidTranslator().getName(notch));
        } finally {
            mojang.stop(0);
        }
    }

    @Test
    void ipBans() {
        PlayerBanModel ban = new CorePlayerBanModel(PlayerBanModel.BanType.IP, UUID.randomUUID(), "10.0.0.7", "triche", UUID.randomUUID(), null);
        CoreAPI.getPlayerHandler().addOrUpdateIpBan(ban);
        // The active ban for the address is found by IP and is the same ban, compared by id.
        assertEquals(ban.getId(), CoreAPI.getPlayerHandler().getActiveIpBan("10.0.0.7").getId());
        ban.cancelBan(UUID.randomUUID(), "erreur");
        CoreAPI.getPlayerHandler().addOrUpdateIpBan(ban);
        // Once cancelled and saved again, the ban is no longer active for that address.
        assertNull(CoreAPI.getPlayerHandler().getActiveIpBan("10.0.0.7"));
    }
}
