/*
 * Starts one Hazelcast member for the class and shuts the cluster down after all tests. Each test
 * builds a model, stores it in the member's records map and reads it back with roundTrip, so the
 * model passes through the map's serialization. The asserts then compare field by field. The
 * models covered are a played game, a guild with nested roles, members, a request and a banner,
 * and a shop module.
 */
package io.lorlaria.core.api.model;

import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.map.IMap;

import io.lorlaria.core.TestCluster;
import io.lorlaria.core.api.game.CoreGameInformation;
import io.lorlaria.core.api.game.GameMode;
import io.lorlaria.core.api.guild.CoreGuildBanner;
import io.lorlaria.core.api.guild.CoreGuildMember;
import io.lorlaria.core.api.guild.CoreGuildRequest;
import io.lorlaria.core.api.guild.CoreGuildRole;
import io.lorlaria.core.api.guild.GuildRolePermission;
import io.lorlaria.core.api.model.game.CorePlayedGameModel;
import io.lorlaria.core.api.model.guild.CoreGuildModel;
import io.lorlaria.core.api.model.player.modules.CoreShopModule;
import io.lorlaria.core.api.shop.CorePurchasedItem;
import io.lorlaria.core.client.serialization.GsonHelper;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Records stored in the cluster come back as they were written. */
class ClusterRecordsTest {

    private static HazelcastInstance member;

    @BeforeAll
    static void start() {
        member = TestCluster.startMember();
    }

    @AfterAll
    static void stop() {
        TestCluster.shutdown();
    }

    @SuppressWarnings("unchecked")
    private static <T> T roundTrip(T value) {
        // Every test writes the same key and set replaces the value, so test order does not
        // matter. The unchecked cast relies on the caller's type matching what was stored.
        IMap<String, Object> records = member.getMap("records");
        records.set("record", value);
        return (T) records.get("record");
    }

    @Test
    void playedGame() {
        // The zone is fixed, but only the instant is compared below, so the zone itself need not
        // survive.
        ZonedDateTime date = ZonedDateTime.of(2024, 5, 1, 18, 30, 0, 0, ZoneId.of("Europe/Paris"));
        Set<UUID> players = Set.of(UUID.randomUUID(), UUID.randomUUID());
        CorePlayedGameModel game = new CorePlayedGameModel(new CoreGameInformation(GameMode.SQUID_GAME, "solo", "arena", "sg1"),
                players, "replay-1", 600_000L, date);
        CorePlayedGameModel back = roundTrip(game);
        assertEquals(game.getId(), back.getId());
        assertEquals(List.of(GameMode.SQUID_GAME, "solo", "arena", "sg1"),
                List.of(back.getGame().getType(), back.getGame().getMode(), back.getGame().getMap(), back.getGame().getServerName()));
        assertEquals(players, back.getPlayers());
        assertEquals("replay-1", back.getReplayId());
        assertEquals(600_000L, back.getDuration());
        assertEquals(date.toInstant(), back.getDateTime().toInstant());
    }

    /**
     * Builds a role whose tag is the name's first letter and whose priority is its permission
     * count, so Chef gets 2 and Membre 0.
     */
    private static CoreGuildRole role(String name, GuildRolePermission... permissions) {
        CoreGuildRole role = new CoreGuildRole();
        role.setName(name);
        role.setColor("§a");
        role.setTag(name.substring(0, 1));
        role.setPriority((short) permissions.length);
        // Copied into an ArrayList so the list can be changed later, unlike the one List.of
        // returns.
        role.setPermissions(new ArrayList<>(List.of(permissions)));
        return role;
    }

    @Test
    void guildWithItsMembersRolesRequestsAndBanner() {
        UUID leaderId = UUID.randomUUID();
        UUID memberId = UUID.randomUUID();
        CoreGuildRole chief = role("Chef", GuildRolePermission.MANAGE_ROLES, GuildRolePermission.KICK_MEMBERS);
        CoreGuildRole regular = role("Membre");
        CoreGuildModel guild = new CoreGuildModel();
        guild.setName("Les Calmars");
        guild.setColor("§b");
        guild.setTag("CAL");
        guild.setDescription("Une guilde");
        guild.setMotd("Bonjour");
        guild.setLeaderId(leaderId);
        guild.setDefaultRoleId(regular.getId());
        guild.getRoles().add(chief);
        guild.getRoles().add(regular);
        // Pairs the leader with Chef and the other member with Membre. Each member is parsed from
        // JSON by the project's Gson, with roleId written as {"$oid": hex} from the role id's
        // toHexString, plus 12 experience and a join date of 1000.
        for (Object[] member : new Object[][]{{leaderId, chief}, {memberId, regular}}) {
            guild.getGuildMembers().add(GsonHelper.newGson().create().fromJson("{\"_id\":\"" + member[0] + "\",\"roleId\":{\"$oid\":\""
                    + ((CoreGuildRole) member[1]).getId().toHexString() + "\"},\"earnedExperience\":12,\"joinDate\":1000}", CoreGuildMember.class));
        }
        UUID invited = UUID.randomUUID();
        // A request naming invited, whose getTo must return the same UUID after the round trip.
        guild.getPendingRequests().add(new CoreGuildRequest(guild.getId(), invited, leaderId));
        guild.getBanner().getLayers().add(new CoreGuildBanner.CoreGuildBannerLayer("STRIPE_TOP", "RED"));

        CoreGuildModel back = roundTrip(guild);
        assertEquals(guild.getId(), back.getId());
        assertEquals(List.of("Les Calmars", "§b", "CAL", "Une guilde", "Bonjour"),
                List.of(back.getName(), back.getColor(), back.getTag(), back.getDescription(), back.getMotd()));
        // Index 1 is the member added second, so list order must survive too.
        assertEquals(memberId, back.getGuildMembers().get(1).getId());
        assertEquals(12, back.getGuildMembers().get(1).getEarnedExperience());
        assertEquals(invited, back.getPendingRequests().get(0).getTo());
        // Permissions must also keep their order, MANAGE_ROLES before KICK_MEMBERS.
        assertEquals(List.of(GuildRolePermission.MANAGE_ROLES, GuildRolePermission.KICK_MEMBERS), back.getRoles().get(0).getPermissions());
        assertEquals("RED", back.getBanner().getLayers().get(0).getColor());

        // After refresh the leader must show Chef, and the member and the default role must show
        // Membre. That requires the stored leader id, role ids and default role id to come back
        // matching the roles.
        back.refresh();
        assertEquals(leaderId, back.getLeader().getId());
        assertEquals("Chef", back.getLeader().getRole().getName());
        assertEquals("Membre", back.getGuildMembers().get(1).getRole().getName());
        assertEquals("Membre", back.getDefaultRole().getName());
    }

    @Test
    void shopModuleKeepsTheCurrentItem() {
        // The same item is both purchased and set as current in hats, and both paths must return
        // it after the round trip: level 2 through the current item, and 1000 through the
        // purchase.
        CoreShopModule shop = new CoreShopModule();
        CorePurchasedItem item = new CorePurchasedItem();
        item.setLevel(2);
        item.setPurchasedAt(1000L);
        shop.addPurchasedItem("hats", "crown", item);
        shop.setCurrentItem("hats", "crown", item);

        CoreShopModule back = roundTrip(shop);
        assertEquals(2, back.getShopCategory("hats").getCurrentItem().getLevel());
        assertEquals(1000L, back.getPurchasedItem("hats", "crown").getPurchasedAt());
    }
}
