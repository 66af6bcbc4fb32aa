/*
 * Builds a grid of 80 dp photo cells, plus a trailing add cell when the config is editable. Each
 * call to getView makes a new cell with click handlers: a tap reports the position, a long press
 * reveals that cell's delete button, and a delete removes the photo and rebuilds the grid.
 * activeView tracks which delete button is visible, so that only one shows at a time.
 */
package cn.nordalix.widget.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizbase.entity.PhotoInfo;
import cn.nordalix.util.common.ImageHelper;
import cn.nordalix.widget.R;

/**
 * Photos in a grid. An editable grid ends with an "add" cell; a long press on a photo shows its delete button (the
 * active view) until it is used or hidden.
 */
public class PhotoGridAdapter extends BaseAdapter {
    private final Context context;
    private final PhotoGridConfig config;
    /**
     * The adapter's own list, filled from the paths and changed only through addPhoto and delete.
     */
    private final List<PhotoInfo> photos = new ArrayList<>();
    private OnPhotoClickListener clickListener;
    private OnPhotoEditListener editListener;
    /**
     * The delete button shown right now, or null; a long press on another photo hides it first.
     */
    private View activeView;

    public interface OnPhotoClickListener {
        void onPhotoClick(PhotoGridAdapter adapter, int position);
    }

    public interface OnPhotoEditListener {
        void onAddPhoto(PhotoGridAdapter adapter);

        void onPhotoDeleted(PhotoGridAdapter adapter, int position);
    }

    public interface OnPhotoDownloadListener {
        void onDownloadSuccess(PhotoGridAdapter adapter, PhotoInfo photoInfo, File file);

        void onDownloadFailed(String url, Throwable e);
    }

    /**
     * Each path becomes a PhotoInfo that has only its path set.
     */
    public PhotoGridAdapter(Context context, List<String> paths, PhotoGridConfig config) {
        this.context = context;
        this.config = config;
        for (String path : paths) {
            PhotoInfo info = new PhotoInfo();
            info.setPath(path);
            photos.add(info);
        }
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        clickListener = listener;
    }

    public void setOnPhotoEditListener(OnPhotoEditListener listener) {
        editListener = listener;
    }

    public void addPhoto(PhotoInfo photo) {
        photos.add(photo);
        // Triggers a rebuild, which also shifts the add cell one place to the right.
        notifyDataSetChanged();
    }

    public ArrayList<String> getPhotoPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (PhotoInfo photo : photos) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    public List<PhotoInfo> getPhotoInfoList() {
        // Returns a copy, so callers can't change the grid's contents.
        return new ArrayList<>(photos);
    }

    public boolean isPhotoListEmpty() {
        return photos.isEmpty();
    }

    public View getActiveView() {
        return activeView;
    }

    public void hideActiveView() {
        if (activeView != null) {
            activeView.setVisibility(View.GONE);
            activeView = null;
        }
    }

    @Override
    public int getCount() {
        // With 3 photos, an editable grid has 4 cells: photos at 0 to 2 and the add cell at 3.
        return photos.size() + (config.isEditable() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so getItem returns null for it.
        return position < photos.size() ? photos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Cells are fixed at 80 dp, for example 240 px at density 3.0.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        // This position exists only when editable, since getCount adds the extra cell only then.
        if (position == photos.size()) {
            TextView add = new TextView(context);
            add.setText(R.string.widget_add_photo);
            add.setGravity(android.view.Gravity.CENTER);
            add.setBackgroundColor(0xFFE0E0E0);
            cell.addView(add, new FrameLayout.LayoutParams(size, size));
            cell.setOnClickListener(v -> {
                if (editListener != null) {
                    editListener.onAddPhoto(this);
                }
            });
            return cell;
        }
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Decodes the file at the cell's size, so that only a scaled bitmap is held.
        image.setImageBitmap(ImageHelper.decodeBitmap(photos.get(position).getPath(), size, size));
        cell.addView(image, new FrameLayout.LayoutParams(size, size));
        cell.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onPhotoClick(this, position);
            }
        });
        if (config.isEditable()) {
            final ImageView delete = new ImageView(context);
            delete.setImageResource(R.drawable.ic_delete);
            delete.setVisibility(View.GONE);
            // The delete button is a third of the cell (80 px in a 240 px cell) and sits at the
            // top end corner.
            cell.addView(delete, new FrameLayout.LayoutParams(size / 3, size / 3, android.view.Gravity.END));
            cell.setOnLongClickListener(v -> {
                // Hides the button of another cell before this one becomes the active view.
                hideActiveView();
                delete.setVisibility(View.VISIBLE);
                activeView = delete;
                return true;
            });
            // Clears activeView first, because the rebuild replaces this cell and its button.
            delete.setOnClickListener(v -> {
                activeView = null;
                photos.remove(position);
                notifyDataSetChanged();
                if (editListener != null) {
                    // The listener gets the removed photo's old position, by which time the list
                    // has already shrunk.
                    editListener.onPhotoDeleted(this, position);
                }
            });
        }
        return cell;
    }
}
