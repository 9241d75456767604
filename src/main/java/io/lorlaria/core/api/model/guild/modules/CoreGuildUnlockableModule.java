/*
 * Tracks what a guild has unlocked: shop categories keyed by string, member and role slot counts,
 * tag and layer size limits, and lists of unlocked tag colors, patterns and colors. Gson sees the
 * fields through @Expose, and writeData and readData stream them to Hazelcast in one fixed order,
 * with each collection preceded by its int size. Only the int fields have setters, so callers
 * change the collections through the getters.
 */
package io.lorlaria.core.api.model.guild.modules;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import io.lorlaria.core.api.shop.CoreShopCategory;
import io.lorlaria.core.api.shop.ShopCategory;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Getter
@ToString
public class CoreGuildUnlockableModule implements GuildUnlockableModule, DataSerializable {

    /**
     * Every value must be a CoreShopCategory instance, because writeData casts each one before
     * streaming it and would throw ClassCastException otherwise.
     */
    @Expose
    private Map<String, ShopCategory> shopItems = new HashMap<>();

    /**
     * The defaults of 10 member slots and 4 role slots hold only for fresh instances, because
     * readData overwrites both with the streamed values.
     */
    @Expose
    @Setter
    private int membersSlot = 10;

    @Expose
    @Setter
    private int rolesSlots = 4;

    @Expose
    @Setter
    private int maxTagSize = -1;

    @Expose
    private List<String> unlockedTagColors = new ArrayList<>();

    @Expose
    @Setter
    private int maxLayersSize = -1;

    @Expose
    private List<String> unlockedPatterns = new ArrayList<>();

    @Expose
    private List<String> unlockedColors = new ArrayList<>();

    @Override
    public void writeData(ObjectDataOutput output) throws IOException {
        // Each collection goes out as its size followed by its entries, and a map entry is its key
        // string followed by the category's own writeData output.
        output.writeInt(this.shopItems.size());
        for (Map.Entry<String, ShopCategory> shopItem : this.shopItems.entrySet()) {
            output.writeUTF(shopItem.getKey());
            ((CoreShopCategory) shopItem.getValue()).writeData(output);
        }
        output.writeInt(this.membersSlot);
        output.writeInt(this.rolesSlots);
        output.writeInt(this.maxTagSize);
        output.writeInt(this.unlockedTagColors.size());
        for (String unlockedTagColor : this.unlockedTagColors) {
            output.writeUTF(unlockedTagColor);
        }
        output.writeInt(this.maxLayersSize);
        output.writeInt(this.unlockedPatterns.size());
        for (String unlockedPattern : this.unlockedPatterns) {
            output.writeUTF(unlockedPattern);
        }
        output.writeInt(this.unlockedColors.size());
        for (String unlockedColor : this.unlockedColors) {
            output.writeUTF(unlockedColor);
        }
    }

    @Override
    public void readData(ObjectDataInput input) throws IOException {
        // Fresh collections replace the old ones, so nothing from before the read survives, and a
        // size of zero or less leaves the collection empty.
        this.shopItems = new HashMap<>();
        // Reads must follow writeData's order exactly: the map, the three ints, tag colors,
        // maxLayersSize, patterns, then colors.
        int _size = input.readInt();
        if (_size > 0) {
            for (int i = 0; i < _size; i++) {
                String key = input.readUTF();
                CoreShopCategory value = new CoreShopCategory();
                value.readData(input);
                this.shopItems.put(key, value);
            }
        }
        this.membersSlot = input.readInt();
        this.rolesSlots = input.readInt();
        this.maxTagSize = input.readInt();
        this.unlockedTagColors = new ArrayList<>();
        _size = input.readInt();
        if (_size > 0) {
            for (int i = 0; i < _size; i++) {
                String element = input.readUTF();
                this.unlockedTagColors.add(element);
            }
        }
        this.maxLayersSize = input.readInt();
        this.unlockedPatterns = new ArrayList<>();
        _size = input.readInt();
        if (_size > 0) {
            for (int i = 0; i < _size; i++) {
                String element = input.readUTF();
                this.unlockedPatterns.add(element);
            }
        }
        this.unlockedColors = new ArrayList<>();
        _size = input.readInt();
        if (_size > 0) {
            for (int i = 0; i < _size; i++) {
                String element = input.readUTF();
                this.unlockedColors.add(element);
            }
        }
    }
}
