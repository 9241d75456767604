/*
 * Supplies the Bukkit side of the core I18n contract. initialize registers this instance with I18n
 * and builds the shared message holder, which loads the translation table. translate and
 * translateMulti then wrap a per-language map of texts taken from that table. getLanguage reads
 * the player's HPlayer record. The holder is assigned only in initialize, so initialize must run
 * before any translate call.
 */
package io.lorlaria.bukkit.i18n;

import com.google.common.collect.Maps;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.core.api.i18n.I18n;
import io.lorlaria.core.api.i18n.MessageHolder;
import io.lorlaria.core.api.i18n.SupportedLanguage;
import io.lorlaria.core.api.i18n.type.message.I18nMessage;
import io.lorlaria.core.api.i18n.type.message.MultiI18nMessage;
import io.lorlaria.core.api.i18n.type.message.StaticI18nMessage;

import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class HBukkitI18n implements I18n.Impl {
    /**
     * Static, so every instance reads the holder set by the most recent initialize call.
     */
    private static MessageHolder holder;

    public void initialize(HBukkit hBukkit) {
        I18n.setImplementation(this);
        holder = new I18nMessageHolder(hBukkit);
    }

    @Override
    public I18nMessage translate(String key, String fallback) {
        return new I18nMessage(key, findPossibilities(key, fallback));
    }

    @Override
    public MultiI18nMessage translateMulti(String key, String fallback) {
        return new MultiI18nMessage(key, findPossibilities(key, fallback));
    }

    @Override
    public StaticI18nMessage messageStatic(String message) {
        return new StaticI18nMessage(message);
    }

    @Override
    public SupportedLanguage getLanguage(Object player) {
        // French is kept whenever the argument is not a Player or the player manager has no
        // HPlayer for it.
        SupportedLanguage language = SupportedLanguage.FRENCH;
        if(player instanceof Player) {
            HPlayer hPlayer = HAPI.getPlayerManager().getHPlayer((Player) player);
            if(hPlayer != null)
                language = hPlayer.getLanguage();
        }
        return language;
    }

    @Override
    public void sendMessage(Object player, String message) {
        ((Player) player).sendMessage(message);
    }

    @Override
    public void forEachPlayers(Consumer<Object> consumer) {
        Bukkit.getOnlinePlayers().forEach(consumer);
    }

    /**
     * Builds one entry per SupportedLanguage: the table text when that language has the key,
     * otherwise the fallback. If fallback is null, languages without the key are left out, so the
     * map can be empty. Example: key "a" has only an English entry and fallback "x", so English
     * maps to its table text and every other language maps to "x".
     */
    private static Map<SupportedLanguage, String> findPossibilities(String key, String fallback) {
        Map<SupportedLanguage, String> possibilities = Maps.newHashMap();
        for(SupportedLanguage language : SupportedLanguage.values()) {
            if(holder.getMessageTable().contains(language, key)) {
                possibilities.put(language, holder.getMessageTable().get(language, key));
            } else if (fallback != null) {
                possibilities.put(language, fallback);
            }
        }
        return possibilities;
    }

}
