/*
 * Lists particle kinds, each with a string name, an integer id and four boolean traits. Traits are
 * given as a varargs list of the private ParticleProperty enum, which the constructor turns into
 * flags, and any property left out stays false. Lombok @Getter on the enum generates getName,
 * getId and the isX accessors, which toString and ParticleBuilder's precondition checks read.
 */
package io.lorlaria.bukkit.api.effect.particle;

import lombok.Getter;

@Getter
public enum ParticleType {

    /**
     * Ids rise by one in declaration order, from 0x00 for EXPLOSION to 0x29 for MOB_APPEARANCE.
     */
    EXPLOSION("explode", 0x00, ParticleProperty.DIRECTIONAL),
    EXPLOSION_LARGE("largeexplosion", 0x01),
    EXPLOSION_HUGE("hugeexplosion", 0x02),
    FIREWORKS_SPARK("fireworksSpark", 0x03, ParticleProperty.DIRECTIONAL),
    WATER_BUBBLE("bubble", 0x04, ParticleProperty.DIRECTIONAL, ParticleProperty.IN_WATER),
    WATER_SPLASH("splash", 0x05, ParticleProperty.DIRECTIONAL),
    WATER_WAKE("wake", 0x06, ParticleProperty.DIRECTIONAL),
    SUSPENDED("suspended", 0x07, ParticleProperty.IN_WATER),
    SUSPENDED_DEPTH("depthsuspend", 0x08, ParticleProperty.DIRECTIONAL),
    CRIT("crit", 0x09, ParticleProperty.DIRECTIONAL),
    CRIT_MAGIC("magicCrit", 0x0A, ParticleProperty.DIRECTIONAL),
    SMOKE("smoke", 0x0B, ParticleProperty.DIRECTIONAL),
    SMOKE_LARGE("largesmoke", 0x0C, ParticleProperty.DIRECTIONAL),
    SPELL("spell", 0x0D),
    SPELL_INSTANT("instantSpell", 0x0E),
    SPELL_MOB("mobSpell", 0x0F, ParticleProperty.COLORABLE),
    SPELL_MOB_AMBIANT("mobSpellAmbient", 0x10, ParticleProperty.COLORABLE),
    SPELL_WITCH("witchMagic", 0x11),
    DRIP_WATER("dripWater", 0x12),
    DRIP_LAVA("dripLava", 0x13),
    VILLAGER_ANGRY("angryVillager", 0x14),
    VILLAGER_HAPPY("happyVillager", 0x15, ParticleProperty.DIRECTIONAL),
    TOWN_AURA("townaura", 0x16, ParticleProperty.DIRECTIONAL),
    NOTE("note", 0x17, ParticleProperty.COLORABLE),
    PORTAL("portal", 0x18, ParticleProperty.DIRECTIONAL),
    ENCHANTMENT_TABLE("enchantmenttable", 0x19, ParticleProperty.DIRECTIONAL),
    FLAME("flame", 0x1A, ParticleProperty.DIRECTIONAL),
    LAVA("lava", 0x1B),
    FOOTSTEP("footstep", 0x1C),
    CLOUD("cloud", 0x1D, ParticleProperty.DIRECTIONAL),
    REDSTONE("reddust", 0x1E, ParticleProperty.COLORABLE),
    SNOWBALL("snowballpoof", 0x1F),
    SNOW_SHOVEL("snowshovel", 0x20, ParticleProperty.DIRECTIONAL),
    SLIME("slime", 0x21),
    HEART("heart", 0x22),
    BARRIER("barrier", 0x23),
    ITEM_CRACK("iconcrack", 0x24, ParticleProperty.DIRECTIONAL, ParticleProperty.REQUIRE_DATA),
    BLOCK_CRUCK("blockcrack", 0x25, ParticleProperty.REQUIRE_DATA),
    BLOCK_DUST("blockdust", 0x26, ParticleProperty.DIRECTIONAL, ParticleProperty.REQUIRE_DATA),
    WATER_DROP("droplet", 0x27),
    TAKE("take", 0x28),
    MOB_APPEARANCE("mobappearance", 0x29);

    private final String name;
    private final int id;
    /**
     * Not final because the constructor sets them inside the switch; each starts false and can
     * only be turned to true.
     */
    private boolean directional, inWater, colorable, requireData;

    /**
     * Repeated properties are harmless, since each case only sets a flag to true; e.g. ITEM_CRACK
     * sets directional and requireData and leaves inWater and colorable false.
     */
    ParticleType(String name, int id, ParticleProperty... properties) {
        this.name = name;
        this.id = id;
        for(ParticleProperty property : properties) {
            switch(property) {
                case DIRECTIONAL:
                    directional = true;
                    break;
                case IN_WATER:
                    inWater = true;
                    break;
                case COLORABLE:
                    colorable = true;
                    break;
                case REQUIRE_DATA:
                    requireData = true;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the same value as the Lombok-generated isRequireData; ParticleBuilder.data checks
     * this one.
     */
    public boolean requireData() {
        return requireData;
    }

    /**
     * Includes the constant name and every field, with the id printed in decimal, e.g.
     * ParticleType.NOTE(name=note, id=23, directional=false, inWater=false, colorable=true,
     * requireData=false).
     */
    @Override
    public String toString() {
        return "ParticleType." + name() + "(name=" + getName() + ", id=" + getId() + ", directional=" + isDirectional()
                + ", inWater=" + isInWater() + ", colorable=" + isColorable() + ", requireData=" + isRequireData() + ")";
    }

    /**
     * Serves only as constructor input; each constant keeps the resulting flags, not these values.
     */
    private enum ParticleProperty {
        DIRECTIONAL, IN_WATER, COLORABLE, REQUIRE_DATA;
    }

}
