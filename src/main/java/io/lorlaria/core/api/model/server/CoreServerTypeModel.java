/*
 * Server type definition tied to a server id, with descriptive text, a profiles string, a list of
 * maps, string filters, a priority, restricted and enabled flags and a start strategy. It travels
 * inside a server's stream. writeData emits the scalars, then the maps as a count followed by each
 * map's four fields, then the filters, then the trailing scalars and the start type's enum name.
 * readData consumes these in the same order.
 */
package io.lorlaria.core.api.model.server;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@ToString
@FieldDefaults(level = AccessLevel.PRIVATE)
public class CoreServerTypeModel implements DataSerializable, ServerTypeModel {

    @Expose String _id;
    @Expose @Getter @Setter String serverId;
    @Expose @Getter @Setter String name;
    @Expose @Getter @Setter String description;
    @Expose @Getter @Setter String profiles;
    @Expose @Getter @Setter List<ServerMap> maps;
    @Expose @Getter @Setter List<String> filters;
    @Expose @Getter @Setter int priority;
    @Expose @Getter @Setter boolean restricted;
    @Expose @Getter @Setter boolean enabled;
    @Expose @Getter @Setter StartType startType;

    /**
     * Both lists start empty so a new instance can be written without setting them.
     */
    public CoreServerTypeModel() {
        this.maps = new ArrayList<>();
        this.filters = new ArrayList<>();
    }

    public String getId() {
        return this._id;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public void writeData(ObjectDataOutput out) throws IOException {
        out.writeUTF(this._id);
        out.writeUTF(this.serverId);
        out.writeUTF(this.name);
        out.writeUTF(this.description);
        out.writeUTF(this.profiles);

        // maps
        out.writeInt(this.maps.size());
        // Each entry must be a CoreServerMap, since it is cast so it can write itself inline.
        for (ServerMap element : this.maps) {
            ((CoreServerMap) element).writeData(out);
        }

        // filters
        out.writeInt(this.filters.size());
        for (String element : this.filters) {
            out.writeUTF(element);
        }

        out.writeInt(this.priority);
        out.writeBoolean(this.restricted);
        out.writeBoolean(this.enabled);
        // The start type is stored by constant name, so startType must be set before writing.
        // Reordering the enum constants leaves the stream unchanged, but renaming one does not.
        out.writeUTF(this.startType.name());
    }

    public void readData(ObjectDataInput in) throws IOException {
        this._id = in.readUTF();
        this.serverId = in.readUTF();
        this.name = in.readUTF();
        this.description = in.readUTF();
        this.profiles = in.readUTF();

        // maps
        this.maps = new ArrayList<>();
        // A count of zero or less reads no maps; a count of 2 creates two CoreServerMaps, each
        // reading an id, a name and two booleans.
        int _size = in.readInt();
        if (_size > 0) {
            for (int i = 0; i < _size; i++) {
                CoreServerMap element = new CoreServerMap();
                element.readData(in);
                this.maps.add(element);
            }
        }

        // filters
        this.filters = new ArrayList<>();
        _size = in.readInt();
        if (_size > 0) {
            for (int i = 0; i < _size; i++) {
                String element = in.readUTF();
                this.filters.add(element);
            }
        }

        this.priority = in.readInt();
        this.restricted = in.readBoolean();
        this.enabled = in.readBoolean();
        // valueOf throws IllegalArgumentException if the name matches no StartType constant.
        this.startType = StartType.valueOf(in.readUTF());
    }

    /**
     * Map entry of a server type. It is written with no count or type marker of its own, so its
     * four fields must stay in the same order in both methods.
     */
    @FieldDefaults(level = AccessLevel.PRIVATE)
    @AllArgsConstructor
    @NoArgsConstructor
    @Getter
    @Setter
    static class CoreServerMap implements DataSerializable, ServerMap {

        @Expose String id;
        @Expose String name;
        @Expose boolean restricted;
        @Expose boolean enabled;

        public void writeData(ObjectDataOutput out) throws IOException {
            out.writeUTF(this.id);
            out.writeUTF(this.name);
            out.writeBoolean(this.restricted);
            out.writeBoolean(this.enabled);
        }

        public void readData(ObjectDataInput in) throws IOException {
            this.id = in.readUTF();
            this.name = in.readUTF();
            this.restricted = in.readBoolean();
            this.enabled = in.readBoolean();
        }
    }
}
