/*
 * Roles a member holds; promotion climbs MEMBER, then MODERATOR, then LEADER.
 */
package io.lorlaria.core.api.party;

public enum PartyRole {
    LEADER,
    MODERATOR,
    MEMBER;
}
