/*
 * Represents a dyeable block as Bukkit MaterialData whose data byte follows a stored DyeColor,
 * which defaults to white. Setting the color updates both the field and the data byte. Item stacks
 * are built through Wool, so the color is applied to an item of the same type.
 */
package io.lorlaria.bukkit.api.material;

import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.Colorable;
import org.bukkit.material.MaterialData;
import org.bukkit.material.Wool;

public class ColoredBlock extends MaterialData implements Colorable {

    private DyeColor dyeColor;

    public ColoredBlock(Material type) {
        this(type, DyeColor.WHITE);
    }

    public ColoredBlock(Material type, DyeColor dyeColor) {
        super(type, dyeColor.getData());
        this.dyeColor = dyeColor;
    }

    @Override
    @SuppressWarnings("deprecation")
    public DyeColor getColor() {
        return dyeColor;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setColor(DyeColor dyeColor) {
        this.dyeColor = dyeColor;
        // Updates the field and the data byte together, so getColor and getData agree after each
        // call.
        setData(dyeColor.getData());
    }

    @Override
    public ItemStack toItemStack() {
        return toItemStack(1);
    }

    @Override
    public ItemStack toItemStack(int amount) {
        Wool wool = new Wool(getItemType());
        wool.setColor(dyeColor);
        return wool.toItemStack(amount);
    }
}
