/*
 * Keeps a player's ban, mute and kick history and derives the currently active ban and mute from
 * it. Callers change the lists through replaceBan, replaceMute or the setters, then call refresh,
 * which scans the lists for active entries. Nothing else recomputes the active values. writeData
 * and readData move the three lists and the two active values in one fixed order, casting each
 * entry to its Core implementation.
 */
package io.lorlaria.core.api.model.player.modules;

import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import io.lorlaria.core.api.model.player.CorePlayerBanModel;
import io.lorlaria.core.api.model.player.CorePlayerKickModel;
import io.lorlaria.core.api.model.player.CorePlayerMuteModel;
import io.lorlaria.core.api.model.player.PlayerBanModel;
import io.lorlaria.core.api.model.player.PlayerKickModel;
import io.lorlaria.core.api.model.player.PlayerMuteModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

public class CorePunishmentModule implements DataSerializable, PunishmentModule {

    private List<PlayerBanModel> bans = new ArrayList<>();
    private List<PlayerMuteModel> mutes = new ArrayList<>();
    private List<PlayerKickModel> kicks = new ArrayList<>();

    /**
     * Empty until refresh finds a match or readData restores one.
     */
    private Optional<PlayerBanModel> activeBan = Optional.empty();
    private Optional<PlayerMuteModel> activeMute = Optional.empty();

    @Override
    public void replaceMute(PlayerMuteModel muteModel) {
        // Removes every entry with the same id and appends the new one, so the replaced mute moves
        // to the end of the list; with no match this is a plain add. The active mute is not
        // updated until refresh runs.
        this.mutes.removeIf(playerMuteModel -> playerMuteModel.getId().equals(muteModel.getId()));
        this.mutes.add(muteModel);
    }

    @Override
    public void replaceBan(PlayerBanModel banModel) {
        // Same id-based swap as replaceMute: the ban ends up last, and activeBan stays as it was
        // until refresh.
        this.bans.removeIf(playerBanModel -> playerBanModel.getId().equals(banModel.getId()));
        this.bans.add(banModel);
    }

    @Override
    public void refresh() {
        // Among active bans of type USER, the one with the earliest createdAt wins. Bans of any
        // other type never become the active ban, and with none left the result is
        // Optional.empty().
        this.activeBan = this.bans.stream()
                .filter(ban -> ban.isActive()
                        && ban.getType().equals(PlayerBanModel.BanType.USER))
                .min(Comparator.comparing(PlayerBanModel::getCreatedAt));

        // Mutes have no type filter: any active mute counts, and the earliest createdAt wins.
        this.activeMute = mutes.stream()
                .filter(PlayerMuteModel::isActive)
                .min(Comparator.comparing(PlayerMuteModel::getCreatedAt));
    }

    @Override
    public void writeData(ObjectDataOutput out) throws IOException {
        // Each list is written as a count followed by its entries; every entry must be the Core
        // implementation, since the casts below throw ClassCastException for any other type.
        out.writeInt(this.bans.size());
        for (PlayerBanModel banModel : this.bans) {
            ((CorePlayerBanModel) banModel).writeData(out);
        }

        out.writeInt(this.mutes.size());
        for (PlayerMuteModel muteModel : this.mutes) {
            ((CorePlayerMuteModel) muteModel).writeData(out);
        }

        out.writeInt(this.kicks.size());
        for (PlayerKickModel kickModel : this.kicks) {
            ((CorePlayerKickModel) kickModel).writeData(out);
        }

        // The active ban is written as a full copy after the lists, not as a reference into them.
        if (this.activeBan.isPresent()) {
            out.writeBoolean(true);
            ((CorePlayerBanModel) this.activeBan.get()).writeData(out);
        } else {
            out.writeBoolean(false);
        }

        if (this.activeMute.isPresent()) {
            out.writeBoolean(true);
            ((CorePlayerMuteModel) this.activeMute.get()).writeData(out);
        } else {
            out.writeBoolean(false);
        }
    }

    @Override
    public void readData(ObjectDataInput in) throws IOException {
        this.bans = new ArrayList<>();
        int bansSize = in.readInt();
        if (bansSize > 0) {
            for (int i = 0; i < bansSize; i++) {
                // Each entry is read into a new Core model, so after readData the lists hold only
                // Core implementations.
                CorePlayerBanModel ban = new CorePlayerBanModel();
                ban.readData(in);
                this.bans.add(ban);
            }
        }

        this.mutes = new ArrayList<>();
        int mutesSize = in.readInt();
        if (mutesSize > 0) {
            for (int i = 0; i < mutesSize; i++) {
                CorePlayerMuteModel mute = new CorePlayerMuteModel();
                mute.readData(in);
                this.mutes.add(mute);
            }
        }

        this.kicks = new ArrayList<>();
        int kicksSize = in.readInt();
        if (kicksSize > 0) {
            for (int i = 0; i < kicksSize; i++) {
                CorePlayerKickModel kick = new CorePlayerKickModel();
                kick.readData(in);
                this.kicks.add(kick);
            }
        }

        // The restored active ban is a separate object from the matching entry in bans, so
        // changing one leaves the other as it was. When the flag is false, activeBan keeps its
        // previous value, which is empty for a new instance.
        if (in.readBoolean()) { // has active BAN
            CorePlayerBanModel ban = new CorePlayerBanModel();
            ban.readData(in);
            this.activeBan = Optional.of(ban);
        }

        if (in.readBoolean()) { // has active MUTE
            CorePlayerMuteModel mute = new CorePlayerMuteModel();
            mute.readData(in);
            this.activeMute = Optional.of(mute);
        }
    }

    @Override
    public List<PlayerBanModel> getBans() {
        return this.bans;
    }

    @Override
    public List<PlayerMuteModel> getMutes() {
        return this.mutes;
    }

    @Override
    public List<PlayerKickModel> getKicks() {
        return this.kicks;
    }

    @Override
    public Optional<PlayerBanModel> getActiveBan() {
        return this.activeBan;
    }

    @Override
    public Optional<PlayerMuteModel> getActiveMute() {
        return this.activeMute;
    }

    public void setBans(List<PlayerBanModel> bans) {
        this.bans = bans;
    }

    public void setMutes(List<PlayerMuteModel> mutes) {
        this.mutes = mutes;
    }

    public void setKicks(List<PlayerKickModel> kicks) {
        this.kicks = kicks;
    }

    public void setActiveBan(Optional<PlayerBanModel> activeBan) {
        this.activeBan = activeBan;
    }

    public void setActiveMute(Optional<PlayerMuteModel> activeMute) {
        this.activeMute = activeMute;
    }

    @Override
    public String toString() {
        return "CorePunishmentModule(bans=" + getBans() + ", mutes=" + getMutes() + ", kicks=" + getKicks()
                + ", activeBan=" + getActiveBan() + ", activeMute=" + getActiveMute() + ")";
    }
}
