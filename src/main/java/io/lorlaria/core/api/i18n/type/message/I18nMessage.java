/*
 * Translated line: looks up the text for a language with fallback, fills {n} placeholders through
 * MessageFormat, then translates '&' color codes.
 */
package io.lorlaria.core.api.i18n.type.message;

import io.lorlaria.core.api.i18n.LocalizedComponent;
import io.lorlaria.core.api.i18n.SupportedLanguage;
import io.lorlaria.core.api.i18n.type.I18nMessageType;
import io.lorlaria.core.api.i18n.type.I18nStringMessageType;
import io.lorlaria.core.api.text.ChatColor;

import java.text.MessageFormat;
import java.util.Map;

public class I18nMessage extends I18nStringMessageType {

    private final Map<SupportedLanguage, String> values;

    public I18nMessage(String key, Map<SupportedLanguage, String> values) {
        super(key);
        this.values = values;
    }

    public String toString(SupportedLanguage language, Object... params) {

        String text = getText(language, values, key);

        if(params != null && params.length > 0) {
            // The clone keeps the caller's array unchanged. LocalizedComponent is checked first,
            // and nested messages render in the same language without parameters.
            Object[] transformed = params.clone();
            for(int i = 0; i < transformed.length; i++) {
                if(transformed[i] instanceof LocalizedComponent)
                    transformed[i] = ((LocalizedComponent) transformed[i]).localize(language);
                else if(transformed[i] instanceof I18nMessageType)
                    transformed[i] = ((I18nMessageType<?>) transformed[i]).toString(language);
            }
            // Runs only when there are parameters, so text without them keeps MessageFormat quotes
            // and braces exactly as written.
            text = MessageFormat.format(text, transformed);
        }

        // Color codes are translated after formatting, so '&' codes inside parameters are
        // translated too.
        return ChatColor.translateAlternateColorCodes('&', text);

    }

}
