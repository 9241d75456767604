// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import com.comphenix.protocol.wrappers.WrappedDataWatcher;

import net.minecraft.server.v1_8_R3.EntityLiving;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

/** An armour stand: its equipment (hand, boots, leggings, chestplate, helmet), head pose and flags (also written to its metadata: 0 invisible, 10 flags, 11 head pose). */
public class CraftArmorStand extends CraftLivingEntity implements ArmorStand {

	/**
	 * In this stub the slots start as null and keep the given stacks themselves, whereas
	 * CraftBukkit keeps the equipment on the NMS entity, copies each stack when it is set, and
	 * returns an AIR stack for an empty slot.
	 */
	private final ItemStack[] equipment = new ItemStack[5];
	private volatile EulerAngle headPose = EulerAngle.ZERO;
	private volatile boolean basePlate = true;
	private volatile boolean gravity = true;
	private volatile boolean visible = true;
	private volatile boolean arms;
	private volatile boolean small;
	private volatile boolean marker;

	public CraftArmorStand(CraftServer server, EntityLiving entity) {
		super(server, entity, EntityType.ARMOR_STAND);
	}

	public ItemStack getItemInHand() { return equipment[0]; }
	public void setItemInHand(ItemStack item) { equipment[0] = item; }
	public ItemStack getBoots() { return equipment[1]; }
	public void setBoots(ItemStack item) { equipment[1] = item; }
	public ItemStack getLeggings() { return equipment[2]; }
	public void setLeggings(ItemStack item) { equipment[2] = item; }
	public ItemStack getChestplate() { return equipment[3]; }
	public void setChestplate(ItemStack item) { equipment[3] = item; }
	public ItemStack getHelmet() { return equipment[4]; }
	public void setHelmet(ItemStack item) { equipment[4] = item; }
	public EulerAngle getHeadPose() { return headPose; }
	/**
	 * The EulerAngle itself goes to index 11 here, whereas in CraftBukkit the NMS armour stand
	 * keeps a Vector3f of the angles in degrees at that index.
	 */
	public void setHeadPose(EulerAngle pose) { headPose = pose; watcher().setObject(11, pose); }
	public boolean hasBasePlate() { return basePlate; }
	public void setBasePlate(boolean basePlate) { this.basePlate = basePlate; flags(); }
	public boolean hasGravity() { return gravity; }
	public void setGravity(boolean gravity) { this.gravity = gravity; flags(); }
	public boolean isVisible() { return visible; }
	public void setVisible(boolean visible) {
		this.visible = visible;
		Object flags = watcher().getObject(0);
		byte old = flags instanceof Byte b ? b : 0;
		watcher().setObject(0, (byte) (visible ? old & ~0x20 : old | 0x20));
	}
	public boolean hasArms() { return arms; }
	public void setArms(boolean arms) { this.arms = arms; flags(); }
	public boolean isSmall() { return small; }
	public void setSmall(boolean small) { this.small = small; flags(); }
	public boolean isMarker() { return marker; }
	public void setMarker(boolean marker) { this.marker = marker; flags(); }

	private WrappedDataWatcher watcher() {
		return WrappedDataWatcher.getEntityWatcher(this);
	}

	/** Metadata 10 of a 1.8 armour stand: 0x01 small, 0x02 no gravity, 0x04 arms, 0x08 no base plate, 0x10 marker. */
	private void flags() {
		watcher().setObject(10, (byte) ((small ? 0x01 : 0) | (gravity ? 0 : 0x02) | (arms ? 0x04 : 0) | (basePlate ? 0 : 0x08) | (marker ? 0x10 : 0)));
	}
}
