/*
 * Passes the player whose menu is closing to a menu's onClose hook.
 */
package io.lorlaria.bukkit.api.menu.action;

import org.bukkit.entity.Player;

public class MenuCloseAction {

    public Player getPlayer() {
        return player;
    }

    private final Player player;


    public MenuCloseAction(Player player) {
        this.player = player;
    }
}
