/*
 * Basic menu entry that stores a localized name, item properties, description lines and an
 * auto-update interval, and returns the same values to every player. Setters return this, so calls
 * can be chained after a constructor. Auto-update ticks and clicks do nothing until a subclass
 * overrides them.
 */
package io.lorlaria.bukkit.api.menu;

import com.google.common.base.Preconditions;

import io.lorlaria.bukkit.api.item.ItemProperties;
import io.lorlaria.bukkit.api.menu.action.MenuClickAction;
import io.lorlaria.core.api.i18n.type.I18nStringMessageType;
import io.lorlaria.core.api.i18n.type.message.StaticI18nMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.material.MaterialData;

public class MenuItem implements IMenuItem {

    protected ItemProperties itemProperties;
    /**
     * Every write goes through the checked setName overload, so the field is never set to null.
     */
    private I18nStringMessageType name;
    private List<String> description;
    private int autoUpdateInterval;

    /**
     * Each constructor leaves the description null and autoUpdateInterval at 0 until those are
     * set.
     */
    public MenuItem(String name, Material material) {
        setName(name);
        setItemProperties(new ItemProperties(material));
    }

    public MenuItem(String name, MaterialData materialData) {
        setName(name);
        setItemProperties(new ItemProperties(materialData));
    }

    public MenuItem(String name, ItemProperties itemProperties) {
        setName(name);
        setItemProperties(itemProperties);
    }

    /**
     * Wraps plain text in a StaticI18nMessage before handing it to the null-checked overload.
     */
    public MenuItem setName(String name) {
        setName(new StaticI18nMessage(name));
        return this;
    }

    public MenuItem setName(I18nStringMessageType name) {
        Preconditions.checkNotNull(name, "MenuItem name mustn't be null");
        this.name = name;
        return this;
    }

    @Override
    public String getNameFor(Player player) {
        // Resolves the name text for this player by calling toString(player) on the message.
        return this.getName().toString(player);
    }

    public MenuItem setItemProperties(ItemProperties itemProperties) {
        this.itemProperties = itemProperties;
        return this;
    }

    @Override
    public ItemProperties getItemPropertiesFor(Player player) {
        return getItemProperties();
    }

    /**
     * Copies the varargs into a new ArrayList, so the stored list can be modified. The List
     * overload below instead stores the caller's list as given, so later changes to that list show
     * up here.
     */
    public MenuItem setDescription(String... description) {
        this.description = new ArrayList<>(Arrays.asList(description));
        return this;
    }

    public MenuItem setDescription(List<String> description) {
        this.description = description;
        return this;
    }

    @Override
    public List<String> getDescriptionFor(Player player) {
        return getDescription();
    }

    /**
     * The value is taken as seconds, and it stays 0 if never set.
     */
    public MenuItem setAutoUpdateInterval(int seconds) {
        this.autoUpdateInterval = seconds;
        return this;
    }

    @Override
    public void autoUpdateTick() {
        // Nothing
    }

    @Override
    public void onClick(MenuClickAction event) {
        // Nothing
    }

    public ItemProperties getItemProperties() {
        return this.itemProperties;
    }

    public I18nStringMessageType getName() {
        return this.name;
    }

    public List<String> getDescription() {
        return this.description;
    }

    @Override
    public int getAutoUpdateInterval() {
        return this.autoUpdateInterval;
    }

}
