/*
 * Cosmetic state for a player, made of unlocked items with integer values, active selections by
 * key, a list of box entries, daily reward times by key, and a reward streak count. Getters return
 * the live collections, and setters replace them by reference. Hazelcast moves the module through
 * writeData and readData, which must agree on a length-prefixed layout.
 */
package io.lorlaria.core.api.model.player.modules;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import lombok.ToString;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ToString
public class CoreCosmeticModule implements DataSerializable, CosmeticModule {

    /**
     * Maps each unlocked cosmetic key to an integer value.
     */
    @Expose private Map<String, Integer> unlocked;
    /**
     * Maps a key to the identifier of the selected cosmetic for it.
     */
    @Expose private Map<String, String> active;
    @Expose private List<String> boxes;
    /**
     * Maps a reward key to a long value, which readData reads back as a long.
     */
    @Expose private Map<String, Long> dailyRewards;
    @Expose private int dailyRewardStreak;

    /**
     * Starts every collection empty and the streak at zero, so getters never return null on a new
     * module.
     */
    public CoreCosmeticModule() {
        this.unlocked = new HashMap<>();
        this.active = new HashMap<>();
        this.boxes = new ArrayList<>();
        this.dailyRewards = new HashMap<>();
        this.dailyRewardStreak = 0;
    }

    /**
     * Each collection goes out as an int count followed by its entries, and the streak comes last.
     * For example, unlocked {"hat"=2} writes 1, "hat", 2. Map iteration order doesn't matter
     * because each entry is written as a self-contained key and value.
     */
    public void writeData(ObjectDataOutput output) throws IOException {
        output.writeInt(unlocked.size());
        for (Map.Entry<String, Integer> entry : unlocked.entrySet()) {
            output.writeUTF(entry.getKey());
            output.writeInt(entry.getValue());
        }

        output.writeInt(active.size());
        for (Map.Entry<String, String> entry : active.entrySet()) {
            output.writeUTF(entry.getKey());
            output.writeUTF(entry.getValue());
        }

        output.writeInt(boxes.size());
        for (String boxData : boxes)
            output.writeUTF(boxData);

        output.writeInt(dailyRewards.size());
        for (Map.Entry<String, Long> entry : dailyRewards.entrySet()) {
            output.writeUTF(entry.getKey());
            output.writeLong(entry.getValue());
        }

        output.writeInt(dailyRewardStreak);
    }

    /**
     * Replaces each collection with a fresh one rather than clearing the old one, so references a
     * caller got from a getter earlier keep the old contents.
     */
    public void readData(ObjectDataInput input) throws IOException {
        unlocked = new HashMap<>();
        int size = input.readInt();

        // The size check changes nothing, because a zero or negative count already skips the loop
        // and leaves the map empty.
        if (size > 0) for (int i = 0; i < size; i++) unlocked.put(input.readUTF(), input.readInt());

        active = new HashMap<>();
        size = input.readInt();

        if (size > 0) for (int i = 0; i < size; i++) active.put(input.readUTF(), input.readUTF());

        boxes = new ArrayList<>();
        size = input.readInt();

        if (size > 0) for (int i = 0; i < size; i++) boxes.add(input.readUTF());

        dailyRewards = new HashMap<>();
        size = input.readInt();

        if (size > 0) for (int i = 0; i < size; i++) dailyRewards.put(input.readUTF(), input.readLong());

        // The streak is read last, matching its position after the four collections in writeData.
        dailyRewardStreak = input.readInt();
    }

    @Override
    public Map<String, Integer> getUnlocked() {
        return unlocked;
    }

    @Override
    public Map<String, String> getActive() {
        return active;
    }

    @Override
    public List<String> getBoxes() {
        return boxes;
    }

    @Override
    public Map<String, Long> getDailyRewards() {
        return dailyRewards;
    }

    @Override
    public int getDailyRewardStreak() {
        return dailyRewardStreak;
    }

    /**
     * Stores the given map by reference, with no copy and no null check.
     */
    public void setUnlocked(Map<String, Integer> unlocked) {
        this.unlocked = unlocked;
    }

    public void setActive(Map<String, String> active) {
        this.active = active;
    }

    public void setBoxes(List<String> boxes) {
        this.boxes = boxes;
    }

    public void setDailyRewards(Map<String, Long> dailyRewards) {
        this.dailyRewards = dailyRewards;
    }

    @Override
    public void setDailyRewardStreak(int dailyRewardStreak) {
        this.dailyRewardStreak = dailyRewardStreak;
    }
}
