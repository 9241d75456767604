/*
 * Nickname state holding a disguise username and a rank id. has() decides whether a nickname is in
 * effect, and getRankModel resolves the rank through the core player handler only when it is.
 * Hazelcast moves the two fields through writeData and readData.
 */
package io.lorlaria.core.api.model.player.modules;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import io.lorlaria.core.api.CoreAPI;
import io.lorlaria.core.api.model.rank.RankModel;

import lombok.ToString;

import java.io.IOException;

@ToString
public class CoreNicknameModule implements DataSerializable, NicknameModule {

    /**
     * An empty username and rank -1 are the defaults, and together they mean no nickname is set.
     */
    @Expose private String username = "";
    @Expose private int rank = -1;

    /**
     * Both parts are needed: a username with rank -1, or rank 0 with an empty username, counts as
     * no nickname.
     */
    @Override
    public boolean has() {
        return !username.isEmpty() && rank > -1;
    }

    /**
     * Returns null without a lookup whenever has() is false, and otherwise asks the player handler
     * for the rank with this id.
     */
    @Override
    public RankModel getRankModel() {
        if (!has()) return null;

        return CoreAPI.getPlayerHandler().getRankById(rank);
    }

    /**
     * Username then rank, the same order readData uses.
     */
    @Override
    public void writeData(ObjectDataOutput output) throws IOException {
        output.writeUTF(username);
        output.writeInt(rank);
    }

    @Override
    public void readData(ObjectDataInput input) throws IOException {
        this.username = input.readUTF();
        this.rank = input.readInt();
    }


    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public int getRank() {
        return rank;
    }

    @Override
    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public void setRank(int rank) {
        this.rank = rank;
    }
}
