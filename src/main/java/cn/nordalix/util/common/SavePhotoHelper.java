package cn.nordalix.util.common;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/** Keeps a photo's EXIF (place, time, camera) when the photo is written again. */
public class SavePhotoHelper {
    private static final String[] TAGS = {ExifInterface.TAG_DATETIME, ExifInterface.TAG_GPS_LATITUDE,
            ExifInterface.TAG_GPS_LATITUDE_REF, ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_ORIENTATION};

    /** The file's EXIF, or null when there is no such file or it can't be read. */
    public static ExifInterface readExif(String filePath) {
        if (!new File(filePath).isFile()) {
            return null;
        }
        try {
            return new ExifInterface(filePath);
        } catch (IOException e) {
            return null;
        }
    }

    /** The latitude and longitude in the photo's EXIF, or null when it has none. */
    public static double[] getLatLong(String filePath) {
        ExifInterface exif = readExif(filePath);
        return exif == null ? null : exif.getLatLong();
    }

    public static void restoreExif(String filePath, ExifInterface oldExif) throws IOException {
        ExifInterface exif = new ExifInterface(filePath);
        for (String tag : TAGS) {
            String value = oldExif.getAttribute(tag);
            if (value != null) {
                exif.setAttribute(tag, value);
            }
        }
        exif.saveAttributes();
    }
}
