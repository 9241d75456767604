/*
 * Builds named sets of Bukkit block and item materials, each computed on first request and cached
 * in a static field. Most sets come from scanning every Material constant for a name fragment
 * together with isBlock, while containers and redstone inputs are fixed lists.
 * getInteractiveBlocks merges several of the other sets, so calling it also fills their caches.
 * Each set is wrapped unmodifiable before it is cached, so callers can't change the shared result.
 */
package io.lorlaria.bukkit.api.material;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Material;

public class MaterialGroup {

    /**
     * Each field stays null until its getter first runs. After that, the getter returns the same
     * unmodifiable set on every call.
     */
    private static Set<Material> interactiveBlocks;
    private static Set<Material> doors;
    private static Set<Material> trapDoors;
    private static Set<Material> fenceGates;
    private static Set<Material> containers;
    private static Set<Material> plates;
    private static Set<Material> inputs;
    private static Set<Material> redstoneInputs;

    private static Set<Material> armors;

    /**
     * Unions doors, trapdoors, fence gates, containers, buttons with the lever, and redstone
     * repeaters and comparators, then adds three single blocks. Pressure plates from getPlates are
     * not part of this set.
     */
    public static Set<Material> getInteractiveBlocks() {
        if (interactiveBlocks != null) {
            return interactiveBlocks;
        }
        interactiveBlocks = new HashSet<>();

        interactiveBlocks.addAll(getDoors());
        interactiveBlocks.addAll(getTrapDoors());
        interactiveBlocks.addAll(getFenceGates());
        interactiveBlocks.addAll(getContainers());
        interactiveBlocks.addAll(getInputs());
        interactiveBlocks.addAll(getRedstoneInputs());

        interactiveBlocks.add(Material.COMMAND);
        interactiveBlocks.add(Material.DRAGON_EGG);
        interactiveBlocks.add(Material.ENDER_PORTAL_FRAME);

        // The mutable set is replaced by its unmodifiable view before it is stored, so this call
        // and every later one return the same read-only set.
        return interactiveBlocks = Collections.unmodifiableSet(interactiveBlocks);
    }

    public static Set<Material> getDoors() {
        if (doors != null) {
            return doors;
        }
        doors = new HashSet<>();
        for (Material mat : Material.values()) {
            // Matches blocks whose name contains DOOR but drops any name containing TRAP. For
            // example, WOODEN_DOOR and IRON_DOOR_BLOCK qualify, TRAP_DOOR is dropped, and the item
            // WOOD_DOOR fails isBlock.
            if (mat.isBlock() && mat.name().contains("DOOR") && !mat.name().contains("TRAP")) {
                doors.add(mat);
            }
        }
        return doors = Collections.unmodifiableSet(doors);
    }

    public static Set<Material> getTrapDoors() {
        if (trapDoors != null) {
            return trapDoors;
        }
        trapDoors = new HashSet<>();
        for (Material mat : Material.values()) {
            // Takes every block whose name contains TRAP, for example TRAP_DOOR and IRON_TRAPDOOR.
            if (mat.isBlock() && mat.name().contains("TRAP")) {
                trapDoors.add(mat);
            }
        }
        return trapDoors = Collections.unmodifiableSet(trapDoors);
    }

    public static Set<Material> getFenceGates() {
        if (fenceGates != null) {
            return fenceGates;
        }
        fenceGates = new HashSet<>();
        for (Material mat : Material.values()) {
            if (mat.isBlock() && mat.name().contains("FENCE_GATE")) {
                fenceGates.add(mat);
            }
        }
        return fenceGates = Collections.unmodifiableSet(fenceGates);
    }

    public static Set<Material> getContainers() {
        if (containers != null) {
            return containers;
        }
        containers = new HashSet<>();
        // A fixed list of blocks that open an inventory or crafting screen when used. Both FURNACE
        // and BURNING_FURNACE are listed so that lit and unlit furnaces both match.
        containers.add(Material.HOPPER);
        containers.add(Material.BREWING_STAND);
        containers.add(Material.BURNING_FURNACE);
        containers.add(Material.TRAPPED_CHEST);
        containers.add(Material.DISPENSER);
        containers.add(Material.ANVIL);
        containers.add(Material.CHEST);
        containers.add(Material.ENDER_CHEST);
        containers.add(Material.WORKBENCH);
        containers.add(Material.DROPPER);
        containers.add(Material.BEACON);
        containers.add(Material.FURNACE);
        containers.add(Material.ENCHANTMENT_TABLE);
        return containers = Collections.unmodifiableSet(containers);
    }

    public static Set<Material> getPlates() {
        if (plates != null) {
            return plates;
        }
        plates = new HashSet<>();
        for (Material mat : Material.values()) {
            // Any block whose name contains PLATE, such as STONE_PLATE or WOOD_PLATE.
            if (mat.isBlock() && mat.name().contains("PLATE")) {
                plates.add(mat);
            }
        }
        return plates = Collections.unmodifiableSet(plates);
    }

    public static Set<Material> getInputs() {
        if (inputs != null) {
            return inputs;
        }
        inputs = new HashSet<>();
        for (Material mat : Material.values()) {
            if (mat.isBlock() && mat.name().contains("BUTTON")) {
                inputs.add(mat);
            }
        }
        // LEVER is added by hand because the name scan only picks up blocks whose names contain
        // BUTTON.
        inputs.add(Material.LEVER);
        return inputs = Collections.unmodifiableSet(inputs);
    }

    public static Set<Material> getRedstoneInputs() {
        if (redstoneInputs != null) {
            return redstoneInputs;
        }
        redstoneInputs = new HashSet<>();
        // Both the OFF and ON forms are listed because a placed repeater or comparator switches
        // material when it is powered.
        redstoneInputs.add(Material.REDSTONE_COMPARATOR_OFF);
        redstoneInputs.add(Material.REDSTONE_COMPARATOR_ON);
        redstoneInputs.add(Material.DIODE_BLOCK_OFF);
        redstoneInputs.add(Material.DIODE_BLOCK_ON);
        return redstoneInputs = Collections.unmodifiableSet(redstoneInputs);
    }

    public static Set<Material> getArmors() {
        if (armors != null) {
            return armors;
        }
        armors = new HashSet<>();
        for (Material mat : Material.values()) {
            // Requires isBlock to be false so that only item materials match. Any name containing
            // a helmet, chestplate, leggings or boots fragment qualifies, for example
            // DIAMOND_HELMET or CHAINMAIL_BOOTS.
            if (!mat.isBlock() && (mat.name().contains("_HELMET") || mat.name().contains("_CHESTPLATE")
                    || mat.name().contains("_LEGGINGS") || mat.name().contains("_BOOTS"))) {
                armors.add(mat);
            }
        }
        return armors = Collections.unmodifiableSet(armors);
    }
}
