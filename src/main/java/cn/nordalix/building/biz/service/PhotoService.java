package cn.nordalix.building.biz.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.nordalix.bizbase.BizBaseApplication;
import cn.nordalix.bizbase.entity.PhotoInfo;
import cn.nordalix.bizbase.login.LoginInfo;
import cn.nordalix.bizcore.db.dataobject.common.FileResource;
import cn.nordalix.bizcore.db.manager.DatabaseManager;
import cn.nordalix.bizcore.db.util.IdListUtils;
import cn.nordalix.bizcore.sync.api.CoreSyncApi;
import io.reactivex.schedulers.Schedulers;

/** The local files of photos, audio and plans, known by md5 (table file_resource). */
public class PhotoService {
    private static final PhotoService instance = new PhotoService();

    public static PhotoService getInstance() {
        return instance;
    }

    /** Keeps each photo's file and md5; a photo with only an address adds it to the file of that md5. */
    public void savePhotoInfos(List<PhotoInfo> photoInfos) {
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
        for (PhotoInfo info : photoInfos) {
            ContentValues row = new ContentValues();
            row.put("md5", info.getMd5());
            row.put("url", info.getUrl());
            if (info.getPath() != null) {
                row.put("path", info.getPath());
                db.replace("file_resource", null, row);
            } else if (info.getUrl() != null) {
                db.update("file_resource", row, "md5 = ?", new String[]{info.getMd5()});
            }
        }
    }

    public FileResource getFileResource(String md5) {
        try (Cursor cursor = DatabaseManager.getInstance().getReadableDatabase().query("file_resource",
                new String[]{"path", "md5", "url"}, "md5 = ?", new String[]{md5}, null, null, null)) {
            return cursor.moveToFirst() ? new FileResource(cursor.getString(0), cursor.getString(1),
                    cursor.getString(2)) : null;
        }
    }

    /** Whether the file of the md5 is on this device. */
    public boolean hasFile(String md5) {
        FileResource resource = getFileResource(md5);
        return resource != null && resource.getPath() != null && new File(resource.getPath()).exists();
    }

    /** The server's first address of the file of the md5; blocks, so call it off the main thread. */
    public String getFileUrl(String md5) {
        List<String> urls = CoreSyncApi.getInstance().getFileUrls(LoginInfo.getInstance().getToken(),
                Collections.singletonList(md5), true, Schedulers.trampoline()).blockingFirst().get(md5);
        if (urls == null || urls.isEmpty()) {
            throw new IllegalStateException("no address of " + md5);
        }
        return urls.get(0);
    }

    /** The local file of the md5; a plan drawing not registered here lies in the drawing folder. */
    public String getFilePath(String md5) {
        FileResource resource = getFileResource(md5);
        return resource != null ? resource.getPath()
                : new File(new File(BizBaseApplication.getAppContext().getFilesDir(), "drawing"), md5).getPath();
    }

    /** The photos of a comma-separated md5 list that are known here. */
    public List<PhotoInfo> getPhotoInfos(String md5List) {
        List<PhotoInfo> photos = new ArrayList<>();
        for (String md5 : IdListUtils.parseIds(md5List)) {
            FileResource resource = getFileResource(md5);
            if (resource != null) {
                PhotoInfo info = new PhotoInfo();
                info.setPath(resource.getPath());
                info.setMd5(md5);
                info.setUrl(resource.getUrl());
                photos.add(info);
            }
        }
        return photos;
    }
}
