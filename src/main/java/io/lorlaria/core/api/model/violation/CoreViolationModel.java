/*
 * Holds one violation and copies its eight fields to and from Hazelcast's binary stream, sending
 * both ObjectIds as hex strings and parsing them back on read. CoreViolationCategoryModel embeds
 * these records inside its own stream by calling writeData and readData directly, so the field
 * order here is also part of the category's format.
 */
package io.lorlaria.core.api.model.violation;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import io.lorlaria.bukkit.internal.bson.types.ObjectId;

import lombok.Getter;
import lombok.Setter;

import java.io.IOException;

public class CoreViolationModel implements DataSerializable, ViolationModel {

    /**
     * Each instance gets a fresh ObjectId; categoryId has no default and stays null until it is
     * set.
     */
    @Expose
    private ObjectId _id = new ObjectId();

    @Getter
    @Setter
    @Expose
    private ObjectId categoryId;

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
    private String vl;

    @Getter
    @Setter
    @Expose
    private String vlGroup;

    @Getter
    @Setter
    @Expose
    private String permission;

    @Override
    public void writeData(ObjectDataOutput objectDataOutput) throws IOException {
        objectDataOutput.writeUTF(this._id.toHexString());
        // categoryId must be set before writing, since toHexString is called on it.
        objectDataOutput.writeUTF(this.categoryId.toHexString());
        objectDataOutput.writeUTF(this.name);
        objectDataOutput.writeUTF(this.icon);
        objectDataOutput.writeUTF(this.description);
        objectDataOutput.writeUTF(this.vl);
        objectDataOutput.writeUTF(this.vlGroup);
        objectDataOutput.writeUTF(this.permission);
    }

    @Override
    public void readData(ObjectDataInput objectDataInput) throws IOException {
        // Each ObjectId is rebuilt from the hex string writeData produced, in the same order: id,
        // categoryId, then the six strings.
        this._id = new ObjectId(objectDataInput.readUTF());
        this.categoryId = new ObjectId(objectDataInput.readUTF());
        this.name = objectDataInput.readUTF();
        this.icon = objectDataInput.readUTF();
        this.description = objectDataInput.readUTF();
        this.vl = objectDataInput.readUTF();
        this.vlGroup = objectDataInput.readUTF();
        this.permission = objectDataInput.readUTF();
    }

    @Override
    public String toString() {
        return "CoreViolationModel(_id=" + this.getId() + ", categoryId=" + this.getCategoryId() + ", name=" + this.getName() + ", icon=" + this.getIcon() + ", description=" + this.getDescription() + ", vl=" + this.getVl() + ", vlGroup=" + this.getVlGroup() + ", permission=" + this.getPermission() + ")";
    }

    /**
     * Ids here are ObjectIds, unlike the string ids of the shop models.
     */
    @Override
    public ObjectId getId() {
        return this._id;
    }

    public void setId(ObjectId _id) {
        this._id = _id;
    }
}
