/*
 * Single-line message base holding the key that I18nMessage looks up; ComplexI18nMessage passes
 * null and StaticI18nMessage passes its own text.
 */
package io.lorlaria.core.api.i18n.type;

import io.lorlaria.core.api.i18n.SupportedLanguage;

public abstract class I18nStringMessageType extends I18nMessageType<String> {

    protected final String key;

    public I18nStringMessageType(String key) {
        this.key = key;
    }

    public abstract String toString(SupportedLanguage language, Object... params);
    public String getKey() {
        return key;
    }

}
