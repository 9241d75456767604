/*
 * Key-value text source whose reload may fail with ResourceLoadFailedException.
 */
package io.lorlaria.core.api.i18n.loader;

import java.util.List;

public interface ResourceLoader {

    List<String> getKeys();
    String get(String key);
    List<String> getFormats();
    void reload() throws ResourceLoadFailedException;
    void cleanup();

}
