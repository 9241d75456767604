/*
 * Holds one shop category and its items and copies them to and from Hazelcast's binary stream.
 * writeData and readData move the same fields in the same order: id, name, size, an item count,
 * then each item. Each item is encoded inline by CoreShopItemModel's own writeData and readData,
 * so both classes share one stream. The @Expose fields are the ones Gson keeps when it is built to
 * skip unannotated fields.
 */
package io.lorlaria.core.api.model.shop;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import lombok.Getter;
import lombok.Setter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CoreShopCategoryModel implements DataSerializable, ShopCategoryModel {

    @Expose
    private String   _id;

    @Getter
    @Setter
    @Expose
    private String   name;

    @Getter
    @Setter
    @Expose
    private int      size;

    @Getter
    @Setter
    @Expose
    private List<ShopItemModel> items = new ArrayList<>();

    @Override
    public void writeData(ObjectDataOutput objectDataOutput) throws IOException {
        objectDataOutput.writeUTF(this._id);
        objectDataOutput.writeUTF(this.name);
        objectDataOutput.writeInt(this.size);
        // The count comes from the list, not from size, so size is stored as its own value and can
        // differ from how many items follow.
        objectDataOutput.writeInt(this.items.size());
        // Each element is cast to CoreShopItemModel, so items must hold only that class; any other
        // ShopItemModel would throw ClassCastException here.
        for (ShopItemModel element : this.items) {
            ((CoreShopItemModel) element).writeData(objectDataOutput);
        }
    }

    @Override
    public void readData(ObjectDataInput objectDataInput) throws IOException {
        this._id = objectDataInput.readUTF();
        this.name = objectDataInput.readUTF();
        this.size = objectDataInput.readInt();
        // A new list replaces the old one, so reading into a reused object does not keep earlier
        // items.
        this.items = new ArrayList<>();
        int _size = objectDataInput.readInt();
        if (_size > 0) {
            for (int i = 0; i < _size; i++) {
                CoreShopItemModel element = new CoreShopItemModel();
                element.readData(objectDataInput);
                this.items.add(element);
            }
        }
    }

    @Override
    public String toString() {
        return "CoreShopCategoryModel(_id=" + this.getId() + ", name=" + this.getName() + ", size=" + this.getSize() + ", items=" + this.getItems() + ")";
    }

    @Override
    public String getId() {
        return this._id;
    }

    public void setId(String _id) {
        this._id = _id;
    }
}
