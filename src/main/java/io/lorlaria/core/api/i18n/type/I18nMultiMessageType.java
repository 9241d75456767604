/*
 * Multi-line base; the null from toString makes sendMessage send nothing unless a subclass
 * overrides it.
 */
package io.lorlaria.core.api.i18n.type;

import io.lorlaria.core.api.i18n.SupportedLanguage;

import java.util.List;

public abstract class I18nMultiMessageType extends I18nMessageType<List<String>> {

    @Override
    public List<String> toString(SupportedLanguage language, Object... params) {
        return null;
    }

}
