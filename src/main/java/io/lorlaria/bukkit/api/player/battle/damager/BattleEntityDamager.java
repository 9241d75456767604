/*
 * Snapshots an entity's world id, unique id, numeric id and type when it is built. The world id,
 * numeric id and type play no part in equals or hashCode.
 */
package io.lorlaria.bukkit.api.player.battle.damager;

import java.util.UUID;

import lombok.Getter;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

@Getter
public class BattleEntityDamager extends BattleDamager {

    private final UUID worldUniqueId;
    private final UUID entityUniqueId;
    private final int entityId;
    private final EntityType entityType;

    public BattleEntityDamager(Entity entity) {
        this.worldUniqueId = entity.getWorld().getUID();
        this.entityUniqueId = entity.getUniqueId();
        this.entityId = entity.getEntityId();
        this.entityType = entity.getType();
    }

    // Identity is based on the entity's unique id only
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        // Comparing runtime classes means a player damager never equals a plain entity damager
        // built from the same entity.
        if (o != null && getClass() == o.getClass()) {
            BattleEntityDamager that = (BattleEntityDamager) o;
            return entityUniqueId.equals(that.entityUniqueId);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return entityUniqueId.hashCode();
    }

}
