/*
 * Unpacks a zip archive one entry at a time through java.util.zip. Each file is written under the
 * target folder, and progress is reported after every entry.
 */
package com.quaralia.core.util.file.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks zip files.
 */
public class ZipUtil {
    private static final ZipUtil INSTANCE = new ZipUtil();

    public static ZipUtil getInstance() {
        return INSTANCE;
    }

    /** Told the share (0-100) of the entries unpacked so far. */
    public interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * Unpacks the archive into the folder (entries leaving it are refused).
     *
     * @param password not supported: must be null
     * @return the number of bytes written, or -1 on failure
     */
    public long unzip(String zipPath, String targetDir, String password, ProgressListener listener) {
        // Encrypted archives are not handled, so any password gives -1 at once.
        if (password != null) {
            return -1;
        }
        File target = new File(targetDir);
        long written = 0;
        try (ZipFile zip = new ZipFile(zipPath)) {
            // The trailing separator keeps a sibling folder such as target2 from passing the
            // prefix test for target.
            String base = target.getCanonicalPath() + File.separator;
            // max(1, …) keeps the progress division defined for an empty archive. With 3 entries,
            // progress reports 33, 66 and 100.
            int total = Math.max(1, zip.size()), done = 0;
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                File out = new File(target, entry.getName());
                // An entry such as "../x" resolves outside base and ends the whole unzip with -1,
                // while files written before it stay. Directory entries get a separator added, so
                // an entry that names the target folder itself still matches.
                if (!(out.getCanonicalPath() + (entry.isDirectory() ? File.separator : "")).startsWith(base)) {
                    return -1;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            os.write(buf, 0, n);
                            written += n;
                        }
                    }
                }
                if (listener != null) {
                    listener.onProgress(++done * 100 / total);
                }
            }
            // Success is at least 1, so an archive holding only folders or empty files reports 1,
            // leaving -1 as the only failure value.
            return Math.max(written, 1);
        } catch (Exception e) {
            // Any error, such as an unreadable archive or a failed write, gives -1; partly written
            // output stays in place.
            e.printStackTrace();
            return -1;
        }
    }
}
