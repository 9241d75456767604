/*
 * Passes the player a menu is being opened for to a menu's onOpen hook.
 */
package io.lorlaria.bukkit.api.menu.action;

import org.bukkit.entity.Player;

public class MenuOpenAction {

    public Player getPlayer() {
        return player;
    }

    private final Player player;


    public MenuOpenAction(Player player) {
        this.player = player;
    }
}
