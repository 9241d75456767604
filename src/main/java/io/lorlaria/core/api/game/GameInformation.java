/*
 * Read-only view of a game's type, mode, map and server name, implemented by CoreGameInformation.
 */
package io.lorlaria.core.api.game;

public interface GameInformation {
    GameMode getType();

    String getMode();

    String getMap();

    String getServerName();
}
