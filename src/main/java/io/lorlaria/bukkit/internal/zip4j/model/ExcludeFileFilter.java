package io.lorlaria.bukkit.internal.zip4j.model;

import java.io.File;

/**
 * The interface Exclude file filter.
 */
public interface ExcludeFileFilter {
    /**
     * Is excluded boolean.
     *
     * @param file the file
     * @return true if the file is to be excluded, false is the file should not be excluded
     */
    boolean isExcluded(File file);
}
