/*
 * Declares an abstract base for collections of Bukkit players that adds no members.
 */
package io.lorlaria.bukkit.api.player;

import java.util.Collection;

import org.bukkit.entity.Player;

public abstract class
    AbstractPlayerCollection
    implements Collection<Player> {

}
