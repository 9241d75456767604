/*
 * Shows an item stack as a hologram by equipping it on an invisible, base-plate-free marker armor
 * stand, and works out where that stand must be so the shown item turns about a chosen point.
 * create picks the stand size, slot, offsets and scale from the requested Size and from whether
 * the item is a block; the constructor equips the stand and teleports it. setRotation, rotate and
 * setRotationOffset only change stored vectors in degrees. updateRotation converts the rotation to
 * radians in rotationRadCache and applies it as the head pose. transformLocation reads that cache,
 * so it sees the rotation as of the last updateRotation call.
 */
package io.lorlaria.bukkit.effect.entity.defaults;

import io.lorlaria.bukkit.api.effect.entity.FakeEntityEquipmentSlot;
import io.lorlaria.bukkit.api.effect.entity.defaults.ItemHologramFakeEntity;
import io.lorlaria.bukkit.internal.joml.Matrix4d;
import io.lorlaria.bukkit.internal.joml.Vector3d;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;
import org.bukkit.util.Vector;

public class HBukkitItemHologramFakeEntity extends HBukkitHologram implements ItemHologramFakeEntity {

    /**
     * Scale for the normal-size stand. It multiplies the 0.5 block offset and the item offset
     * below, and the user's rotation offset in transformLocation.
     */
    private static final double HEAD_SCALE = 0.625D;
    private static final double HEAD_SMALL_SCALE = 0.4375D;

    private static final Vector HEAD_BLOCK_HEIGHT_OFFSET = new Vector(0, 1.375D, 0);
    private static final Vector HEAD_SMALL_BLOCK_HEIGHT_OFFSET = new Vector(0, 0.6875D, 0);

    /**
     * multiply changes the new Vector in place, so this is (0, 0.3125, 0); the small variant works
     * out to (0, 0.21875, 0).
     */
    private static final Vector HEAD_BLOCK_OFFSET = new Vector(0, 0.5D, 0).multiply(HEAD_SCALE);
    private static final Vector HEAD_SMALL_BLOCK_OFFSET = new Vector(0, 0.5D, 0).multiply(HEAD_SMALL_SCALE);
    private static final Vector HEAD_BLOCK_ANGLE = new Vector(0, 0, 0);
    private static final Vector HEAD_BLOCK_ANGLE_OFFSET = new Vector(0, 0.0625D, 0);
    private static final Vector HEAD_SMALL_BLOCK_ANGLE_OFFSET = new Vector(0, 0.0625D, 0);

    private static final Vector HEAD_ITEM_HEIGHT_OFFSET = new Vector(0, 1.375D, 0);
    private static final Vector HEAD_SMALL_ITEM_HEIGHT_OFFSET = new Vector(0, 0.6875D, 0);

    /**
     * Items sit higher and are pushed toward -z, unlike blocks. At HEAD_SCALE this is (0,
     * 0.859375, -0.2734375); at HEAD_SMALL_SCALE it is (0, 0.6015625, -0.19140625).
     */
    private static final Vector HEAD_ITEM_OFFSET = new Vector(0, 1.375D, -0.4375D).multiply(HEAD_SCALE);
    private static final Vector HEAD_SMALL_ITEM_OFFSET = new Vector(0, 1.375D, -0.4375D).multiply(HEAD_SMALL_SCALE);

    /**
     * These offsets point at the shared static vectors above and are only read, never mutated, by
     * this class.
     */
    private final Size size;
    private final Vector heightOffset;
    private final Vector initialOffset;
    private final Vector initialAngle;
    private final Vector initialAngleOffset;
    /**
     * The getters return rotationOffset and rotation themselves, so a caller that mutates the
     * returned vector changes this entity's state.
     */
    private final Vector rotationOffset = new Vector();
    private final Vector rotation = new Vector();
    /**
     * Holds the rotation in radians, written only by updateRotation. It starts at zero, so
     * transformLocation applies no rotation until the first updateRotation call.
     */
    private final Vector3d rotationRadCache = new Vector3d();
    private final double scale;

    public HBukkitItemHologramFakeEntity(int id,
                                         Location location,
                                         Size size,
                                         Vector heightOffset,
                                         Vector initialOffset,
                                         Vector initialAngle,
                                         Vector initialAngleOffset,
                                         double scale,
                                         boolean small,
                                         FakeEntityEquipmentSlot slot,
                                         ItemStack is) {
        // The location is passed as null here and applied at the end of the constructor through
        // teleport(location).
        super(id, null, EntityType.ARMOR_STAND);

        this.size = size;
        this.heightOffset = heightOffset;
        this.initialOffset = initialOffset;
        this.initialAngle = initialAngle;
        this.initialAngleOffset = initialAngleOffset;
        this.scale = scale;

        // The cast relies on the entity having been created as ARMOR_STAND in the super call.
        ArmorStand armorStand = (ArmorStand) getBukkitEntity();

        armorStand.setGravity(false);
        armorStand.setVisible(false);
        armorStand.setBasePlate(false);
        armorStand.setArms(false);
        armorStand.setMarker(true);
        armorStand.setSmall(small);

        this.fixBrightness = true;

        // Only HELMET and HAND are accepted; any other slot throws. create always passes HELMET.
        if (slot == FakeEntityEquipmentSlot.HELMET) {
            armorStand.setHelmet(is);
        } else if (slot == FakeEntityEquipmentSlot.HAND) {
            armorStand.setItemInHand(is);
        } else {
            throw new UnsupportedOperationException();
        }

        // The equipment update runs after the item is set on the stand. The teleport comes last,
        // after every field has been assigned.
        updateEquipment(slot);
        teleport(location);
    }

    public static HBukkitItemHologramFakeEntity create(int id, Location location, Size size, ItemStack is) {
        boolean small;
        FakeEntityEquipmentSlot slot;
        Vector heightOffset;
        Vector initialOffset;
        Vector initialAngle;
        Vector initialAngleOffset;
        double scale;

        // Block items use offsets centred half a block up. Other items use the raised, -z shifted
        // item offsets.
        boolean isBlock = is.getType().isBlock();

        // MEDIUM gives a normal stand and HALF gives a small one. Any other Size throws
        // UnsupportedOperationException.
        switch (size) {
            case MEDIUM: {
                small = false;
                slot = FakeEntityEquipmentSlot.HELMET;
                if (isBlock) {
                    initialOffset = HEAD_BLOCK_OFFSET;
                    initialAngle = HEAD_BLOCK_ANGLE;
                    initialAngleOffset = HEAD_BLOCK_ANGLE_OFFSET;
                    heightOffset = HEAD_BLOCK_HEIGHT_OFFSET;
                } else {
                    initialOffset = HEAD_ITEM_OFFSET;
                    initialAngle = HEAD_BLOCK_ANGLE;
                    initialAngleOffset = HEAD_BLOCK_ANGLE_OFFSET;
                    heightOffset = HEAD_ITEM_HEIGHT_OFFSET;
                }
                scale = HEAD_SCALE;
                break;
            }
            case HALF: {
                small = true;
                slot = FakeEntityEquipmentSlot.HELMET;
                if (isBlock) {
                    initialOffset = HEAD_SMALL_BLOCK_OFFSET;
                    initialAngle = HEAD_BLOCK_ANGLE;
                    initialAngleOffset = HEAD_SMALL_BLOCK_ANGLE_OFFSET;
                    heightOffset = HEAD_SMALL_BLOCK_HEIGHT_OFFSET;
                } else {
                    initialOffset = HEAD_SMALL_ITEM_OFFSET;
                    initialAngle = HEAD_BLOCK_ANGLE;
                    initialAngleOffset = HEAD_SMALL_BLOCK_ANGLE_OFFSET;
                    heightOffset = HEAD_SMALL_ITEM_HEIGHT_OFFSET;
                }
                scale = HEAD_SMALL_SCALE;
                break;
            }

            default:
                throw new UnsupportedOperationException(size + " isn't implemented yet!");
        }

        return new HBukkitItemHologramFakeEntity(id, location, size, heightOffset, initialOffset, initialAngle, initialAngleOffset, scale, small, slot, is);
    }

    @Override
    public double getScale() {
        return scale;
    }

    @Override
    public Vector getRotationOffset() {
        return rotationOffset;
    }

    @Override
    public void setRotationOffset(double x, double y, double z) {
        rotationOffset.setX(x);
        rotationOffset.setY(y);
        rotationOffset.setZ(z);
    }

    @Override
    public Vector getRotation() {
        return rotation;
    }

    @Override
    public void setRotation(double yaw, double pitch, double roll) {
        // The angles are degrees stored as x = yaw, y = pitch, z = roll. They take effect only
        // when updateRotation is called.
        rotation.setX(yaw);
        rotation.setY(pitch);
        rotation.setZ(roll);
    }

    @Override
    public void rotate(double yaw, double pitch, double roll) {
        // The angles add up without wrapping, so values past 360 are kept. They convert to the
        // same pose in updateRotation.
        rotation.add(new Vector(yaw, pitch, roll));
    }

    @Override
    public void updateRotation() {
        rotationRadCache.set(
                Math.toRadians(rotation.getX()),
                Math.toRadians(rotation.getY()),
                Math.toRadians(rotation.getZ())
        );

        ArmorStand armorStand = (ArmorStand) getBukkitEntity();
        // The pose takes yaw, pitch and roll radians as its x, y and z angles, in that order.
        armorStand.setHeadPose(new EulerAngle(rotationRadCache.x, rotationRadCache.y, rotationRadCache.z));

        updateDataWatcher(11);
        teleport(getLocation());
    }

    @Override
    public Location transformLocation(Location old) {
        // Starts from the origin and returns old shifted by the stand displacement: R·(-c) -
        // heightOffset - initialAngleOffset, where c is the rotation centre and R the rotation.
        // Worked example for a MEDIUM block with zero offset and rotation: c = 0.3125 - 0.0625 =
        // 0.25 up, and the result is 0.25 + 1.375 + 0.0625 = 1.6875 below old.
        Vector3d position = new Vector3d();

        // Get the rotation center
        Vector3d rotCenter = new Vector3d(
                rotationOffset.getX() * scale,
                rotationOffset.getY() * scale,
                rotationOffset.getZ() * scale
        );
        // The rotation centre is rotationOffset * scale + initialOffset - initialAngleOffset.
        rotCenter.add(initialOffset.getX(), initialOffset.getY(), initialOffset.getZ());
        rotCenter.sub(initialAngleOffset.getX(), initialAngleOffset.getY(), initialAngleOffset.getZ());

        // Transform
        new Matrix4d()
                .translate(rotCenter)
                .rotate(rotationRadCache.z, 0.0D, 0.0D, -1.0D)
                .rotate(rotationRadCache.y, 0.0D, -1.0D, 0.0D)
                .rotate(rotationRadCache.x, 1.0D, 0.0D, 0.0D)
                .translate(-rotCenter.x, -rotCenter.y, -rotCenter.z)
                .transformPosition(position);

        // Offset corrections
        position.sub(heightOffset.getX(), heightOffset.getY(), heightOffset.getZ());
        // After the matrix, position is c + R·(-c); subtracting c leaves only the rotated
        // displacement.
        position.sub(rotCenter);
        position.sub(initialAngleOffset.getX(), initialAngleOffset.getY(), initialAngleOffset.getZ());

        // Translate
        position.add(old.getX(), old.getY(), old.getZ());

        // Update
        return new Location(old.getWorld(), position.x, position.y, position.z);
    }

    public Size getSize() {
        return size;
    }
}
