/*
 * Base for renderable messages, where T is the rendered form (String or List<String> in the
 * subclasses shown). All rendering funnels into toString(SupportedLanguage, ...), and the
 * player-based overloads resolve the language through I18n.
 */
package io.lorlaria.core.api.i18n.type;

import io.lorlaria.core.api.i18n.I18n;
import io.lorlaria.core.api.i18n.SupportedLanguage;

import java.util.List;
import java.util.Map;

public abstract class I18nMessageType<T> {

    public abstract T toString(SupportedLanguage language, Object... params);

    public T toDefaultString(Object... params) {
        return this.toString(SupportedLanguage.FRENCH, params);
    }

    public <E> T toString(E player, Object... params) {
        return this.toString(I18n.getLanguage(player), params);
    }

    @SuppressWarnings("unchecked")
    public <E> void sendMessage(E player, Object... params) {
        T rawMessage = this.toString(player, params);
        // Only String or List results are delivered, a List one line at a time; null or any other
        // type sends nothing.
        if(rawMessage instanceof String) {
            I18n._sendMessage(player, (String) this.toString(player, params));
        } else if(rawMessage instanceof List) {
            for(String message : ((List<String>) rawMessage)) {
                I18n._sendMessage(player, message);
            }
        }
    }

    public void broadcast(Object... params) {
    	I18n._forEachPlayers(player -> {
    		this.sendMessage(player, params);
    	});
    }

    /**
     * Falls back from the requested language to ENGLISH, then FRENCH, then "<key>", and errors
     * from the map, such as a null map, count as missing. E.g. a SPANISH request with only French
     * text returns the French.
     */
    protected String getText(SupportedLanguage language, Map<SupportedLanguage, String> values, String key) {

        String text = null;
        try { text = values.get(language); } catch(Exception ignored) {}
        if(text == null) try { text = values.get(SupportedLanguage.ENGLISH); } catch(Exception ignored) {}
        if(text == null) try { text = values.get(SupportedLanguage.FRENCH); } catch(Exception ignored) {}
        if(text == null) text = "<" + key + ">";

        return text;

    }
}
