/*
 * Gallery pages whose photos are decoded from local file paths, passing 1600 as both the width and
 * the height limit to ImageHelper.decodeBitmap.
 */
package cn.nordalix.photo.ui.widget.touchgallery.GalleryWidget;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;

import callback.CloseCallback;
import cn.nordalix.bizbase.entity.PhotoInfo;
import cn.nordalix.util.common.ImageHelper;

/** The pages of photos in local files. */
public class FilePagerAdapter extends GalleryPagerAdapter {
    private static final int MAX_SIDE = 1600;

    public FilePagerAdapter(Context context, ArrayList<PhotoInfo> photoInfoList, CloseCallback closeCallback) {
        super(context, photoInfoList, closeCallback);
    }

    @Override
    protected void loadPhoto(PhotoInfo photoInfo, ImageView view) {
        // Decoding happens on the thread that creates the page, as each page is instantiated.
        view.setImageBitmap(ImageHelper.decodeBitmap(photoInfo.getPath(), MAX_SIDE, MAX_SIDE));
    }
}
