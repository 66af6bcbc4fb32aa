/*
 * Shows media thumbnails as square, center-cropped images that are sized in pixels from the dp
 * value in MediaConfig.
 */
package cn.nordalix.widget.media;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.nordalix.bizbase.entity.MediaInfo;
import cn.nordalix.bizbase.util.PhotoLoadHelper;

/** Media thumbnails of the configured size, from their files or from the server. */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.Holder> {
    private final MediaConfig config;
    /**
     * The caller's list is kept without copying, so later changes show once the adapter is
     * notified.
     */
    private final List<MediaInfo> media;

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) {
            super(view);
        }
    }

    public MediaAdapter(MediaConfig config, List<MediaInfo> media) {
        this.config = config;
        this.media = media;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts dp to pixels, for example 80 dp at density 2.0 gives 160 px; the cast truncates
        // fractions.
        int size = (int) (config.getImageSize() * parent.getResources().getDisplayMetrics().density);
        ImageView image = new ImageView(parent.getContext());
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MediaInfo info = media.get(position);
        ImageView image = (ImageView) holder.itemView;
        // A local path wins; the URL is used only when the path is null.
        if (info.getPath() != null) {
            PhotoLoadHelper.displayPhotoFile(image.getContext(), info.getPath(), image);
        } else {
            PhotoLoadHelper.displayPhotoUrl(image.getContext(), info.getUrl(), image);
        }
    }

    @Override
    public int getItemCount() {
        return media.size();
    }
}
