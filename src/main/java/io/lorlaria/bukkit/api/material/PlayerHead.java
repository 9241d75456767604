/*
 * Produces a player skull item that can be bound to an owner name. toItemStack builds a plain
 * player skull through SkullItem. Only when an owner is set does it convert that stack with
 * createRealItemStack and write the owner into its SkullMeta.
 */
package io.lorlaria.bukkit.api.material;

import io.lorlaria.bukkit.api.HAPI;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class PlayerHead extends SkullItem {

    private String owner;

    public PlayerHead() {
        this(null);
    }

    public PlayerHead(String owner) {
        super(Type.PLAYER);
        this.owner = owner;
    }

    @Override
    public ItemStack toItemStack() {
        return toItemStack(1);
    }

    @Override
    public ItemStack toItemStack(int amount) {
        ItemStack itemStack = super.toItemStack(amount);
        if(owner != null) {
            itemStack = HAPI.getUtils().createRealItemStack(itemStack);
            SkullMeta meta = (SkullMeta) itemStack.getItemMeta();
            meta.setOwner(owner);
            // getItemMeta returns a copy, so the edited meta must be set back onto the stack for
            // the owner to take effect.
            itemStack.setItemMeta(meta);
        }
        return itemStack;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
