/*
 * Checks how a player's effective rank and permissions are resolved from held ranks, rank
 * inheritance, custom nodes, wildcards and negations. The static block fills RANKS with three
 * ranks and installs a CoreAPI whose PlayerHandler answers getRankById and getDefaultRankModel
 * from that map. Any other handler call throws, so an unexpected lookup fails the test. player
 * builds a model, adds the held rank and custom nodes, then calls refresh, and the assertions read
 * the results of that refresh.
 */
package io.lorlaria.core.api.model.player;

import io.lorlaria.core.TestCore;
import io.lorlaria.core.api.model.rank.CoreRankModel;
import io.lorlaria.core.api.model.rank.RankModel;
import io.lorlaria.core.api.player.PlayerHandler;

import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PlayerPermissionsTest {

    /**
     * Keyed by rank id. The proxy reads it on every call, so lookups see the map as it is at
     * resolution time.
     */
    private static final Map<Integer, RankModel> RANKS = new HashMap<>();
    /**
     * Read by the getDefaultRankModel answer on every call. The last check sets it to -1, which
     * has no entry in RANKS so null comes back, then sets it back to 0 for later tests.
     */
    private static int defaultRankId = 0;

    static {
        // default (0) <- vip (1) <- admin (2)
        rank(0, "default", 0, -1, "chat.use", "hub.fly");
        rank(1, "vip", 10, 0, "cosmetics.*", "-hub.fly");
        rank(2, "admin", 100, 1, "*");
        TestCore.install((PlayerHandler) Proxy.newProxyInstance(PlayerPermissionsTest.class.getClassLoader(),
                new Class<?>[]{PlayerHandler.class}, (proxy, method, args) -> switch (method.getName()) {
                    case "getRankById" -> RANKS.get((Integer) args[0]);
                    case "getDefaultRankModel" -> RANKS.get(defaultRankId);
                    default -> throw new UnsupportedOperationException(method.getName());
                }));
    }

    /**
     * Stores a rank with the given id, weight and inherited rank id; default's parent of -1 has no
     * entry in RANKS. The weight is narrowed to a byte, and admin's 100 still fits in that range.
     */
    private static void rank(int id, String name, int weight, int parent, String... permissions) {
        CoreRankModel rank = new CoreRankModel();
        rank.setId(id);
        rank.setName(name);
        rank.setWeight((byte) weight);
        rank.setInheritanceRankId(parent);
        rank.setPermissions(List.of(permissions));
        RANKS.put(id, rank);
    }

    private static CorePlayerModel player(Integer rank, String... custom) {
        CorePlayerModel player = new CorePlayerModel();
        if (rank != null) {
            // -1 is stored as the rank's expiry. The expired case below stores a past time
            // instead, while vip with -1 keeps its rank's nodes.
            player.permissions().getRanks().put(rank, -1L);
        }
        player.permissions().getCustomPermissions().addAll(List.of(custom));
        // refresh must run after ranks or custom nodes change. The expired case calls it again
        // after editing the ranks for the same reason.
        player.permissions().refresh();
        return player;
    }

    @Test
    void permissionsComeFromRanksWildcardsAndNegations() {
        CorePlayerModel member = player(null, "party.create");
        assertEquals("default", member.permissions().getRank().getName());
        assertTrue(member.permissions().hasPermission("chat.use"));
        assertTrue(member.permissions().hasPermission("hub.fly"));
        assertTrue(member.permissions().hasPermission("party.create"));
        assertFalse(member.permissions().hasPermission("cosmetics.hat"));

        // vip inherits default's nodes, adds a.* and takes hub.fly away
        CorePlayerModel vip = player(1, "-chat.use");
        assertEquals("vip", vip.permissions().getRank().getName());
        assertTrue(vip.permissions().hasPermission("cosmetics.hat.red"));
        assertTrue(vip.permissions().hasPermission("cosmetics"));
        // cosmetics.* grants the node cosmetics itself and anything below it, but not
        // cosmetic.hat, whose first segment differs.
        assertFalse(vip.permissions().hasPermission("cosmetic.hat"));
        assertFalse(vip.permissions().hasPermission("hub.fly"));
        // The player's own -chat.use overrides the chat.use inherited from default.
        assertFalse(vip.permissions().hasPermission("chat.use"));

        // an expired rank is dropped and flagged
        CorePlayerModel expired = player(null);
        expired.permissions().getRanks().put(1, System.currentTimeMillis() - 1000);
        expired.permissions().refresh();
        assertFalse(expired.permissions().hasPermission("cosmetics.hat"));
        // refresh sets this flag when a held rank's expiry time has already passed.
        assertTrue(expired.permissions().isNeedRankUpdate());

        CorePlayerModel admin = player(2);
        assertEquals("admin", admin.permissions().getRank().getName());
        // admin's single * node grants any node at all.
        assertTrue(admin.permissions().hasPermission("anything.at.all"));

        // with no default rank configured, a single rank held is the player's rank
        defaultRankId = -1;
        assertEquals("vip", player(1).permissions().getRank().getName());
        defaultRankId = 0;
    }
}
