/*
 * Maps each name-tag visibility option to the exact string the team packet carries; HBukkitTeam
 * reads it through getProtocolName when it builds create and update packets.
 */
package io.lorlaria.bukkit.api.scoreboard;

/**
 * Who sees the name tag of a team's members, as sent in the 1.8 team packet.
 */
public enum NameTagVisibility {
    /**
     * Everyone sees the name tag.
     */
    ALWAYS("always"),
    /**
     * Nobody sees the name tag.
     */
    NEVER("never"),
    /**
     * Only members of the same team see the name tag.
     */
    HIDE_FOR_OTHER_TEAMS("hideForOtherTeams"),
    /**
     * Everyone except members of the same team sees the name tag.
     */
    HIDE_FOR_OWN_TEAM("hideForOwnTeam");

    /**
     * These are camel-case protocol tokens, distinct from the constant names, and case matters.
     */
    private final String protocolName;

    NameTagVisibility(String protocolName) {
        this.protocolName = protocolName;
    }

    /**
     * The value written in the team packet, e.g. "hideForOtherTeams".
     */
    public String getProtocolName() {
        return protocolName;
    }
}
