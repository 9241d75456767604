/*
 * Holds one violation category with its violations and copies it to and from Hazelcast's binary
 * stream. The ObjectId id travels as its hex string and is parsed back on read. Each violation is
 * embedded inline by CoreViolationModel's writeData and readData, between the category's own
 * fields. Both methods must keep the same field order, including permission coming after the list.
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
import java.util.ArrayList;
import java.util.List;

public class CoreViolationCategoryModel implements DataSerializable, ViolationCategoryModel {

    /**
     * Each new instance gets a fresh ObjectId, so a category has an id before it is stored;
     * readData replaces it with the one from the stream.
     */
    @Expose
    private ObjectId _id = new ObjectId();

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
    private List<ViolationModel> violations = new ArrayList<>();

    @Getter
    @Setter
    @Expose
    private String permission;

    @Override
    public void writeData(ObjectDataOutput objectDataOutput) throws IOException {
        // toHexString turns the id into a string that the ObjectId(String) constructor in readData
        // parses back to the same id.
        objectDataOutput.writeUTF(this._id.toHexString());
        objectDataOutput.writeUTF(this.name);
        objectDataOutput.writeUTF(this.icon);
        objectDataOutput.writeUTF(this.description);
        objectDataOutput.writeUTF(this.action);
        objectDataOutput.writeInt(this.violations.size());
        // Each element is cast to CoreViolationModel, so the list must hold only that class or
        // this throws ClassCastException.
        for (ViolationModel element : this.violations) {
            ((CoreViolationModel) element).writeData(objectDataOutput);
        }
        objectDataOutput.writeUTF(this.permission);
    }

    @Override
    public void readData(ObjectDataInput objectDataInput) throws IOException {
        this._id = new ObjectId(objectDataInput.readUTF());
        this.name = objectDataInput.readUTF();
        this.icon = objectDataInput.readUTF();
        this.description = objectDataInput.readUTF();
        this.action = objectDataInput.readUTF();
        // A new list replaces the old one, so reading into a reused object does not keep earlier
        // violations.
        this.violations = new ArrayList<>();
        int _size = objectDataInput.readInt();
        if (_size > 0) {
            for (int i = 0; i < _size; i++) {
                CoreViolationModel element = new CoreViolationModel();
                element.readData(objectDataInput);
                this.violations.add(element);
            }
        }
        // permission follows the list in the stream, so it can be read only after every violation
        // has been consumed.
        this.permission = objectDataInput.readUTF();
    }

    @Override
    public String toString() {
        return "CoreViolationCategoryModel(_id=" + this.getId() + ", name=" + this.getName() + ", icon=" + this.getIcon() + ", description=" + this.getDescription() + ", action=" + this.getAction() + ", violations=" + this.getViolations() + ", permission=" + this.getPermission() + ")";
    }

    @Override
    public ObjectId getId() {
        return this._id;
    }

    public void setId(ObjectId _id) {
        this._id = _id;
    }
}
