/*
 * Provides an MD5 hash of a file's content, an existence check that accepts null, and a copy that
 * creates the target's folder and overwrites any existing target.
 */
package cn.nordalix.util.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

    /** The file's md5 in 32 lowercase hex digits, or null when it can't be read. */
    public static String getMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            // The loop ends at end of stream, where read returns -1.
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            // Sign 1 makes the digest read as a positive number, and %032x pads leading zeros so a
            // hash starting with zero bits still has 32 digits.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Copies the file, making the target's folder; false when it fails. */
    public static boolean copyFile(String source, String target) {
        try {
            File targetFile = new File(target);
            targetFile.getParentFile().mkdirs();
            // REPLACE_EXISTING makes an existing target get overwritten instead of failing the
            // copy.
            java.nio.file.Files.copy(new File(source).toPath(), targetFile.toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
