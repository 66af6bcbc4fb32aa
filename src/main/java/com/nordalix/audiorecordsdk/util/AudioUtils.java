/*
 * Reads a clip's length from its metadata.
 */
package com.nordalix.audiorecordsdk.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;

public class AudioUtils {

    /** The clip's length in milliseconds, 0 when it can't be read. */
    public static long getDuration(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration key gives milliseconds as text. A missing value gives 0, and so does a
            // failed read or bad text, since NumberFormatException is a RuntimeException.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // release has its own try because it may throw.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
