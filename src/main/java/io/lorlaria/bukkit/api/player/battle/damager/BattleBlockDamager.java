/*
 * Records block-caused damage. It keeps the damage cause in the parent and takes a snapshot of the
 * block's world id, material and coordinates. Equality needs the same class and the same cause,
 * checked by the parent, and then every snapshot field must match. The hash mixes the same fields,
 * so equal instances hash alike.
 */
package io.lorlaria.bukkit.api.player.battle.damager;

import java.util.UUID;

import lombok.Getter;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.entity.EntityDamageEvent;

@Getter
public class BattleBlockDamager extends BattleCauseDamager {

    private final UUID worldUniqueId;
    private final Material blockType;
    private final int blockX;
    private final int blockY;
    private final int blockZ;

    /**
     * The block is read once here, so later changes to the block in the world do not affect this
     * damager.
     */
    public BattleBlockDamager(EntityDamageEvent.DamageCause damageCause, Block block) {
        super(damageCause);
        this.worldUniqueId = block.getWorld().getUID();
        this.blockType = block.getType();
        this.blockX = block.getX();
        this.blockY = block.getY();
        this.blockZ = block.getZ();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o != null && getClass() == o.getClass()) {
            if (!super.equals(o))
                return false;

            BattleBlockDamager that = (BattleBlockDamager) o;
            return blockX == that.blockX && blockY == that.blockY && blockZ == that.blockZ
                    && worldUniqueId.equals(that.worldUniqueId) && blockType == that.blockType;
        }

        return false;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + worldUniqueId.hashCode();
        result = 31 * result + blockType.hashCode();
        result = 31 * result + blockX;
        result = 31 * result + blockY;
        result = 31 * result + blockZ;
        return result;
    }

}
