/*
 * Base for ListView adapters that inflate one layout for every row. getView inflates only when no
 * recycled view is given, and tags the new row with a ViewHolder. Subclasses supply the layout id
 * and fill the row in bindView through that holder. The adapter keeps its own copy of the data;
 * setData and clearData replace it whole and redraw.
 */
package cn.nordalix.bizbase.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over one layout, whose rows keep their views found once. */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected List<T> dataList = new ArrayList<>();

    /** The views of a row, found by id once. */
    public class ViewHolder {
        private final View itemView;
        /**
         * A null result is stored too, but get returns null for it again, so a missing id is
         * looked up on every call.
         */
        private final SparseArray<View> views = new SparseArray<>();

        ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }

    public BaseListAdapter(Context context, List<T> list) {
        this.context = context;
        // A null list leaves the adapter empty.
        if (list != null) {
            dataList.addAll(list);
        }
    }

    public abstract int getLayoutId();

    public abstract View bindView(int position, View view, ViewHolder holder);

    public List<T> getData() {
        // The live list, so edits to it show after notifyDataSetChanged.
        return dataList;
    }

    public void setData(List<T> list) {
        // A copy, so later changes to the caller's list leave the rows alone; a null list throws
        // here.
        dataList = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        // A new list rather than clear(), so a list handed out earlier by getData keeps its items.
        dataList = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            // Recycled views come from this adapter and carry this tag, which makes the cast below
            // hold.
            view.setTag(new ViewHolder(view));
        }
        // The view that bindView returns is what the list shows.
        return bindView(position, view, (ViewHolder) view.getTag());
    }
}
