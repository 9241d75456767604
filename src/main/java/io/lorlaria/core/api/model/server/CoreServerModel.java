/*
 * Server definition with display data, developer names, shop and lobby settings and a list of
 * server types, serialisable through Gson's @Expose fields and Hazelcast's DataSerializable.
 * writeData emits the scalars, then each list as a count followed by its elements, and nested
 * types write themselves inline into the same stream. readData mirrors that order exactly and
 * builds fresh lists.
 */
package io.lorlaria.core.api.model.server;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@ToString
@FieldDefaults(level = AccessLevel.PRIVATE)
public class CoreServerModel implements DataSerializable, ServerModel {

    @Expose String _id;
    @Expose @Getter @Setter String name;
    @Expose @Getter @Setter String icon;
    @Expose @Getter @Setter int slot;
    @Expose @Getter @Setter String description;
    @Expose @Getter @Setter List<String> developers;
    @Expose @Getter @Setter String shop;
    @Expose @Getter @Setter String lobbyLocation;
    @Expose @Getter @Setter boolean vip;
    @Expose @Getter @Setter List<ServerTypeModel> types;

    /**
     * Both lists start empty, so a freshly created instance can be written without setting them.
     */
    public CoreServerModel() {
        this.developers = new ArrayList<>();
        this.types = new ArrayList<>();
    }

    public String getId() {
        return this._id;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public void writeData(ObjectDataOutput out) throws IOException {
        out.writeUTF(this._id);
        out.writeUTF(this.name);
        out.writeUTF(this.icon);
        out.writeInt(this.slot);
        out.writeUTF(this.description);

        // developers
        out.writeInt(this.developers.size());
        // Each developer name follows the count written just above; for two names the stream holds
        // 2 and then both strings.
        for (String element : this.developers) {
            out.writeUTF(element);
        }

        out.writeUTF(this.shop);
        out.writeUTF(this.lobbyLocation);
        out.writeBoolean(this.vip);

        // types
        out.writeInt(this.types.size());
        // Every entry must be a CoreServerTypeModel because of the cast. Its fields go inline with
        // no length of their own, so the reader relies on the count alone.
        for (ServerTypeModel element : this.types) {
            ((CoreServerTypeModel) element).writeData(out);
        }


    }

    public void readData(ObjectDataInput in) throws IOException {
        this._id = in.readUTF();
        this.name = in.readUTF();
        this.icon = in.readUTF();
        this.slot = in.readInt();
        this.description = in.readUTF();

        // developers
        this.developers = new ArrayList<>();
        // A count of zero or less leaves the list empty and reads no elements.
        int _size = in.readInt();
        if (_size > 0) {
            for (int i = 0; i < _size; i++) {
                String element = in.readUTF();
                this.developers.add(element);
            }
        }

        this.shop = in.readUTF();
        this.lobbyLocation = in.readUTF();
        this.vip = in.readBoolean();

        // types
        this.types = new ArrayList<>();
        // The same counter is reused for the types list, and each type reads its own fields, maps
        // and filters from the stream in turn.
        _size = in.readInt();
        if (_size > 0) {
            for (int i = 0; i < _size; i++) {
                CoreServerTypeModel element = new CoreServerTypeModel();
                element.readData(in);
                this.types.add(element);
            }
        }
    }
}
