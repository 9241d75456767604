/*
 * Holds the menu opened before the current one and, optionally, that menu's own context, so
 * contexts chain back through earlier menus. The one-argument constructor leaves the previous
 * context null, and the setters can reset both links.
 */
package io.lorlaria.bukkit.menu;

import io.lorlaria.bukkit.api.menu.IMenu;
import io.lorlaria.bukkit.api.menu.MenuContext;

public class HBukkitMenuContext implements MenuContext {

    private IMenu prevMenu;
    private MenuContext prevContext;

    public HBukkitMenuContext(IMenu prevMenu) {
        this.prevMenu = prevMenu;
    }

    public HBukkitMenuContext(IMenu prevMenu, MenuContext prevContext) {
        this.prevMenu = prevMenu;
        this.prevContext = prevContext;
    }

    @Override
    public IMenu getPrevMenu() {
        return prevMenu;
    }

    @Override
    public void setPrevMenu(IMenu prevMenu) {
        this.prevMenu = prevMenu;
    }

    @Override
    public MenuContext getPrevContext() {
        return prevContext;
    }

    @Override
    public void setPrevContext(MenuContext prevContext) {
        this.prevContext = prevContext;
    }
}
