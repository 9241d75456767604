/*
 * Holds a fixed title and a slot array whose size is a multiple of 9. It forwards display, refresh
 * and close requests for a player to the menu manager obtained from HAPI. Slot reads and writes
 * lock on the menu instance, and resizing swaps in a new array under that same lock. The items
 * array and the size are volatile, so readers see the latest swap. The open and close hooks do
 * nothing until a subclass overrides them.
 */
package io.lorlaria.bukkit.api.menu;

import com.google.common.base.Preconditions;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.menu.action.MenuCloseAction;
import io.lorlaria.bukkit.api.menu.action.MenuOpenAction;

import org.bukkit.entity.Player;

public class Menu implements IMenu {

    private final String title;
    private volatile int size;
    private volatile IMenuItem[] items;

    /**
     * Every slot starts null, and a size of 0 is accepted.
     */
    public Menu(String title, int size) {
        Preconditions.checkNotNull(title, "title != null");
        Preconditions.checkArgument(size >= 0, "size >= 0");
        Preconditions.checkArgument(size % 9 == 0, "size must be a multiple of 9");
        this.title = title;
        this.size = size;
        this.items = new IMenuItem[size];
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public String getTitleFor(Player player) {
        return getTitle();
    }

    @Override
    public int getSize() {
        return this.size;
    }

    /**
     * Keeps the items in slots below the smaller of the old and new sizes. Shrinking from 27 to 18
     * drops slots 18 to 26, and growing fills the new slots with null. A size equal to the current
     * one returns early and keeps the existing array.
     */
    public void setSize(int size) {
        Preconditions.checkArgument(size >= 0, "size >= 0");
        Preconditions.checkArgument(size % 9 == 0, "size must be a multiple of 9");
        if (size == this.size) {
            return;
        }
        IMenuItem[] newItems = new IMenuItem[size];
        synchronized (this) {
            System.arraycopy(this.items, 0, newItems, 0, Math.min(this.items.length, newItems.length));
            this.items = newItems;
            this.size = size;
        }
    }

    @Override
    public IMenuItem[] getItems() {
        return this.items;
    }

    @Override
    public IMenuItem getItem(int index) {
        // An index outside 0 to size-1 throws ArrayIndexOutOfBoundsException.
        synchronized (this) {
            return this.items[index];
        }
    }

    /**
     * Replaces whatever was in the slot, null included, and returns this so calls can be chained.
     */
    public Menu setItem(int slot, IMenuItem item) {
        synchronized (this) {
            this.items[slot] = item;
        }
        return this;
    }

    /**
     * Maps a column and row on the 9-wide grid to a slot. For example, x=2 and y=1 give 1*9+2=11,
     * and because x is taken modulo 9, x=10 lands in column 1.
     */
    public Menu setItem(int x, int y, IMenuItem item) {
        return setItem(((y * 9) + (x % 9)), item);
    }

    @Override
    public void onOpen(MenuOpenAction event) {
        // Nothing
    }

    @Override
    public void onClose(MenuCloseAction event) {
        // Nothing
    }

    /**
     * Each updateDisplayFor overload delegates to the matching updateCurrentMenuForPlayer call on
     * the manager and passes this menu.
     */
    public void updateDisplayFor(Player player) {
        HAPI.getMenuManager().updateCurrentMenuForPlayer(player, this);
    }

    public void updateDisplayFor(Player player, boolean updateTitle) {
        HAPI.getMenuManager().updateCurrentMenuForPlayer(player, this, updateTitle);
    }

    public void updateDisplayFor(Player player, int index) {
        HAPI.getMenuManager().updateCurrentMenuForPlayer(player, this, index);
    }

    /**
     * Uses the same x/y-to-slot mapping as setItem before refreshing that single slot.
     */
    public void updateDisplayFor(Player player, int x, int y) {
        updateDisplayFor(player, ((y * 9) + (x % 9)));
    }

    public void displayTo(Player player) {
        HAPI.getMenuManager().displayMenuToPlayer(this, player);
    }

    public void closeFor(Player player) {
        HAPI.getMenuManager().closeCurrentMenuForPlayer(player);
    }

}
