package io.lorlaria.core.api.guild;

import io.lorlaria.bukkit.internal.bson.types.ObjectId;

import java.util.UUID;

/**
 * A player's membership in a guild. Dates are long timestamps. In CoreGuildMember a leave date of
 * -1 means the member has not left, and hasLeave is true only for a positive leave date.
 * CoreGuildMember serializes the role id but not the role itself.
 */
public interface GuildMember {

	/**
	 * Get the unique identifier of the member
	 * @return the unique identifier of player
	 */
	UUID getId();

	/**
	 * Get the unique identifier of the member role.
	 * @return the unique identifier of member role
	 */
	ObjectId getRoleId();

	/**
	 * Get the member role
	 * @return the member role
	 */
	GuildRole getRole();

	/**
	 * Get the total experience earned by the member since his join of the guild
	 * @return the total experience earned by the member
	 */
	int getEarnedExperience();

	/**
	 * Get the total coins earned by the member since his join of the guild
	 * @return the total coins earned by the member
	 */
	int getEarnedCoins();

	/**
	 * Get the timestamp of when the member has joined the guild
	 * @return the timestamp of member join
	 */
	long getJoinDate();

	/**
	 * Get the timestamp of when the member has leaved the guild
	 * @return the timestamp of the member leave
	 */
	long getLeaveDate();

	/**
	 * Get the timestamp when the member informations was modificated the last time
	 * @return the timestamp of the latest modification
	 */
	long getLastModificationDate();

	/**
	 * Set the member role
	 * @param roleId the new unique identifier of the member role
	 */
	void setRoleId(ObjectId roleId);

	/**
	 * Set the total experience earned by the member
	 * @param earnedExperience the new earned experience of the member
	 */
	void setEarnedExperience(int earnedExperience);

	/**
	 * Set the total coins earned by the member
	 * @param earnedCoins the new earned coins of the member
	 */
	void setEarnedCoins(int earnedCoins);

	/**
	 * Set the timestamp of the member join date
	 * @param joinDate the new member join date
	 */
	void setJoinDate(long joinDate);

	/**
	 * Set the timestamp of the member leave date (if member has leaved)
	 * @param leaveDate the new member leave date
	 */
	void setLeaveDate(long leaveDate);

	/**
	 * Set the latest timestamp of the member informations modification
	 * @param lastModificationDate the new timestamp of the last modification
	 */
	void setLastModificationDate(long lastModificationDate);

	/**
	 * Refresh the member
	 */
	void refresh();

	/**
	 * Inform if the member has already leave the guild.
	 * @return {@code true} if the member has leaved the guild
	 */
	boolean hasLeave();

}
