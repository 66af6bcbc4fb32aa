/*
 * Shows each photo as a full-width image that keeps its proportions. A photo with a local path is
 * loaded from its file, and any other from its URL.
 */
package cn.nordalix.widget.photo;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.nordalix.bizbase.entity.PhotoInfo;
import cn.nordalix.bizbase.util.PhotoLoadHelper;

/** Photos in a list, from their files or, where there is none, from the server. */
public class BasePhotoAdapter2 extends RecyclerView.Adapter<BasePhotoAdapter2.Holder> {
    /**
     * Holds the caller's list itself, not a copy, so items added there appear once the adapter is
     * notified.
     */
    private final List<PhotoInfo> photos;

    /** Hears whether a photo fetched from the server was kept. */
    public interface SavePhotoListener {
        void onSaveSuccess(PhotoInfo photoInfo);

        void onSaveFailed(String url, Throwable e);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) {
            super(view);
        }
    }

    public BasePhotoAdapter2(PhotoConfig config, List<PhotoInfo> photos) {
        this.photos = photos;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // Keeps the image's aspect ratio when its bounds are fitted.
        image.setAdjustViewBounds(true);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PhotoInfo photo = photos.get(position);
        ImageView image = (ImageView) holder.itemView;
        // A non-null path is used even if a URL is also set.
        if (photo.getPath() != null) {
            PhotoLoadHelper.displayPhotoFile(image.getContext(), photo.getPath(), image);
        } else {
            PhotoLoadHelper.displayPhotoUrl(image.getContext(), photo.getUrl(), image);
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
}
