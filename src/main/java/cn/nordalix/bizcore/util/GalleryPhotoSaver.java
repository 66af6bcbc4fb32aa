/*
 * Copies a photo, from a local path or a URL, into the app's external pictures directory,
 * returning false rather than throwing when the copy can't be made. savePhotosToAlbum runs
 * savePhoto over each local path.
 */
package cn.nordalix.bizcore.util;

import android.content.Context;

import java.util.List;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Saves a photo, a local file or one from the network, into the app's pictures. */
public class GalleryPhotoSaver {

    public static boolean savePhoto(Context context, String path, boolean fromNetwork) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Fails when external storage gives no directory, or when the directory is missing and
        // can't be created.
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return false;
        }
        // The file name is the text after the last '/'. A path ending in '/' gives an empty name,
        // so a timestamped .jpg name is used instead. A file of the same name in the directory is
        // overwritten.
        String name = path.substring(path.lastIndexOf('/') + 1);
        File dest = new File(dir, name.isEmpty() ? "photo_" + System.currentTimeMillis() + ".jpg" : name);
        // Both streams close on every path.
        try (InputStream in = fromNetwork ? new URL(path).openStream() : new FileInputStream(path);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            // Any I/O failure, while opening, reading or writing, becomes false.
            return false;
        }
    }

    /** Saves each local photo to the album; true when all were saved. */
    public static boolean savePhotosToAlbum(Context context, List<String> paths) {
        boolean saved = true;
        for (String path : paths) {
            // &= keeps going after a failure, so every path is tried. The result is false if any
            // copy failed, and true for an empty list.
            saved &= savePhoto(context, path, false);
        }
        return saved;
    }
}
