/*
 * Contract for a player's login credentials: a password that is checked or replaced, access and
 * client tokens, and a flag for Mojang accounts.
 */
package io.lorlaria.core.api.model.player.modules;

import io.lorlaria.core.api.model.Module;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

public interface AuthenticationModule extends Module {

    String getAccessToken();
    String getClientToken();
    boolean isMojangAccount();

    /**
     * Both password methods declare the checked exceptions that key derivation can throw when the
     * hash algorithm or key spec is unavailable.
     */
    boolean validatePassword(String password) throws InvalidKeySpecException, NoSuchAlgorithmException;
    void setPassword(String password) throws InvalidKeySpecException, NoSuchAlgorithmException;
    void setAccessToken(String accessToken);
    void setClientToken(String clientToken);
}
