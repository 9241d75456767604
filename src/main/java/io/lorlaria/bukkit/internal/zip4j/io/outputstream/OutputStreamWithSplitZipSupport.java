package io.lorlaria.bukkit.internal.zip4j.io.outputstream;

import java.io.IOException;

/**
 * The interface Output stream with split zip support.
 */
public interface OutputStreamWithSplitZipSupport {
    /**
     * Gets file pointer.
     *
     * @return the file pointer
     * @throws IOException the io exception
     */
    long getFilePointer() throws IOException;

    /**
     * Gets current split file counter.
     *
     * @return the current split file counter
     */
    int getCurrentSplitFileCounter();
}
