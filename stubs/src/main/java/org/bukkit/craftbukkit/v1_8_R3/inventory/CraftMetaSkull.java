// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import java.util.Objects;

import com.mojang.authlib.GameProfile;

import org.bukkit.inventory.meta.SkullMeta;

/**
 * Meta of SKULL_ITEM: the owner's profile. setOwner makes a profile with just the name (at most
 * 16 characters); a full profile (with a skin "textures" property) can be set in the field
 * "profile".
 */
public class CraftMetaSkull extends CraftMetaItem implements SkullMeta {

	private static final int MAX_OWNER_LENGTH = 16;

	private GameProfile profile;

	@Override
	public String getOwner() {
		return hasOwner() ? profile.getName() : null;
	}

	@Override
	public boolean hasOwner() {
		return profile != null && profile.getName() != null && !profile.getName().isEmpty();
	}

	@Override
	public boolean setOwner(String owner) {
		if (owner == null || owner.isEmpty()) {
			profile = null;
			return true;
		}
		if (owner.length() > MAX_OWNER_LENGTH) {
			return false;
		}
		profile = new GameProfile(null, owner);
		return true;
	}

	/** The owner profile, or null. */
	public GameProfile getProfile() {
		return profile;
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty() && profile == null;
	}

	@Override
	public CraftMetaSkull clone() {
		return (CraftMetaSkull) super.clone();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && Objects.equals(profile, ((CraftMetaSkull) obj).profile);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + Objects.hashCode(profile);
	}

	@Override
	String describeExtra() {
		return profile == null ? "" : "skull-owner=" + (hasOwner() ? profile.getName() : profile.getId()) + ", ";
	}
}
