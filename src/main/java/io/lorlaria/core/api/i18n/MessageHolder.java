/*
 * Source of translations, exposed as a Guava table whose row key is SupportedLanguage.
 */
package io.lorlaria.core.api.i18n;

import com.google.common.collect.Table;

public interface MessageHolder {

    void loadTranslations();
    Table<SupportedLanguage, String, String> getMessageTable();
    
}
