package cn.nordalix.bizbase.util;

import android.content.Context;

import java.io.File;

/** The app's folders for a module's files: type 1 photos, 2 audio; sub 0 descriptions, 1 others. */
public class PathUtils {

    public static String getFileDir(Context context, String module, int type, int sub) {
        File dir = new File(context.getFilesDir(), module + "/" + type + "/" + sub);
        dir.mkdirs();
        return dir.getPath();
    }
}
