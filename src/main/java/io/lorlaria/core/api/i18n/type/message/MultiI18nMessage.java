/*
 * Wraps a single I18nMessage and turns its formatted text into a list of lines, one per line
 * break.
 */
package io.lorlaria.core.api.i18n.type.message;

import io.lorlaria.core.api.i18n.SupportedLanguage;
import io.lorlaria.core.api.i18n.type.I18nMultiMessageType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A message of several lines. The text is formatted like an I18nMessage (params, then '&' codes)
 * and split on line breaks, each line being sent as its own message.
 */
public class MultiI18nMessage extends I18nMultiMessageType {

    private final I18nMessage message;

    public MultiI18nMessage(String key, Map<SupportedLanguage, String> values) {
        this.message = new I18nMessage(key, values);
    }

    @Override
    public List<String> toString(SupportedLanguage language, Object... params) {
        // The limit of -1 keeps trailing empty lines, so "a" followed by a line break gives "a"
        // and an empty string; the list from Arrays.asList is fixed in size.
        return Arrays.asList(this.message.toString(language, params).split("\n", -1));
    }

}
