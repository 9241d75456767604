/*
 * Fixed text returned unchanged for every language and set of params; the text also serves as the
 * key.
 */
package io.lorlaria.core.api.i18n.type.message;

import io.lorlaria.core.api.i18n.SupportedLanguage;
import io.lorlaria.core.api.i18n.type.I18nStringMessageType;

public class StaticI18nMessage extends I18nStringMessageType {

    private final String message;

    public StaticI18nMessage(String message) {
        super(message);
        this.message = message;
    }

    @Override
    public String toString(SupportedLanguage language, Object... params) {
        return message;
    }

}
