/*
 * Shared abstract base for the damager types; it declares no members.
 */
package io.lorlaria.bukkit.api.player.battle.damager;

public abstract class BattleDamager {

}
