/*
 * Tests CoreAuthenticationModule's password handling. The stored password must not contain the
 * plaintext, and only the exact password may validate. Setting the same password again must give a
 * different stored string that still validates.
 */
package io.lorlaria.core.api.model.player;

import io.lorlaria.core.api.model.player.modules.CoreAuthenticationModule;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PasswordTest {

    @Test
    void hashThenValidate() throws Exception {
        CoreAuthenticationModule auth = new CoreAuthenticationModule();
        auth.setPassword("s3cret!");
        String first = auth.getPassword();
        assertFalse(first.contains("s3cret!"));
        assertTrue(auth.validatePassword("s3cret!"));
        // The password minus its last character must be rejected, and so must the empty string on
        // the next line.
        assertFalse(auth.validatePassword("s3cret"));
        assertFalse(auth.validatePassword(""));

        // a fresh salt each time
        auth.setPassword("s3cret!");
        // Holds `first` from before the reset, so it compares the old and new stored forms.
        assertNotEquals(first, auth.getPassword());
        assertTrue(auth.validatePassword("s3cret!"));
    }
}
