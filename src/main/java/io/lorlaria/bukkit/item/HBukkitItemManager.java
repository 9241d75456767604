/*
 * Manages plugin items. Lock, link and tracker flags are stored under fixed keys in each item's
 * custom data, and tracking compasses are built with a tracker mark. The manager also supplies
 * either a detached, editable snapshot of a stack's properties or a live read-only view of them.
 * The constructor registers the instance as an event listener. After that, on every 20th tick
 * while the tracking-compass feature is enabled, onServerTick finds each player's nearest
 * trackable player and relabels every marked compass in that player's hotbar. The handler must be
 * set before any compass can find a candidate target, because it is called there without a null
 * check.
 */
package io.lorlaria.bukkit.item;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.event.server.ServerTickEvent;
import io.lorlaria.bukkit.api.item.ItemManager;
import io.lorlaria.bukkit.api.item.ItemProperties;
import io.lorlaria.bukkit.api.item.trackingcompass.TrackingCompassHandler;
import io.lorlaria.bukkit.util.FeatureBoolean;
import io.lorlaria.core.api.text.ChatColor;

import java.util.Collections;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;
import org.bukkit.plugin.Plugin;

public class HBukkitItemManager implements ItemManager, Listener {
    /**
     * Custom-data keys for the lock, link and tracker flags; isLocked, isLinked and the tick loop
     * treat a missing value or 0 as unset.
     */
    private static final String META_LOCKED = "_PLO";
    private static final String META_LINKED = "_PLI";
    private static final String META_TRACKER = "_PTR";

    private final HBukkit hBukkit;
    /**
     * Feature toggle switched per plugin through useTrackingCompass; onServerTick does nothing
     * while it reports disabled.
     */
    private final FeatureBoolean trackingCompassEnabled = new FeatureBoolean();
    /**
     * Null until setTrackingCompassHandler is called; consulted for every candidate target in
     * onServerTick.
     */
    private TrackingCompassHandler trackingCompassHandler;

    public HBukkitItemManager(HBukkit hBukkit) {
        this.hBukkit = hBukkit;
        // Registering here means onServerTick receives events as soon as the manager is
        // constructed.
        hBukkit.getServer().getPluginManager().registerEvents(this, hBukkit);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean isLocked(ItemStack itemStack) {
        ItemMeta im = itemStack.getItemMeta();
        // An item without meta counts as unlocked instead of failing.
        if (im == null) {
            return false;
        }
        Byte value = im.getCustomData().getByte(META_LOCKED);
        // A missing key and a stored 0 both read as unlocked, so setLocked(false) and a
        // never-flagged item behave the same.
        return value != null && value != 0;
    }

    @Override
    @SuppressWarnings("deprecation")
    public ItemStack setLocked(ItemStack itemStack, boolean locked) {
        ItemMeta im = itemStack.getItemMeta();
        // Storing 0 rather than removing the key still makes isLocked return false.
        im.getCustomData().set(META_LOCKED, (byte) (locked ? 1 : 0));
        // The edited meta only reaches the stack through setItemMeta; the same stack is returned
        // so calls can be chained.
        itemStack.setItemMeta(im);
        return itemStack;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean isLinked(ItemStack itemStack) {
        ItemMeta im = itemStack.getItemMeta();
        if (im == null) {
            return false;
        }
        Byte value = im.getCustomData().getByte(META_LINKED);
        // Same rule as isLocked: null or 0 means not linked.
        return value != null && value != 0;
    }

    @Override
    @SuppressWarnings("deprecation")
    public ItemStack setLinked(ItemStack itemStack, boolean linked) {
        ItemMeta im = itemStack.getItemMeta();
        // Like setLocked, writes 1 or 0 and applies the meta back to the stack.
        im.getCustomData().set(META_LINKED, (byte) (linked ? 1 : 0));
        itemStack.setItemMeta(im);
        return itemStack;
    }

    @Override
    @SuppressWarnings("deprecation")
    public ItemStack getNewTrackingCompass() {
        ItemStack is = new ItemStack(Material.COMPASS);
        ItemMeta im = is.getItemMeta();
        im.setDisplayName(ChatColor.GREEN + "Traqueur");
        im.setLore(Collections.singletonList(ChatColor.WHITE + "Pointe vers le joueur le plus proche."));
        // This tracker mark is what onServerTick looks for when choosing which hotbar compasses to
        // relabel.
        im.getCustomData().set(META_TRACKER, 1);
        is.setItemMeta(im);
        return is;
    }

    @Override
    public boolean isTrackingCompassEnabled() {
        return trackingCompassEnabled.isEnabled();
    }

    @Override
    public void useTrackingCompass(Plugin plugin, boolean useTrackingCompass) {
        // The requesting plugin is passed on to the toggle along with the enable or disable
        // request.
        if (useTrackingCompass) {
            trackingCompassEnabled.enable(plugin);
        } else {
            trackingCompassEnabled.disable(plugin);
        }
    }

    @Override
    public TrackingCompassHandler getTrackingCompassHandler() {
        return trackingCompassHandler;
    }

    @Override
    public void setTrackingCompassHandler(TrackingCompassHandler trackingCompassHandler) {
        this.trackingCompassHandler = trackingCompassHandler;
    }

    @Override
    public ItemProperties.InternalItemProperties getNewInternalItemProperties() {
        // A fresh property set not tied to any existing stack.
        return new HBukkitItemProperties();
    }

    @SuppressWarnings("deprecation")
    @Override
    public ItemProperties.InternalItemProperties getModifiableInternalItemProperties(final ItemStack itemStack) {
        // Snapshot: type, data, durability and amount are copied from the stack once at creation,
        // so later edits change only this object and never the source stack.
        return new ItemProperties.InternalItemProperties() {
            private Material material;
            private MaterialData materialData;
            private short durability;
            private int amount;

            {
                material = itemStack.getType();
                materialData = itemStack.getData();
                durability = itemStack.getDurability();
                amount = itemStack.getAmount();
            }

            @Override
            public Material getMaterial() {
                return material;
            }

            @Override
            public void setMaterial(Material material) {
                this.material = material;
                // Clearing the data makes getItemStackRepresentation build from the bare material.
                materialData = null;
            }

            @Override
            public MaterialData getMaterialData() {
                return materialData;
            }

            @Override
            public void setMaterialData(MaterialData materialData) {
                this.materialData = materialData;
                // Material and durability are derived from the data so all three fields agree; for
                // example, a data value of 3 sets durability 3.
                this.material = materialData.getItemType();
                this.durability = (short) materialData.getData();
            }

            @Override
            public short getDurability() {
                return durability;
            }

            @Override
            public void setDurability(short durability) {
                this.durability = durability;
            }

            @Override
            public int getAmount() {
                return amount;
            }

            @Override
            public void setAmount(int amount) {
                this.amount = amount;
            }

            @Override
            public boolean isEnchanted() {
                // This snapshot does not carry enchantment: it reports false and setEnchanted
                // stores nothing.
                return false;
            }

            @Override
            public void setEnchanted(boolean enchanted) {
            }

            @Override
            public ItemStack getItemStackRepresentation() {
                ItemStack itemStack;
                if (materialData == null) {
                    itemStack = new ItemStack(material);
                } else {
                    // With data present, the stack is built from it; amount and durability are
                    // then applied on top.
                    itemStack = materialData.toItemStack();
                }
                itemStack.setAmount(amount);
                // Durability is set last, so a setDurability call made after setMaterialData
                // overrides the data value.
                itemStack.setDurability(durability);
                return itemStack;
            }

            @Override
            public ItemProperties.InternalItemProperties clone() {
                try {
                    final ItemProperties.InternalItemProperties copy = (ItemProperties.InternalItemProperties) super.clone();
                    // The material data is deep-copied so the two copies never share it.
                    if (materialData != null) {
                        // setMaterialData also resets the copy's durability from the data, so the
                        // original durability is restored right after.
                        copy.setMaterialData(materialData.clone());
                        copy.setDurability(durability);
                    }
                    return copy;
                } catch (CloneNotSupportedException e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    @Override
    public ItemProperties.InternalItemProperties getUnmodifiableInternalItemProperties(final ItemStack itemStack) {
        // Live read-only view: each getter reads the wrapped stack on every call, so it reflects
        // later changes to that stack, and every setter throws UnsupportedOperationException.
        return new ItemProperties.InternalItemProperties() {
            @Override
            public Material getMaterial() {
                return itemStack.getType();
            }

            @Override
            public void setMaterial(Material material) {
                throw new UnsupportedOperationException("Unmodifiable representation!");
            }

            @Override
            public MaterialData getMaterialData() {
                return itemStack.getData();
            }

            @Override
            public void setMaterialData(MaterialData materialData) {
                throw new UnsupportedOperationException("Unmodifiable representation!");
            }

            @Override
            public short getDurability() {
                return itemStack.getDurability();
            }

            @Override
            public void setDurability(short durability) {
                throw new UnsupportedOperationException("Unmodifiable representation!");
            }

            @Override
            public int getAmount() {
                return itemStack.getAmount();
            }

            @Override
            public void setAmount(int amount) {
                throw new UnsupportedOperationException("Unmodifiable representation!");
            }

            @Override
            public boolean isEnchanted() {
                // Reads the stack's meta directly, so the stack must have meta.
                return itemStack.getItemMeta().hasEnchants();
            }

            @Override
            public void setEnchanted(boolean enchanted) {
                throw new UnsupportedOperationException("Unmodifiable representation!");
            }

            @Override
            public ItemStack getItemStackRepresentation() {
                // A copy is returned so the wrapped stack cannot be changed through this view.
                return itemStack.clone();
            }

            @Override
            public ItemProperties.InternalItemProperties clone() {
                // Returning the same instance is enough because the view holds no state of its own
                // beyond the stack reference.
                return this;
            }
        };
    }

    @EventHandler
    @SuppressWarnings("deprecation")
    public void onServerTick(ServerTickEvent event) {
        // Only ticks that are multiples of 20 do any work, for example 0, 20 and 40.
        if (event.getTicks() % 20 != 0) {
            return;
        }
        if (!isTrackingCompassEnabled()) {
            return;
        }

        for (Player player : hBukkit.getServer().getOnlinePlayers()) {
            PlayerInventory playerInventory = player.getInventory();
            // The nearest target is computed lazily, at most once per player, when the first
            // marked compass is found, and is reused for the rest of the hotbar.
            boolean minPlayerChecked = false;
            int minDistance = 0;
            Player minPlayer = null;

            // Slots 0 to 8 are the hotbar; compasses elsewhere in the inventory are not updated.
            for (int i = 0; i < 9; i++) {
                ItemStack handItem = playerInventory.getItem(i);
                if (handItem == null) {
                    continue;
                }
                Byte value = handItem.getItemMeta().getCustomData().getByte(META_TRACKER);
                // Items without the tracker mark, or with it set to 0, are skipped.
                if (value == null || value == 0) {
                    continue;
                }

                if (!minPlayerChecked) {
                    minPlayerChecked = true;
                    minDistance = Integer.MAX_VALUE;

                    for (Player otherPlayer : hBukkit.getServer().getOnlinePlayers()) {
                        // Candidates are other players in the same world who are not spectating
                        // and are visible to this player.
                        if (!otherPlayer.equals(player) && otherPlayer.getWorld().equals(player.getWorld()) && !otherPlayer.getGameMode().equals(GameMode.SPECTATOR) && player.canSee(otherPlayer)) {
                            // Squared distance avoids a square root and is truncated to int; the
                            // handler receives this squared value.
                            int distance = (int) otherPlayer.getLocation().distanceSquared(player.getLocation());
                            // The strict less-than keeps the first player found among equally
                            // close ones, and the handler can veto any candidate.
                            if (distance < minDistance && trackingCompassHandler.canTrackPlayer(player, otherPlayer, distance)) {
                                minDistance = distance;
                                minPlayer = otherPlayer;
                            }
                        }
                    }

                    if (minPlayer != null) {
                        // Once the target is chosen, the squared value is replaced by the real
                        // distance, truncated; for example, 2500 becomes 50, which is what the
                        // name shows.
                        minDistance = (int) minPlayer.getLocation().distance(player.getLocation());
                        // The compass target belongs to the player, so all of that player's marked
                        // compasses point to the same spot; the location is cloned so the target's
                        // later movement does not alter it.
                        player.setCompassTarget(minPlayer.getLocation().clone());
                    }
                }

                ItemMeta itemMeta = handItem.getItemMeta();
                if (minPlayer != null) {
                    // The name shows the target's name, whole-number distance and block
                    // coordinates.
                    itemMeta.setDisplayName(ChatColor.GREEN + "Traqueur : " + ChatColor.YELLOW + minPlayer.getName() + ChatColor.WHITE + " - Distance : " + minDistance +
                            " (X : " + minPlayer.getLocation().getBlockX() + ", Y : " + minPlayer.getLocation().getBlockY() + ", Z : " + minPlayer.getLocation().getBlockZ() + ")");
                } else {
                    // With no valid target, the name reads "Personne" in grey italics.
                    itemMeta.setDisplayName(ChatColor.GREEN + "Traqueur : " + ChatColor.GRAY + ChatColor.ITALIC + "Personne");
                }
                // The rewritten meta takes effect only once it is set back on the slot's stack.
                handItem.setItemMeta(itemMeta);
            }
        }
    }
}
