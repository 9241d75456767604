/*
 * Converts between a list of GuildRolePermission constants and a JSON array. Writing always uses
 * constant names, while reading accepts names, ordinals, or a mix of both in one array. A null
 * list is written as JSON null but read back as an empty list, so a round trip does not keep the
 * null.
 */
package io.lorlaria.core.client.serialization.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import io.lorlaria.core.api.guild.GuildRolePermission;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores a role's permissions as an array of constant names, e.g. ["MODIFY_NAME","KICK_MEMBERS"].
 * Reading also takes ordinals (the Hazelcast form); unknown names and ordinals are skipped, so a
 * removed constant does not make the whole role unreadable.
 */
public class GuildRolePermissionAdapter extends TypeAdapter<List<GuildRolePermission>> {

    @Override
    public void write(JsonWriter out, List<GuildRolePermission> permissions) throws IOException {
        if (permissions == null) {
            out.nullValue();
            return;
        }
        out.beginArray();
        for (GuildRolePermission permission : permissions) {
            // Writing name() rather than the ordinal keeps stored data readable when constants are
            // reordered.
            out.value(permission.name());
        }
        out.endArray();
    }

    @Override
    public List<GuildRolePermission> read(JsonReader in) throws IOException {
        List<GuildRolePermission> permissions = new ArrayList<>();
        // JSON null is read as an empty, mutable list, so callers can iterate or add to it without
        // a null check.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return permissions;
        }
        // values() returns a new array on each call, so it is taken once per read rather than once
        // per element.
        GuildRolePermission[] values = GuildRolePermission.values();
        in.beginArray();
        while (in.hasNext()) {
            if (in.peek() == JsonToken.NUMBER) {
                // nextInt throws NumberFormatException for a number that is not an int, such as
                // 1.5. Example: with three constants, [0, 7, -1] yields only the constant at
                // ordinal 0.
                int ordinal = in.nextInt();
                if (ordinal >= 0 && ordinal < values.length) {
                    permissions.add(values[ordinal]);
                }
            } else {
                // Names are matched ignoring case, so "kick_members" reads as KICK_MEMBERS. A name
                // that matches nothing adds nothing, and duplicates are kept, so
                // ["KICK_MEMBERS","KICK_MEMBERS"] gives two entries.
                String name = in.nextString();
                for (GuildRolePermission permission : values) {
                    if (permission.name().equalsIgnoreCase(name)) {
                        permissions.add(permission);
                        break;
                    }
                }
            }
        }
        in.endArray();
        return permissions;
    }
}
