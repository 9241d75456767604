/*
 * Computes the CRC-32 checksum of a file by streaming it through a fixed-size buffer. Each chunk's
 * byte count can be reported to an optional progress monitor, which can also cancel the work
 * partway through.
 */
package io.lorlaria.bukkit.internal.zip4j.util;

import io.lorlaria.bukkit.internal.zip4j.exception.ZipException;
import io.lorlaria.bukkit.internal.zip4j.progress.ProgressMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public class CrcUtil {
    /**
     * A 16 KiB buffer; a full read of a 40000-byte file takes chunks of 16384, 16384 and 7232
     * bytes.
     */
    private static final int BUF_SIZE = 16384;

    /**
     * Computes CRC for the given file
     *
     * @param inputFile the input file
     * @param progressMonitor the progress monitor
     * @return the long
     * @throws IOException the io exception
     */
    public static long computeFileCrc(File inputFile, ProgressMonitor progressMonitor) throws IOException {
        if (inputFile == null || !inputFile.exists() || !inputFile.canRead()) {
            throw new ZipException("input file is null or does not exist or cannot read. Cannot calculate CRC for the file");
        }

        try (InputStream inputStream = new FileInputStream(inputFile)) {
            CRC32 crc32 = new CRC32();
            int readLen;
            byte[] buff = new byte[BUF_SIZE];

            // read returns -1 only at end of stream, so a zero-length chunk simply leaves the
            // checksum unchanged.
            while ((readLen = inputStream.read(buff)) != -1) {
                crc32.update(buff, 0, readLen);
                if (progressMonitor != null) {
                    progressMonitor.updateWorkCompleted(readLen);
                    // On cancellation the monitor is marked CANCELLED and READY and 0 is returned,
                    // so callers must check the monitor rather than rely on the return value.
                    if (progressMonitor.isCancelAllTasks()) {
                        progressMonitor.setResult(ProgressMonitor.Result.CANCELLED);
                        progressMonitor.setState(ProgressMonitor.State.READY);
                        return 0;
                    }
                }
            }

            // CRC32.getValue holds the unsigned 32-bit checksum in the low bits of the long.
            return crc32.getValue();
        }
    }
}
