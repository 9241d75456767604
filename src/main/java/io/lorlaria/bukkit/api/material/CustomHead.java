/*
 * Produces a player skull item that carries a custom texture, whose location is built from a hash
 * or set directly. toItemStack first builds a plain player skull through SkullItem. Only when a
 * texture is set does it convert that stack with createRealItemStack and apply the texture through
 * getCustomHead.
 */
package io.lorlaria.bukkit.api.material;

import io.lorlaria.bukkit.api.HAPI;

import org.bukkit.inventory.ItemStack;

public class CustomHead extends SkullItem {

    private String textureUrl;

    public CustomHead(String hash) {
        super(Type.PLAYER);
        setHash(hash);
    }

    public void setHash(String hash) {
        // The hash is appended to a fixed texture-server prefix. To clear the texture, call
        // setTextureUrl(null), and toItemStack then returns the plain skull.
        textureUrl = "http://textures.minecraft.net/texture/" + hash;
    }

    @Override
    public ItemStack toItemStack() {
        return toItemStack(1);
    }

    @Override
    public ItemStack toItemStack(int amount) {
        ItemStack itemStack = super.toItemStack(amount);
        if(textureUrl != null) {
            itemStack = HAPI.getUtils().createRealItemStack(itemStack);
            itemStack = HAPI.getUtils().getCustomHead(itemStack, textureUrl);
        }
        return itemStack;
    }

    public String getTextureUrl() {
        return textureUrl;
    }

    public void setTextureUrl(String textureUrl) {
        this.textureUrl = textureUrl;
    }
}
