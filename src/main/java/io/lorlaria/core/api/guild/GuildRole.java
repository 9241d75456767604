package io.lorlaria.core.api.guild;

import io.lorlaria.bukkit.internal.bson.types.ObjectId;

import java.util.List;

/**
 * A role within a guild. CoreGuildRole sends permissions by enum ordinal, so the order of
 * GuildRolePermission constants is part of the stored data. Priority is a short, from -32768 to
 * 32767. CoreGuildRole keeps the list passed to setPermissions rather than a copy.
 */
public interface GuildRole {

	/**
	 * Get the role identifier
	 * @return the unique identifier of the role
	 */
	ObjectId getId();

	/**
	 * Get the role name
	 * @return the name of the role
	 */
	String getName();

	/**
	 * Get the role color
	 * @return the color of the role
	 */
	String getColor();

	/**
	 * Get the role tag
	 * @return the tag of the role
	 */
	String getTag();

	/**
	 * Get the role priority
	 * @return the priority of the role
	 */
	short getPriority();

	/**
	 * Get all role permissions
	 * @return a list which contains all role permissions
	 */
	List<GuildRolePermission> getPermissions();

	/**
	 * Get the role creation timestamp
	 * @return the creation date
	 */
	long getCreationDate();

	/**
	 * Get the latest role modification timestamp
	 * @return the latest modification date
	 */
	long getLastModificationDate();

	/**
	 * Sets the name of the role
	 * @param name the new name of the role
	 */
	void setName(String name);

	/**
	 * Change the color of the role
	 * @param color the new color of the role
	 */
	void setColor(String color);

	/**
	 * Sets the tag of the role
	 * @param tag the new tag of the role
	 */
	void setTag(String tag);

	/**
	 * Sets the priority of the role
	 * @param priority the new priority of the role
	 */
	void setPriority(short priority);

	/**
	 * Sets the role permissions and replace existing ones
	 * @param permissions the new role permissions
	 */
	void setPermissions(List<GuildRolePermission> permissions);

	/**
	 * Sets the role creation date
	 * @param creationDate the new role creation date
	 */
	void setCreationDate(long creationDate);

	/**
	 * Sets the latest role modification date
	 * @param lastModificationDate the new latest role modification date
	 */
	void setLastModificationDate(long lastModificationDate);

}
