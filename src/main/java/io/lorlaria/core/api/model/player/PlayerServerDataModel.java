/*
 * Contract for per-player game state kept between servers. It covers inventory and ender chest
 * contents, potion effects, health and food, experience, air, fire and damage ticks, velocity and
 * held slot, with creation and update times.
 */
package io.lorlaria.core.api.model.player;

import java.util.Date;
import java.util.UUID;

public interface PlayerServerDataModel {

    UUID getMojangId();

    /**
     * Inventory, ender chest, potion effects and velocity are all held as strings, so each needs
     * its own encoding and decoding outside this contract.
     */
    String getInventory();
    String getEnderchest();
    String getPotionEffects();

    double getMaxHealth();
    double getHealth();
    boolean isHealthScaled();
    double getHealthScale();
    int getFoodLevel();

    float getExhaustion();

    int getTotalExperience();
    int getLevel();
    float getExp();

    int getMaxAir();
    int getRemainingAir();
    int getFireTicks();

    int getMaxNoDamageTicks();
    int getNoDamageTicks();

    String getVelocity();

    int getHeldItemSlot();

    /**
     * creation time has no setter here, while updatedAt is set by callers through setUpdatedAt.
     */
    Date getCreatedAt();
    Date getUpdatedAt();

    void setInventory(String inventory);
    void setEnderchest(String enderchest);
    void setPotionEffects(String potionEffects);

    void setMaxHealth(double maxHealth);
    void setHealth(double health);
    void setHealthScaled(boolean healthScaled);
    void setHealthScale(double healthScale);
    void setFoodLevel(int foodLevel);

    void setExhaustion(float exhaustion);

    void setTotalExperience(int totalExperience);
    void setLevel(int level);
    void setExp(float exp);

    void setMaxAir(int maxAir);
    void setRemainingAir(int remainingAir);
    void setFireTicks(int fireTicks);

    void setMaxNoDamageTicks(int maxNoDamageTicks);
    void setNoDamageTicks(int noDamageTicks);

    void setVelocity(String velocity);

    void setHeldItemSlot(int heldItemSlot);

    void setUpdatedAt(Date updatedAt);
}
