package cn.nordalix.bizcore.service.file;

import android.content.Context;
import android.database.Cursor;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;

import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** Where the server keeps the app's local files: their addresses by local path. */
@Route(path = "/bizcore/file_resource_service")
public class FileResourceService implements IProvider {

    /** A local file and the server's address of it. */
    public static class FileResource {
        private final String url;

        FileResource(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    @Override
    public void init(Context context) {
    }

    /** Null for a file the server doesn't have. */
    public FileResource getFileResourceByPath(String path) {
        try (Cursor cursor = DatabaseManager.getInstance().getReadableDatabase().query("file_resource",
                new String[]{"url"}, "path = ?", new String[]{path}, null, null, null)) {
            return cursor.moveToFirst() ? new FileResource(cursor.getString(0)) : null;
        }
    }
}
