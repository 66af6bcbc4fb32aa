/*
 * A ViewPager adapter that builds one page per photo from a shared layout and lets subclasses put
 * the image in. Under the image it writes the photo's address, with a high-quality note when the
 * photo or a high-quality copy of it exists. Each page view is itself the adapter's key object: it
 * is added to the container on create and removed on destroy. A tap on a page calls the close
 * callback. The adapter follows the current page through setPrimaryItem and tells the listener
 * only when the position changes.
 */
package cn.nordalix.photo.ui.widget.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import callback.CloseCallback;
import cn.nordalix.bizbase.entity.PhotoInfo;
import cn.nordalix.photo.R;

/** A page for each photo: the photo, and below it its address and quality; a tap closes. */
public abstract class GalleryPagerAdapter extends PagerAdapter {
    protected final Context context;
    private final List<PhotoInfo> photoInfoList;
    private final CloseCallback closeCallback;
    private OnPageSelectedListener listener;
    /**
     * -1 means no page has become current yet, so the first setPrimaryItem always notifies.
     */
    private int currentPosition = -1;

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    protected GalleryPagerAdapter(Context context, List<PhotoInfo> photoInfoList, CloseCallback closeCallback) {
        this.context = context;
        this.photoInfoList = photoInfoList;
        this.closeCallback = closeCallback;
    }

    /** Shows the photo in the view. */
    protected abstract void loadPhoto(PhotoInfo photoInfo, ImageView view);

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the list given to the constructor, not a copy.
     */
    public List<PhotoInfo> getPhotoInfoList() {
        return photoInfoList;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public int getCount() {
        return photoInfoList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent, then added below with explicit full-size parameters.
        View page = View.inflate(context, R.layout.photo_item_gallery_page, null);
        PhotoInfo photoInfo = photoInfoList.get(position);
        loadPhoto(photoInfo, page.findViewById(R.id.iv_photo));
        TextView info = page.findViewById(R.id.tv_photo_info);
        // A null address shows as empty text.
        String address = photoInfo.getAddress() == null ? "" : photoInfo.getAddress();
        // Either flag picks the high-quality string with the address formatted into it; for
        // example, a high-quality photo without an address shows that string with an empty
        // address.
        info.setText(photoInfo.isHighQuality() || photoInfo.isExistHighQualityEdition()
                ? context.getString(R.string.photo_high_quality, address) : address);
        page.setOnClickListener(v -> closeCallback.onClose());
        container.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Pages are built again when the photos' details change. */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all current pages, so
        // their images and text are built again.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // setPrimaryItem runs on many layout passes for the same page, and this check turns that
        // into one notification per change of position.
        if (position != currentPosition) {
            currentPosition = position;
            if (listener != null) {
                listener.onPageSelected(position);
            }
        }
    }
}
