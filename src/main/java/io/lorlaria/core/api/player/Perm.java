package io.lorlaria.core.api.player;

/**
 * The standard and generic permissions list with their permission nodes.
 */
public enum Perm {
    /*
    PROXY_* -> Proxy related
     */
    PROXY_DEV("proxy.dev"),

    /*
    BYPASS_* -> Bypasses corresponding restrictions
    IMPORTANT_* -> Marks an important player
    COLORED_* -> Allows the user to colorize its chat messages
    MODERATION_ALERTS -> Allows the player to receive moderation alerts
    MODERATION_CHANNEL -> Allows the player to use the moderation chat channel
    LONG_DURATION_* -> Allows the user to use long mute/ban durations
    LOOKUP_SEE_IP -> Allows the player to see IP addresses in the player lookup
    UNBAN_ALL_PLAYERS -> Allows to unban all players
     */
    BYPASS_TAB_COMPLETION_RESTRICTION("bypass.tab.completion.restriction"),
    /**
     * Permissions are checked by these node strings. Changing a string changes which permission is
     * checked, while renaming a constant does not.
     */
    BYPASS_MODERATION_LOGGING("bypass.moderation.logging"),
    BYPASS_LINK_RESTRICTION("bypass.link.restriction"),
    BYPASS_COMMAND_RESTRICTION("bypass.command.restriction"),
    BYPASS_CHAT_RESTRICTION("bypass.chat.restriction"),
    BYPASS_CHAT_REPORT("bypass.chat.report"),
    BYPASS_PRIVATE_MESSAGES("bypass.private.messages"),
    BYPASS_AFK_KICK("bypass.afk.kick"), // Prevents the player from being kicked for being AFK
    BYPASS_HUB_VISIBILITY("bypass.hub.visibility"),
    BYPASS_SERVER_WHITELIST("bypass.server.whitelist"),
    IMPORTANT_PLAYER("important.player"),
    COLORED_CHAT("chat.colored"),
    MODERATION_ALERTS("channel.moderation.alerts"),
    MODERATION_CHANNEL("channel.moderation"),
    /**
     * This node starts with BAN_COMMAND's node "command.ban", as LONG_DURATION_MUTE's starts with
     * "command.mute".
     */
    LONG_DURATION_BAN("command.ban.long.duration"),
    LONG_DURATION_MUTE("command.mute.long.duration"),
    /**
     * This node starts with UNBAN_COMMAND's node "command.unban".
     */
    UNBAN_ALL_PLAYERS("command.unban.all.players"),
    LOOKUP_SEE_IP("command.lookup.see.ip"),

    /*
    command.* -> Command-related permissions
    access.* -> Access permissions
     */
    BAN_COMMAND("command.ban"),
    /**
     * This node also starts with "command.ban". A prefix-based check on BAN_COMMAND's node would
     * therefore also match this one.
     */
    BAN_IP_COMMAND("command.ban.ip"),
    MUTE_COMMAND("command.mute"),
    KICK_COMMAND("command.kick"),
    UNBAN_COMMAND("command.unban"),
    UNBAN_IP_COMMAND("command.unban.ip"),
    UNMUTE_COMMAND("command.unmute"),
    LOOKUP_COMMAND("command.lookup"),
    CRONOS_COMMAND("command.cronos"),
    GTP_COMMAND("command.gtp"),
    MODERATION_COMMAND("command.moderation"),
    ADMIN_LOBBY_COMMAND("command.lobby.admin"),

    FULL_ACCESS("access.full"),

    BETA_ACCESS("access.beta"),
    VIP_ACCESS("access.vip"),

    MAINTENANCE_ACCESS("access.maintenance"),
    CLOSED_ACCESS("access.closed"),

    ANNOUNCE_COMMAND("command.announce"),
    BUILD_COMMAND("command.build"),
    CONNECT_COMMAND("command.connect"),

    GLIST_PROXY_COMMAND("command.glist.proxy"),
    PARTNER_COMMAND("command.partner"),
    PING_PROTECTION_COMMAND("command.ping.protection"),
    SERVER_MANAGEMENT_COMMAND("command.server.management"),
    SET_OPTIONS_COMMAND("command.set.options"),
    STAFF_COMMAND("command.staff"),
    USER_COMMAND("command.user"),

    FRIEND_TELEPORT("friend.teleport"),

    PLUGIN_COMMAND("command.plugin"),
    DEBUG_COMMAND("command.debug"),
    WHITELIST_COMMAND("command.whitelist"),
    SET_SLOTS_COMMAND("command.set.slots"),
    SHOP_MANAGEMENT_COMMAND("command.shop.management"),
    CLEAR_INVENTORY_COMMAND("command.clear.inventory"),
    GAMEMODE_COMMAND("command.gamemode"),
    OP_ME_COMMAND("command.op.me"),
    /**
     * This node starts with OP_ME_COMMAND's node "command.op.me".
     */
    OP_ME_DEV_COMMAND("command.op.me.dev"),
    SPAWN_COMMAND("command.spawn"),
    TELEPORT_COMMAND("command.teleport"),
    /**
     * This node starts with TELEPORT_COMMAND's node "command.teleport".
     */
    TELEPORT_HERE_COMMAND("command.teleport.here"),

    MEMORY_COMMAND("command.memory"),
    SAY_COMMAND("command.say"),
    STOP_COMMAND("command.stop");

    /* Attributes */
    private final String permissionNode; // The permission node string

    /* Methods */
    @Override
    public String toString() {
        // Returns the node, so using a Perm in string concatenation gives its node, not its
        // constant name.
        return this.permissionNode;
    }

    /* Constructors */
    Perm(String permissionNode) {
        // Each constant holds one node, and every constant has a different node.
        this.permissionNode = permissionNode;
    }

    /* Getters */
    public String getPermissionNode() {
        return this.permissionNode;
    }
}
