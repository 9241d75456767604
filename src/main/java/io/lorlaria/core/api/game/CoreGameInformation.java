/*
 * Holds the game type, mode, map and server name of one game and makes them available to Gson
 * through @Expose and to Hazelcast through writeData and readData. The two Hazelcast methods must
 * keep the same field order: the type as its prefix string, then mode, map and serverName, each as
 * a UTF string. The no-argument constructor leaves every field null until readData fills it in.
 */
package io.lorlaria.core.api.game;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import java.io.IOException;

public class CoreGameInformation implements GameInformation, DataSerializable  {

    @Expose
    @JsonAdapter(GameMode.GameModeAdapter.class)
    private GameMode type;

    @Expose
    private String mode;

    @Expose
    private String map;

    @Expose
    private String serverName;

    public CoreGameInformation(GameMode type, String mode, String map, String serverName) {
        this.type = type;
        this.mode = mode;
        this.map = map;
        this.serverName = serverName;
    }

    @Override
    public void writeData(ObjectDataOutput out) throws IOException {
        // The type travels as its prefix and is turned back by GameMode.getByPrefix, so a prefix
        // that no longer matches any mode comes back as MISC.
        out.writeUTF(this.type.getPrefix());
        out.writeUTF(this.mode);
        out.writeUTF(this.map);
        out.writeUTF(this.serverName);
    }

    @Override
    public void readData(ObjectDataInput in) throws IOException {
        // Reads must mirror writeData's order exactly, because the stream has no field names;
        // swapping two reads would silently swap mode and map.
        this.type = GameMode.getByPrefix(in.readUTF());
        this.mode = in.readUTF();
        this.map = in.readUTF();
        this.serverName = in.readUTF();
    }

    @Override
    public GameMode getType() {
        return this.type;
    }

    @Override
    public String getMode() {
        return this.mode;
    }

    @Override
    public String getMap() {
        return this.map;
    }

    @Override
    public String getServerName() {
        return this.serverName;
    }

    /**
     * Hazelcast's DataSerializable needs this constructor to build an empty instance before it
     * calls readData.
     */
    public CoreGameInformation() {
    }

}
