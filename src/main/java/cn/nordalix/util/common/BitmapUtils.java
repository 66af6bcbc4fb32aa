/*
 * Android bitmap helpers that draw a text watermark, load a file rotated by a shared base angle,
 * and save a bitmap under a byte limit. Saving first compresses once at quality 90 to measure the
 * size. If that exceeds 1.5 times the limit, it shrinks the pixels with scaleBitmap, then
 * binary-searches the compression quality with binarySearchQuality. That search leaves the chosen
 * bytes in a shared in-memory stream, which is then written to disk before the file's earlier EXIF
 * data is restored. The public static baseRotation is state shared by every caller of
 * loadRotatedBitmap.
 */
package cn.nordalix.util.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapUtils {
    /**
     * Added to every rotationDelta in loadRotatedBitmap, so with the default 90 and a delta of 0
     * the image turns 90 degrees; reassigning it changes the rotation for all later calls.
     */
    public static int baseRotation = 90;

    /**
     * Returns a new ARGB_8888 bitmap of the same size and never recycles the input; a null input
     * gives null.
     */
    public static Bitmap addWatermark(Bitmap bitmap, String watermark) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (!TextUtils.isEmpty(watermark)) {
            TextPaint textPaint = new TextPaint();
            Typeface font = Typeface.create("宋体", Typeface.NORMAL);
            textPaint.setAntiAlias(true);
            textPaint.setColor(Color.WHITE);
            textPaint.setTypeface(font);
            textPaint.setTextSize(28.0f);
            // Wraps the text into lines, and the layout's total height sets how tall the dark band
            // is.
            StaticLayout layout = new StaticLayout(watermark, textPaint, width + 40, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            int watermarkHeight = layout.getHeight();
            float watermarkWidth = textPaint.measureText(watermark);
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#66000000"));
            // The band is 40 px wider than the single-line text width, leaving 20 px on each side
            // because the text is translated 20 px right; anything drawn below the bitmap's bottom
            // edge is clipped.
            canvas.drawRect(0.0f, height - watermarkHeight, watermarkWidth + 40, height + watermarkHeight, paint);
            // Moves the origin so the first text line starts at the band's top edge, since
            // StaticLayout always draws from (0, 0).
            canvas.translate(20, height - watermarkHeight);
            layout.draw(canvas);
            canvas.save();
            return result;
        }
        // With an empty or null watermark the result is only a plain copy of the input.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        canvas.save();
        return result;
    }

    /**
     * Appends three spaces and the current time to the minute, formatted in the default time zone;
     * a null watermark gives the text "null" before the spaces, through string concatenation.
     */
    public static String appendTimestamp(String watermark) {
        return watermark + "   " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(TimeUtils.currentTimeMillis()));
    }

    /**
     * Stretches src to fill the whole target rectangle, so the result keeps src's aspect ratio
     * only if the caller's target sizes keep it.
     */
    private static Bitmap scaleBitmap(Bitmap src, int targetWidth, int targetHeight) {
        Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Filtered, so downscaling is not nearest-pixel.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        canvas.drawBitmap(src, null, new Rect(0, 0, targetWidth, targetHeight), paint);
        return result;
    }

    /**
     * Binary-searches for the highest quality in [startQuality, 100] whose output fits maxBytes.
     * For example, with a start of 30 the first trial is 65; if 65 fits, the next trial is 83,
     * otherwise 47. If no trial fits, resultQuality stays at startQuality and the output may
     * exceed maxBytes. On return, out holds exactly the bytes for the returned quality, and the
     * caller writes those bytes.
     */
    private static int binarySearchQuality(Bitmap bitmap, Bitmap.CompressFormat format, int maxBytes, ByteArrayOutputStream out, int startQuality) {
        int resultQuality = startQuality;
        int left = startQuality;
        int right = 100;
        while (left <= right) {
            int mid = (left + right) / 2;
            out.reset();
            bitmap.compress(format, mid, out);
            if (out.size() <= maxBytes) {
                resultQuality = mid;
                left = mid + 1;
            } else {
                right = mid - 1;
            }
        }
        // The last trial may have been one that failed, so compressing again at the winning
        // quality is what makes out hold the bytes for that quality.
        out.reset();
        bitmap.compress(format, resultQuality, out);
        return resultQuality;
    }

    /**
     * The result of mkdirs is not checked, so if the directory cannot be made the failure only
     * shows up when the file is opened for writing.
     */
    private static void ensureParentDir(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * Maps only the three plain rotation orientations to degrees. A mirrored or transposed
     * orientation, or an unreadable file, gives 0.
     */
    public static int readExifRotation(String filePath) {
        int rotation = 0;
        try {
            int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation != ExifInterface.ORIENTATION_NORMAL) {
                if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotation = 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    rotation = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotation = 270;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Decodes the file once at full size only to learn its dimensions, then passes them to
     * ImageHelper.decodeBitmap and rotates that result by baseRotation + rotationDelta. Returns
     * null if the path is not a regular file or if either decode fails.
     */
    public static Bitmap loadRotatedBitmap(String filePath, int rotationDelta) {
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        Bitmap fullBitmap = BitmapFactory.decodeFile(filePath);
        // A file that is no image decodes to null.
        if (fullBitmap == null) {
            return null;
        }
        Bitmap scaled = ImageHelper.decodeBitmap(filePath, fullBitmap.getWidth(), fullBitmap.getHeight());
        if (scaled == null) {
            return null;
        }
        int rotation = baseRotation + rotationDelta;
        Bitmap rotated = ImageHelper.rotateBitmap(scaled, rotation);
        // rotateBitmap can hand back the same instance, so scaled is recycled only when it
        // differs, which keeps the returned bitmap usable.
        if (rotated != scaled) {
            ImageHelper.recycleBitmap(scaled);
        }
        // After the dimensions have been read, the full-size decode is not needed and is recycled.
        fullBitmap.recycle();
        return rotated;
    }

    public static boolean saveBitmap(Bitmap bitmap, String filePath, boolean webp) {
        // A 150 KB limit.
        return saveBitmapWithLimit(bitmap, filePath, webp, 150 * 1024);
    }

    /**
     * Compresses the bitmap to at most maxBytes when possible and overwrites filePath, keeping any
     * EXIF the old file had. Returns false for a null or recycled bitmap, for a non-positive
     * limit, or when any exception occurs. The caller's bitmap is never recycled here.
     */
    public static boolean saveBitmapWithLimit(Bitmap bitmap, String filePath, boolean webp, int maxBytes) {
        if (bitmap == null || bitmap.isRecycled() || maxBytes <= 0) {
            return false;
        }
        // EXIF must be read before the file is overwritten, because writing replaces its contents.
        androidx.exifinterface.media.ExifInterface oldExif = SavePhotoHelper.readExif(filePath);
        Bitmap.CompressFormat format = webp ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream memOut = new ByteArrayOutputStream();
        Bitmap tempScaleBitmap = null;
        try {
            // This quality-90 pass only measures the size; its bytes are discarded when the search
            // calls reset.
            bitmap.compress(format, 90, memOut);
            long originalSize = memOut.size();
            Bitmap bitmapToCompress = bitmap;
            // Byte size grows roughly with pixel area, so the linear scale is the square root of
            // the target ratio, aiming at 1.3 times the limit. For example, a limit of 153600 and
            // a measured 614400 give sqrt(0.325) ≈ 0.570, which turns 4000x3000 into 2280x1710.
            // The quality search then closes the remaining gap.
            if (originalSize > maxBytes * 1.5) {
                float scale = (float) Math.sqrt(maxBytes * 1.3f / originalSize);
                // Each side is at least 150 px, so when only one side hits that floor the aspect
                // ratio changes.
                int targetWidth = Math.max((int) (bitmap.getWidth() * scale), 150);
                int targetHeight = Math.max((int) (bitmap.getHeight() * scale), 150);
                tempScaleBitmap = scaleBitmap(bitmap, targetWidth, targetHeight);
                bitmapToCompress = tempScaleBitmap;
                Log.d("ImageSave", "触发物理缩放: scale=" + scale + " -> " + targetWidth + "x" + targetHeight);
            }
            // The quality floor is 30; if even that is too large, the file is still written above
            // the limit.
            int bestQuality = binarySearchQuality(bitmapToCompress, format, maxBytes, memOut, 30);
            Log.d("ImageSave", "最终大小: " + (memOut.size() / 1024) + " KB / 目标: " + (maxBytes / 1024) + " KB (Quality: " + bestQuality + ")");
            File dest = new File(filePath);
            ensureParentDir(dest);
            // Writes the bytes that binarySearchQuality left in memOut; nothing is compressed
            // again at this point.
            try (FileOutputStream fos = new FileOutputStream(dest)) {
                memOut.writeTo(fos);
                fos.flush();
            }
            // Restoring EXIF has to come after the write, because the compressed output carries no
            // EXIF from the source.
            if (oldExif != null) {
                SavePhotoHelper.restoreExif(filePath, oldExif);
            }
            return true;
        } catch (Exception e) {
            Log.e("ImageSave", "保存失败: " + e.getMessage());
            return false;
        } finally {
            try {
                memOut.close();
            } catch (IOException e2) {
            }
            if (tempScaleBitmap != null && !tempScaleBitmap.isRecycled()) {
                tempScaleBitmap.recycle();
            }
        }
    }
}
