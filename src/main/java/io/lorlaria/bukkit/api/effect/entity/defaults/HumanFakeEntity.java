/*
 * Player-shaped fake entity with its own UUID, equipment per slot, a skin given either as a Skin
 * or as an int, toggleable states, one-shot animations and statuses, and a sleeping flag.
 */
package io.lorlaria.bukkit.api.effect.entity.defaults;

import io.lorlaria.bukkit.api.effect.entity.FakeEntity;
import io.lorlaria.bukkit.api.effect.entity.FakeEntityEquipmentSlot;
import io.lorlaria.bukkit.api.effect.entity.human.HumanEntityAnimation;
import io.lorlaria.bukkit.api.effect.entity.human.HumanEntityState;
import io.lorlaria.bukkit.api.effect.entity.human.HumanEntityStatus;
import io.lorlaria.bukkit.api.util.Skin;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;

public interface HumanFakeEntity extends FakeEntity {

    UUID getUniqueId();

    boolean isBodyAlignment();

    void setBodyAlignment(boolean bodyAlignement);

    void setEquipment(FakeEntityEquipmentSlot slot, ItemStack itemStack);

    ItemStack getEquipment(FakeEntityEquipmentSlot slot);

    void setSkin(Skin skin);

    void setSkin(int skin);

    /**
     * Toggling flips the current state, so use hasState to learn which way it went.
     */
    void toggleState(HumanEntityState state);

    boolean hasState(HumanEntityState state);

    void playAnimation(HumanEntityAnimation animation);

    void playStatus(HumanEntityStatus status);

    void setSleeping(boolean sleeping);
}
