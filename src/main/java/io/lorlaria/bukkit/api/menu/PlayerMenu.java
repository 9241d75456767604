/*
 * Declares slot access over an item array: reading, setting, checking presence and updating a
 * single slot.
 */
package io.lorlaria.bukkit.api.menu;

public interface PlayerMenu {

    IMenuItem[] getItems();

    void setItem(int index, IMenuItem item);

    IMenuItem getItem(int index);

    boolean hasItem(int index);

    void updateItem(int index);

}
