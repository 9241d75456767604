/*
 * Credential module that stores the password only as a PBKDF2 hash, along with access and client
 * tokens and a Mojang-account flag. Lombok generates the getters, the token setters and toString.
 * Hazelcast moves all four fields in a fixed order through writeData and readData.
 */
package io.lorlaria.core.api.model.player.modules;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import io.lorlaria.core.api.crypto.PBKDF2;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

@ToString
@Getter
public class CoreAuthenticationModule implements DataSerializable, AuthenticationModule {

    /**
     * Holds the output of PBKDF2.generatePasswordHash, never the plain password, which is why no
     * Lombok setter is placed on this field.
     */
    @Expose private String password;
    @Setter @Expose private String accessToken, clientToken;
    @Expose private boolean mojangAccount;

    /**
     * Hands the candidate and the stored hash to PBKDF2, which decides whether they match.
     */
    public boolean validatePassword(String password) throws InvalidKeySpecException, NoSuchAlgorithmException {
        return PBKDF2.validatePassword(password, this.password);
    }

    /**
     * Hashes the given password before storing it, so it differs from the token setters, which
     * store values as given.
     */
    public void setPassword(String password) throws InvalidKeySpecException, NoSuchAlgorithmException {
        this.password = PBKDF2.generatePasswordHash(password);
    }

    /**
     * Fields are written in the same order readData reads them: password, accessToken,
     * clientToken, mojangAccount.
     */
    @Override
    public void writeData(ObjectDataOutput out) throws IOException {
        out.writeUTF(this.password);
        out.writeUTF(this.accessToken);
        out.writeUTF(this.clientToken);
        out.writeBoolean(this.mojangAccount);
    }

    @Override
    public void readData(ObjectDataInput in) throws IOException {
        this.password = in.readUTF();
        this.accessToken = in.readUTF();
        this.clientToken = in.readUTF();
        this.mojangAccount = in.readBoolean();
    }
}
