package cn.nordalix.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import cn.nordalix.bizbase.entity.PhotoInfo;
import cn.nordalix.bizbase.entity.TakePhotoConfig;
import cn.nordalix.bizbase.util.PathUtils;
import cn.nordalix.util.common.FileUtils;
import cn.nordalix.widget.gridview.NoScrollGridView;
import cn.nordalix.widget.photo.PhotoGridAdapter;
import cn.nordalix.widget.photo.PhotoGridConfig;

/** Taking photos with the camera and showing them in the gallery. */
public class PhotoHelper {
    public static final int REQUEST_TAKE_PHOTO = 102;

    /** Shows the photos, files or addresses, from the given one on. */
    public static void previewPhotos(Activity activity, boolean isUrl, int position, List<String> paths) {
        ARouter.getInstance().build("/photo/activity/photo_gallery")
                .withStringArrayList("PATH", new ArrayList<>(paths))
                .withInt("POSITION", position)
                .withBoolean("NEED_NETWORK", isUrl)
                .navigation(activity);
    }

    /** A new photo file in the folder. */
    public static String createPhotoPath(Context context, String dir) {
        return new File(dir, UUID.randomUUID() + ".jpg").getPath();
    }

    /** The folder for the photos the camera takes. */
    public static String getPhotoSavePath(Context context) {
        return PathUtils.getFileDir(context, "photo", 1, 1);
    }

    /** Asks the camera for a photo into a new file of the config's folder, with the config's extras. */
    public static void takePhoto(Activity activity, TakePhotoConfig config) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(createPhotoPath(activity, config.getSavePath()))));
        intent.putExtras(config.getBundle());
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /** Asks the camera for a photo into the path; the result comes back under REQUEST_TAKE_PHOTO. */
    public static void takePhoto(Activity activity, String path, String saveMode, boolean fromAlbum) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /** Adds the photo the camera wrote to the grid, with its md5; nothing when the camera wrote none. */
    public static void addTakenPhoto(Activity activity, String photoPath, String photoDir, PhotoGridAdapter adapter) {
        File file = new File(photoPath);
        if (!file.isFile()) {
            return;
        }
        PhotoInfo photo = new PhotoInfo();
        photo.setPath(photoPath);
        photo.setMd5(FileUtils.getMd5(file));
        adapter.addPhoto(photo);
    }

    /** An editable photo grid, four to a row, added to the layout; its add button runs onAddPhoto. */
    public static PhotoGridAdapter addEditablePhotoGrid(LinearLayout content, Runnable onAddPhoto) {
        PhotoGridConfig config = new PhotoGridConfig();
        config.setEditable(true);
        PhotoGridAdapter adapter = new PhotoGridAdapter(content.getContext(), Collections.<String>emptyList(), config);
        adapter.setOnPhotoEditListener(new PhotoGridAdapter.OnPhotoEditListener() {
            @Override
            public void onAddPhoto(PhotoGridAdapter adapter) {
                onAddPhoto.run();
            }

            @Override
            public void onPhotoDeleted(PhotoGridAdapter adapter, int position) {
            }
        });
        NoScrollGridView photoGrid = new NoScrollGridView(content.getContext(), null);
        photoGrid.setNumColumns(4);
        photoGrid.setAdapter(adapter);
        content.addView(photoGrid);
        return adapter;
    }
}
