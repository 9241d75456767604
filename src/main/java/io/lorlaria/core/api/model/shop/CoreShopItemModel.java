/*
 * Holds one shop item and moves its sixteen fields to and from Hazelcast's binary stream.
 * writeData and readData handle the fields in one fixed order, with strings going through writeUTF
 * and numbers through fixed-width int, boolean and double calls. CoreShopCategoryModel calls both
 * methods directly to embed items inside a category's stream. Lombok generates the getters and
 * setters that satisfy ShopItemModel, while the id has hand-written accessors because its field is
 * named _id.
 */
package io.lorlaria.core.api.model.shop;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import lombok.Getter;
import lombok.Setter;

import java.io.IOException;

public class CoreShopItemModel implements DataSerializable, ShopItemModel {

    /**
     * Carries no Lombok annotation; getId and setId at the end of the class expose it under the
     * name the interfaces use.
     */
    @Expose
    private String _id;

    @Getter
    @Setter
    @Expose
    private String shopCategoryId;

    @Getter
    @Setter
    @Expose
    private String name;

    @Getter
    @Setter
    @Expose
    private String icon;

    @Getter
    @Setter
    @Expose
    private String description;

    @Getter
    @Setter
    @Expose
    private String action;

    @Getter
    @Setter
    @Expose
    private int rankId;

    @Getter
    @Setter
    @Expose
    private int coinsPrice;

    @Getter
    @Setter
    @Expose
    private int creditsPrice;

    @Getter
    @Setter
    @Expose
    private int slot;

    @Getter
    @Setter
    @Expose
    private String requiredShopId;

    @Getter
    @Setter
    @Expose
    private int duration;

    @Getter
    @Setter
    @Expose
    private boolean extendable;

    @Getter
    @Setter
    @Expose
    private int levels;

    @Getter
    @Setter
    @Expose
    private int levelsViewDistance;

    @Getter
    @Setter
    @Expose
    private double levelsPricePow;

    @Override
    public void writeData(ObjectDataOutput objectDataOutput) throws IOException {
        // The order below is the wire format. readData must read each field with the matching type
        // at the same position, because nothing in the stream marks field boundaries. Swapping two
        // int fields would silently swap their values on the reading side.
        objectDataOutput.writeUTF(this._id);
        objectDataOutput.writeUTF(this.shopCategoryId);
        objectDataOutput.writeUTF(this.name);
        objectDataOutput.writeUTF(this.icon);
        objectDataOutput.writeUTF(this.description);
        objectDataOutput.writeUTF(this.action);
        objectDataOutput.writeInt(this.rankId);
        objectDataOutput.writeInt(this.coinsPrice);
        objectDataOutput.writeInt(this.creditsPrice);
        objectDataOutput.writeInt(this.slot);
        // This string sits between int fields, and readData reads it at the same position, so both
        // methods must change together if fields are added or moved.
        objectDataOutput.writeUTF(this.requiredShopId);
        objectDataOutput.writeInt(this.duration);
        objectDataOutput.writeBoolean(this.extendable);
        objectDataOutput.writeInt(this.levels);
        objectDataOutput.writeInt(this.levelsViewDistance);
        objectDataOutput.writeDouble(this.levelsPricePow);
    }

    /**
     * Overwrites every field from the stream, so the object needs no state beyond what its
     * no-argument constructor gives; CoreShopCategoryModel relies on that when it builds items.
     */
    @Override
    public void readData(ObjectDataInput objectDataInput) throws IOException {
        this._id = objectDataInput.readUTF();
        this.shopCategoryId = objectDataInput.readUTF();
        this.name = objectDataInput.readUTF();
        this.icon = objectDataInput.readUTF();
        this.description = objectDataInput.readUTF();
        this.action = objectDataInput.readUTF();
        this.rankId = objectDataInput.readInt();
        this.coinsPrice = objectDataInput.readInt();
        this.creditsPrice = objectDataInput.readInt();
        this.slot = objectDataInput.readInt();
        this.requiredShopId = objectDataInput.readUTF();
        this.duration = objectDataInput.readInt();
        this.extendable = objectDataInput.readBoolean();
        this.levels = objectDataInput.readInt();
        this.levelsViewDistance = objectDataInput.readInt();
        this.levelsPricePow = objectDataInput.readDouble();
    }

    @Override
    public String toString() {
        // Lombok names the boolean getter isExtendable, which is why that one call differs from
        // the rest.
        return "CoreShopItemModel(_id=" + this.getId() + ", shopCategoryId=" + this.getShopCategoryId() + ", name=" + this.getName() + ", icon=" + this.getIcon() + ", description=" + this.getDescription() + ", action=" + this.getAction() + ", rankId=" + this.getRankId() + ", coinsPrice=" + this.getCoinsPrice() + ", creditsPrice=" + this.getCreditsPrice() + ", slot=" + this.getSlot() + ", requiredShopId=" + this.getRequiredShopId() + ", duration=" + this.getDuration() + ", extendable=" + this.isExtendable() + ", levels=" + this.getLevels() + ", levelsViewDistance=" + this.getLevelsViewDistance() + ", levelsPricePow=" + this.getLevelsPricePow() + ")";
    }

    /**
     * Satisfies ShopItemModel.getId; ids here are plain strings, unlike the ObjectId ids of the
     * violation models.
     */
    @Override
    public String getId() {
        return this._id;
    }

    public void setId(String _id) {
        this._id = _id;
    }
}
