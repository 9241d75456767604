/*
 * Read-only view of a played game: id, game, players, replay id, duration, and the time both as
 * ZonedDateTime and ISO text.
 */
package io.lorlaria.core.api.model.game;

import io.lorlaria.bukkit.internal.bson.types.ObjectId;
import io.lorlaria.core.api.game.GameInformation;

import java.time.ZonedDateTime;
import java.util.Set;
import java.util.UUID;

public interface PlayedGameModel {

    ObjectId getId();
    GameInformation getGame();
    Set<UUID> getPlayers();
    String getReplayId();
    long getDuration();
    ZonedDateTime getDateTime();
    String getIsoDate();

}
