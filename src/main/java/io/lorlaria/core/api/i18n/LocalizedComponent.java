/*
 * A parameter that renders itself per language; I18nMessage calls the SupportedLanguage overload,
 * and a default that is not overridden yields empty text.
 */
package io.lorlaria.core.api.i18n;

import java.util.Locale;

public interface LocalizedComponent {

    default String localize(Locale locale) {
        return "";
    }

    default String localize(SupportedLanguage locale) {
        return "";
    }
}
