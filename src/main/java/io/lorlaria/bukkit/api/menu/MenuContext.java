/*
 * Links a menu context to the previous menu and its context, forming a chain back through earlier
 * menus.
 */
package io.lorlaria.bukkit.api.menu;

public interface MenuContext {

    IMenu getPrevMenu();

    void setPrevMenu(IMenu prevMenu);

    MenuContext getPrevContext();

    void setPrevContext(MenuContext prevContext);

}
