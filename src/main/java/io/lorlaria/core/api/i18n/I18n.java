/*
 * Static entry point for translation: every call forwards to one Impl installed through
 * setImplementation, so the platform side supplies lookups, player languages, message delivery and
 * player iteration. Calls made before an implementation is installed fail with a
 * NullPointerException, because the field is still null.
 */
package io.lorlaria.core.api.i18n;

import io.lorlaria.core.api.i18n.type.message.I18nMessage;
import io.lorlaria.core.api.i18n.type.message.MultiI18nMessage;
import io.lorlaria.core.api.i18n.type.message.StaticI18nMessage;

import java.util.function.Consumer;

public class I18n {

    private static Impl implementation;

    /**
     * Once a non-null implementation is set, any later call throws.
     */
    public static void setImplementation(Impl implementation) {
        if(I18n.implementation != null)
            throw new UnsupportedOperationException("Cannot redefine I18n implementation!");
        I18n.implementation = implementation;
    }

    /**
     * fallback is handed to the implementation unchanged; the single-argument overloads pass null.
     */
    public static I18nMessage translate(String key, String fallback) {
        return implementation.translate(key, fallback);
    }

    public static MultiI18nMessage translateMulti(String key, String fallback) {
        return implementation.translateMulti(key, fallback);
    }

    public static MultiI18nMessage translateMulti(String key) {
        return translateMulti(key, null);
    }

    public static I18nMessage translate(String key) {
        return translate(key, null);
    }

    public static StaticI18nMessage messageStatic(String message) {
        return implementation.messageStatic(message);
    }

    public static SupportedLanguage getLanguage(Object player) {
        return implementation.getLanguage(player);
    }

    /**
     * Raw delivery used by I18nMessageType.sendMessage; the player is passed as Object, so its
     * type is up to the implementation.
     */
    public static void _sendMessage(Object player, String message) {
        implementation.sendMessage(player, message);
    }
    
    /**
     * Drives I18nMessageType.broadcast, which sends to each player the consumer receives.
     */
    public static void _forEachPlayers(Consumer<Object> consumer) {
    	implementation.forEachPlayers(consumer);
	}
    
    public interface Impl {

        I18nMessage translate(String key, String fallback);
        MultiI18nMessage translateMulti(String key, String fallback);
        StaticI18nMessage messageStatic(String message);
        SupportedLanguage getLanguage(Object player);
        void sendMessage(Object player, String message);
        void forEachPlayers(Consumer<Object> consumer);

    }
    
}
