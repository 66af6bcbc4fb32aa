/*
 * Shows photos in ImageViews. A file is decoded through ImageHelper with 200 as both size
 * arguments. A url is first downloaded into the cache folder on a new thread, then shown on the
 * view's thread via post. If the download fails, a light grey placeholder is shown instead.
 * downloadPhoto streams the url into a temporary file and renames it to its md5, so the same
 * content always ends at one name.
 */
package cn.nordalix.bizbase.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import cn.nordalix.bizbase.entity.PhotoInfo;
import cn.nordalix.util.common.FileUtils;
import cn.nordalix.util.common.ImageHelper;

/** Shows photos from files, and fetches those the server keeps. */
public class PhotoLoadHelper {
    private static final int SIZE = 200;

    public static void displayPhotoFile(Context context, String path, ImageView imageView) {
        imageView.setImageBitmap(ImageHelper.decodeBitmap(path, SIZE, SIZE));
    }

    /** Fetches the photo into the cache on a background thread, then shows it. */
    public static void displayPhotoUrl(Context context, String url, ImageView imageView) {
        new Thread(() -> {
            try {
                PhotoInfo photo = downloadPhoto(context, url, context.getCacheDir().getPath());
                // Posted because the view may only be touched on its own thread, not on the
                // download thread.
                imageView.post(() -> displayPhotoFile(context, photo.getPath(), imageView));
            } catch (IllegalStateException e) {
                imageView.post(() -> displayDefaultPhoto(context, imageView));
            }
        }).start();
    }

    public static void displayDefaultPhoto(Context context, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
    }

    /** Fetches the photo into the folder, named by its md5; blocks, so call it off the main thread. */
    public static PhotoInfo downloadPhoto(Context context, String url, String dir) {
        // The nanoTime suffix keeps downloads running into the same folder at once from sharing a
        // temporary file.
        File temp = new File(dir, "download_" + System.nanoTime());
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            throw new IllegalStateException("can't fetch " + url, e);
        }
        // The name comes from the content, so fetching the same photo twice gives the same path.
        String md5 = FileUtils.getMd5(temp);
        File file = new File(dir, md5);
        temp.renameTo(file);
        PhotoInfo photo = new PhotoInfo();
        photo.setPath(file.getPath());
        photo.setMd5(md5);
        photo.setUrl(url);
        return photo;
    }
}
