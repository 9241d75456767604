/*
 * Adds the player's name, taken at construction, to the entity snapshot. It looks up the matching
 * HPlayer by the stored unique id on every call.
 */
package io.lorlaria.bukkit.api.player.battle.damager;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.player.HPlayer;

import lombok.Getter;

import org.bukkit.entity.Player;

@Getter
public class BattlePlayerDamager extends BattleEntityDamager {

    private final String playerName;

    public BattlePlayerDamager(Player player) {
        super(player);

        this.playerName = player.getName();
    }

    public HPlayer getHPlayer() {
        return HAPI.getPlayerManager().getHPlayer(getEntityUniqueId());
    }

}
