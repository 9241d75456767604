/*
 * create (mode 0) carries the display fields, the options and the whole member list. update (mode
 * 2) carries the same fields without members, addPlayer and removePlayer (modes 3 and 4) carry one
 * name, and destroy (mode 1) carries only the team name. The member list is changed before each
 * packet is built, so a create built after several addPlayer calls lists all of them. Display
 * changes made through setters reach clients already holding the team only through a later update
 * packet.
 */
package io.lorlaria.bukkit.scoreboard.team;

import com.google.common.base.Preconditions;

import io.lorlaria.bukkit.api.scoreboard.NameTagVisibility;
import io.lorlaria.bukkit.nms.NMS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A scoreboard team that exists only on the clients it is sent to. Setters change the local state
 * only; create, update, destroy, addPlayer and removePlayer build the team packet (a ProtocolAccess
 * packet object) that carries the change, and the caller sends it to whichever players should see
 * it.
 */
public class HBukkitTeam {

	/**
	 * Team packet modes of the 1.8 protocol.
	 */
	private static final int MODE_CREATE = 0;
	private static final int MODE_REMOVE = 1;
	private static final int MODE_UPDATE = 2;
	private static final int MODE_ADD_PLAYERS = 3;
	private static final int MODE_REMOVE_PLAYERS = 4;

	/**
	 * Colour byte meaning "no colour" in the 1.8 team packet.
	 */
	private static final int NO_COLOR = -1;

	private final String name;
	/**
	 * Holds no duplicates, because create and addPlayer check contains before adding; contains is
	 * linear, so each add costs O(n).
	 */
	private final List<String> players = new ArrayList<>();

	private String displayName;
	/**
	 * Start as empty strings, so create and update pass null here only if a setter stored null.
	 */
	private String prefix = "";
	private String suffix = "";
	private NameTagVisibility nameTagVisibility = NameTagVisibility.ALWAYS;
	private boolean allowFriendlyFire = true;
	private boolean canSeeFriendlyInvisibles = false;
	/**
	 * Kept for newer clients; the 1.8 team packet has no collision rule, so it is not sent.
	 */
	private boolean collideWithEntities = true;

	/**
	 * The display name starts as the team name.
	 */
	public HBukkitTeam(String name) {
		Preconditions.checkNotNull(name, "name");
		// The 1.8 client rejects team names over 16 characters.
		Preconditions.checkArgument(name.length() <= 16, "Team name `%s` is longer than 16 characters!", name);

		this.name = name;
		this.displayName = name;
	}

	/**
	 * Packet creating the team on the client, with its current display and options and the given
	 * members added to the members it already holds.
	 */
	public Object create(String... players) {
		// A name already present is not added twice, so the list keeps one entry per name.
		for (String player : players) {
			if (!this.players.contains(player)) {
				this.players.add(player);
			}
		}

		return NMS.getProtocolAccess().createPlayServerScoreboardTeamPacket(MODE_CREATE, name, displayName, prefix, suffix,
				NO_COLOR, nameTagVisibility.getProtocolName(), new ArrayList<>(this.players), getPackOptionData());
	}

	/**
	 * Packet sending the current display name, prefix, suffix, name-tag visibility and options of
	 * a team the client already has. Members are not changed.
	 */
	public Object update() {
		// Passes the same display and option arguments as create; only the mode and the null
		// member list differ.
		return NMS.getProtocolAccess().createPlayServerScoreboardTeamPacket(MODE_UPDATE, name, displayName, prefix, suffix,
				NO_COLOR, nameTagVisibility.getProtocolName(), null, getPackOptionData());
	}

	/**
	 * Packet removing the team from the client. The local members are kept, so create can send
	 * the team again.
	 */
	public Object destroy() {
		// Mode 1 needs only the team name, so every other argument is null.
		return NMS.getProtocolAccess().createPlayServerScoreboardTeamPacket(MODE_REMOVE, name, null, null, null,
				null, null, null, null);
	}

	/**
	 * Adds a member (a player name or a score entry) and returns the packet adding it on the
	 * client.
	 */
	public Object addPlayer(String player) {
		// A duplicate is not stored again, but the packet is still built, so the client gets the
		// add regardless.
		if (!players.contains(player)) {
			players.add(player);
		}

		return NMS.getProtocolAccess().createPlayServerScoreboardTeamPacket(MODE_ADD_PLAYERS, name, null, null, null,
				null, null, Collections.singletonList(player), null);
	}

	/**
	 * Removes a member and returns the packet removing it on the client.
	 */
	public Object removePlayer(String player) {
		// List.remove(Object) removes the first match and ignores an absent name; the removal
		// packet is built either way.
		players.remove(player);

		return NMS.getProtocolAccess().createPlayServerScoreboardTeamPacket(MODE_REMOVE_PLAYERS, name, null, null, null,
				null, null, Collections.singletonList(player), null);
	}

	/**
	 * Friendly fire is bit 0x01 and seeing invisible teammates bit 0x02.
	 */
	private int getPackOptionData() {
		// Example: friendly fire on with invisibles off gives 0x01, and both on give 0x03.
		int data = 0;
		if (allowFriendlyFire) {
			data |= 0x01;
		}
		if (canSeeFriendlyInvisibles) {
			data |= 0x02;
		}
		return data;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public NameTagVisibility getNameTagVisibility() {
		return nameTagVisibility;
	}

	public void setNameTagVisibility(NameTagVisibility nameTagVisibility) {
		Preconditions.checkNotNull(nameTagVisibility, "nameTagVisibility");
		this.nameTagVisibility = nameTagVisibility;
	}

	public boolean isAllowFriendlyFire() {
		return allowFriendlyFire;
	}

	public void setAllowFriendlyFire(boolean allowFriendlyFire) {
		this.allowFriendlyFire = allowFriendlyFire;
	}

	public boolean canSeeFriendlyInvisibles() {
		return canSeeFriendlyInvisibles;
	}

	public void setCanSeeFriendlyInvisibles(boolean canSeeFriendlyInvisibles) {
		this.canSeeFriendlyInvisibles = canSeeFriendlyInvisibles;
	}

	public boolean isCollideWithEntities() {
		return collideWithEntities;
	}

	public void setCollideWithEntities(boolean collideWithEntities) {
		this.collideWithEntities = collideWithEntities;
	}

	/**
	 * Members in the order they were added, read-only.
	 */
	public List<String> getPlayers() {
		// This is a read-only view, not a copy, so it reflects later adds and removes.
		return Collections.unmodifiableList(players);
	}

	@Override
	public String toString() {
		return "HBukkitTeam(name=" + name + ", displayName=" + displayName + ", prefix=" + prefix + ", suffix=" + suffix
				+ ", nameTagVisibility=" + nameTagVisibility + ", allowFriendlyFire=" + allowFriendlyFire
				+ ", canSeeFriendlyInvisibles=" + canSeeFriendlyInvisibles + ", players=" + players + ")";
	}
}
