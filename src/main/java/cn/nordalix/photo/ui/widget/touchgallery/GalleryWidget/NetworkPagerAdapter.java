/*
 * Shows each gallery page's photo by downloading it from the photo's path, read as a URL, each
 * time the parent adapter asks a page to load. The download and decoding run on an IO thread and
 * the bitmap is set on the main thread.
 */
package cn.nordalix.photo.ui.widget.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import callback.CloseCallback;
import cn.nordalix.bizbase.entity.PhotoInfo;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The pages of photos at server addresses, each fetched when its page is built. */
public class NetworkPagerAdapter extends GalleryPagerAdapter {

    public NetworkPagerAdapter(Context context, ArrayList<PhotoInfo> photoInfoList, CloseCallback closeCallback) {
        super(context, photoInfoList, closeCallback);
    }

    @Override
    protected void loadPhoto(PhotoInfo photoInfo, ImageView view) {
        // Any failure, network or decoding, clears the view on the main thread instead of leaving
        // an older bitmap.
        Single.fromCallable(() -> {
            // Try-with-resources closes the stream after decoding, whether decoding succeeds or
            // throws.
            try (InputStream in = new URL(photoInfo.getPath()).openStream()) {
                // decodeStream returns null for data it cannot decode, and a Single may not emit
                // null, so such a page goes down the error path.
                return BitmapFactory.decodeStream(in);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::setImageBitmap, error -> view.setImageBitmap(null));
    }
}
