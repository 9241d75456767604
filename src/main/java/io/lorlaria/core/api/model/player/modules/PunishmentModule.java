/*
 * Player module contract exposing ban, mute and kick histories, the ban or mute currently in
 * force, and a way to replace a ban or mute record.
 */
package io.lorlaria.core.api.model.player.modules;

import io.lorlaria.core.api.model.Module;
import io.lorlaria.core.api.model.player.PlayerBanModel;
import io.lorlaria.core.api.model.player.PlayerKickModel;
import io.lorlaria.core.api.model.player.PlayerMuteModel;

import java.util.List;
import java.util.Optional;

public interface PunishmentModule extends Module {

    List<PlayerBanModel> getBans();
    List<PlayerMuteModel> getMutes();


    List<PlayerKickModel> getKicks();

    /**
     * An empty Optional means no ban is currently in force.
     */
    Optional<PlayerBanModel> getActiveBan();
    Optional<PlayerMuteModel> getActiveMute();

    void replaceMute(PlayerMuteModel model);
    void replaceBan(PlayerBanModel model);

}
