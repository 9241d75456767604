/*
 * Tracks play time, experience and achievements per game mode, in maps keyed by the mode's prefix,
 * and totals play time and experience across all modes. The add methods accumulate into the maps.
 * refresh recomputes the two network totals from them, so the totals go stale until refresh runs
 * again. writeData and readData carry the three maps and the two totals in one fixed order, so a
 * reader gets the totals as of the writer's last refresh.
 */
package io.lorlaria.core.api.model.player.modules;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import io.lorlaria.core.api.game.GameMode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CoreStatisticModule implements DataSerializable, StatisticModule {

    /**
     * Milliseconds per game mode prefix; a mode with no entry reads as 0.
     */
    @Expose private Map<String, Long> playTime;
    @Expose private Map<String, Integer> experience;
    /**
     * No method here changes achievements; it is filled only through the setter or readData.
     */
    @Expose private Map<String, Integer> achievements;

    private long networkPlayTime;
    private int networkExperience;

    public CoreStatisticModule() {
        this.playTime = new HashMap<>();
        this.experience = new HashMap<>();
        this.achievements = new HashMap<>();
    }

    @Override
    public long getPlayTime(GameMode gameMode) {
        return this.playTime.getOrDefault(gameMode.getPrefix(), 0L);
    }

    @Override
    public void addPlayTime(GameMode gameMode, long milliseconds) {
        // merge starts a missing key at the given value and adds to an existing one; for example,
        // adding 1000 twice for one mode leaves 2000.
        this.playTime.merge(gameMode.getPrefix(), milliseconds, Long::sum);
    }

    @Override
    public int getExperience(GameMode gameMode) {
        return this.experience.getOrDefault(gameMode.getPrefix(), 0);
    }

    @Override
    public void addExperience(GameMode gameMode, int xp) {
        // Integer addition wraps on overflow, so experience past Integer.MAX_VALUE turns negative,
        // and a negative xp lowers the stored value.
        this.experience.merge(gameMode.getPrefix(), xp, Integer::sum);
    }

    @Override
    public void refresh() {
        // Empty maps give 0 and 0 from the reduce identities; the experience total is summed as
        // int and wraps the same way as addExperience.
        this.networkPlayTime = this.playTime.values().stream().reduce(0L, Long::sum);
        this.networkExperience = this.experience.values().stream().reduce(0, Integer::sum);
    }

    @Override
    public void writeData(ObjectDataOutput out) throws IOException {
        out.writeInt(this.playTime.size());
        for (Map.Entry<String, Long> entry : this.playTime.entrySet()) {
            out.writeUTF(entry.getKey());
            out.writeLong(entry.getValue());
        }

        out.writeInt(this.experience.size());
        for (Map.Entry<String, Integer> entry : this.experience.entrySet()) {
            out.writeUTF(entry.getKey());
            out.writeInt(entry.getValue());
        }

        out.writeInt(this.achievements.size());
        for (Map.Entry<String, Integer> entry : this.achievements.entrySet()) {
            out.writeUTF(entry.getKey());
            out.writeInt(entry.getValue());
        }

        // The totals are written as stored, not recomputed, so writing before refresh sends the
        // values from the last refresh.
        out.writeLong(this.networkPlayTime);
        out.writeInt(this.networkExperience);
    }

    @Override
    public void readData(ObjectDataInput in) throws IOException {
        this.playTime = new HashMap<>();
        int playTimeSize = in.readInt();
        if (playTimeSize > 0) {
            for (int i = 0; i < playTimeSize; i++) {
                this.playTime.put(in.readUTF(), in.readLong());
            }
        }

        this.experience = new HashMap<>();
        int experienceSize = in.readInt();
        if (experienceSize > 0) {
            for (int i = 0; i < experienceSize; i++) {
                this.experience.put(in.readUTF(), in.readInt());
            }
        }

        this.achievements = new HashMap<>();
        int achievementsSize = in.readInt();
        if (achievementsSize > 0) {
            for (int i = 0; i < achievementsSize; i++) {
                this.achievements.put(in.readUTF(), in.readInt());
            }
        }

        this.networkPlayTime = in.readLong();
        this.networkExperience = in.readInt();
    }

    @Override
    public Map<String, Long> getPlayTime() {
        return this.playTime;
    }

    @Override
    public Map<String, Integer> getExperience() {
        return this.experience;
    }

    @Override
    public Map<String, Integer> getAchievements() {
        return this.achievements;
    }

    @Override
    public long getNetworkPlayTime() {
        return this.networkPlayTime;
    }

    @Override
    public int getNetworkExperience() {
        return this.networkExperience;
    }

    public void setPlayTime(Map<String, Long> playTime) {
        this.playTime = playTime;
    }

    public void setExperience(Map<String, Integer> experience) {
        this.experience = experience;
    }

    public void setAchievements(Map<String, Integer> achievements) {
        this.achievements = achievements;
    }

    public void setNetworkPlayTime(long networkPlayTime) {
        this.networkPlayTime = networkPlayTime;
    }

    public void setNetworkExperience(int networkExperience) {
        this.networkExperience = networkExperience;
    }

    @Override
    public String toString() {
        return "CoreStatisticModule(playTime=" + getPlayTime() + ", experience=" + getExperience() + ", achievements="
                + getAchievements() + ", networkPlayTime=" + getNetworkPlayTime() + ", networkExperience="
                + getNetworkExperience() + ")";
    }
}
