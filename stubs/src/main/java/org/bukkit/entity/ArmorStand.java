// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

/**
 * This stub declares only part of Bukkit's ArmorStand. Setters such as setBoots and getters such
 * as isVisible are absent.
 */
public interface ArmorStand extends LivingEntity {

	ItemStack getItemInHand();

	void setItemInHand(ItemStack item);

	ItemStack getBoots();

	ItemStack getLeggings();

	ItemStack getChestplate();

	ItemStack getHelmet();

	void setHelmet(ItemStack item);

	void setHeadPose(EulerAngle pose);

	void setBasePlate(boolean basePlate);

	void setGravity(boolean gravity);

	void setVisible(boolean visible);

	void setArms(boolean arms);

	void setSmall(boolean small);

	void setMarker(boolean marker);
}
