/*
 * Lets the user walk down a tree of areas one level at a time and reports each step to a listener.
 * setData loads the top level and resets the navigation state. Tapping a row calls enterArea,
 * which appends the node to the path, saves the list being left on a stack, and shows the node's
 * children; a node without children is recorded as the selected apartment and the list is emptied.
 * Tapping the path card goes back one level by dropping the last path node and restoring the saved
 * list. The listener receives false and an area id for each level change, and true for a leaf.
 */
package cn.nordalix.building.widget;

import android.content.Context;
import androidx.cardview.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordalix.bizbase.adapter.BaseListAdapter;
import cn.nordalix.bizcore.db.dataobject.common.Area;
import cn.nordalix.building.BuildingConstants;
import cn.nordalix.building.R;
import cn.nordalix.util.structure.SimpleTreeNode;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class IssueSortByApartmentLayout extends LinearLayout {
    private CardView pathRootView;
    private TextView pathView;
    private ListView areaListView;
    /**
     * Nodes entered so far, root first; after each enterArea and each back step its size equals
     * the depth of pathStack.
     */
    private LinkedList<SimpleTreeNode<Area>> currentNodes;
    /**
     * Lists shown before each entered level, so a pop gives back the rows that were on screen
     * before the most recent enterArea.
     */
    private Stack<List<SimpleTreeNode<Area>>> pathStack;
    private AreaListAdapter areaAdapter;
    private OnAreaSelectedListener listener;
    /**
     * Id of the most recently entered leaf; it starts as NO_AREA_ID, and neither setData nor a
     * back step resets it.
     */
    private long selectedApartmentId;

    public interface OnAreaSelectedListener {
        void onAreaSelected(boolean isApartment, Long areaId);
    }

    public IssueSortByApartmentLayout(Context context) {
        super(context);
        pathStack = new Stack<>();
        currentNodes = new LinkedList<>();
        selectedApartmentId = BuildingConstants.NO_AREA_ID;
        initViews();
    }

    public IssueSortByApartmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathStack = new Stack<>();
        currentNodes = new LinkedList<>();
        selectedApartmentId = BuildingConstants.NO_AREA_ID;
        initViews();
    }

    public IssueSortByApartmentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pathStack = new Stack<>();
        currentNodes = new LinkedList<>();
        selectedApartmentId = BuildingConstants.NO_AREA_ID;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.building_layout_issue_sort_by_apartment, this);
        pathRootView = findViewById(R.id.cv_current_area_path_root);
        pathView = findViewById(R.id.tv_current_area_path);
        areaListView = findViewById(R.id.lv_area);
        areaAdapter = new AreaListAdapter(getContext(), null);
        areaListView.setAdapter(areaAdapter);
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                SimpleTreeNode<Area> node = areaAdapter.getItem(position);
                enterArea(node);
            }
        });
        pathRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For path A/B/C, index is 2 and upIndex 1, so the listener is given B's id; with
                // only A in the path, upIndex is -1 and NO_AREA_ID is reported.
                int index = currentNodes.size() - 1;
                Long returnedAreaId = BuildingConstants.NO_AREA_ID;
                int upIndex = index - 1;
                if (upIndex >= 0) {
                    Area parentValue = currentNodes.get(upIndex).getValue();
                    returnedAreaId = parentValue.getId();
                }
                // The card is visible only while the path is non-empty, and pathStack then has the
                // same depth, so the removal and the pop below always happen together.
                if (!pathStack.isEmpty()) {
                    currentNodes.remove(index);
                }
                // The path text is redrawn before the list changes; when the last node has been
                // removed, the card is hidden.
                updatePathView();
                if (!pathStack.isEmpty()) {
                    List<SimpleTreeNode<Area>> children = pathStack.pop();
                    areaAdapter.setData(children);
                }
                if (listener != null) {
                    // A back step always reports false, even when it leaves a leaf.
                    listener.onAreaSelected(false, returnedAreaId);
                }
            }
        });
    }

    public void enterArea(SimpleTreeNode<Area> node) {
        currentNodes.add(node);
        updatePathView();
        // The list being left is saved even when the node is a leaf, so going back from a leaf
        // restores the rows it was picked from.
        pathStack.push(areaAdapter.getData());
        List<SimpleTreeNode<Area>> children = node.getChildren();
        // A node with children opens as a new level; a node without children is a leaf and is
        // treated as an apartment.
        if (!children.isEmpty()) {
            areaAdapter.setData(children);
            if (listener != null) {
                listener.onAreaSelected(false, node.getValue().getId());
            }
        } else {
            selectedApartmentId = node.getValue().getId();
            // After a leaf the list has no rows, so the path card is the only way back.
            areaAdapter.clearData();
            if (listener != null) {
                listener.onAreaSelected(true, node.getValue().getId());
            }
        }
    }

    public void updatePathView() {
        if (currentNodes.size() > 0) {
            pathRootView.setVisibility(VISIBLE);
            // The text is rebuilt from scratch: names are joined by '/', with the last segment in
            // the primary text colour and the earlier ones in the secondary colour. For nodes A
            // and B it appends "A", then "/B", and the slash takes the primary colour along with
            // B.
            pathView.setText("");
            for (int i = 0; i < currentNodes.size(); i++) {
                String p = currentNodes.get(i).getValue().getName();
                if (i != 0) {
                    p = "/" + p;
                }
                if (i == currentNodes.size() - 1) {
                    SpannableString ss = new SpannableString(p);
                    ss.setSpan(
                            new ForegroundColorSpan(
                                    getContext().getResources().getColor(R.color.theme_primary_text)), 0, ss.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    pathView.append(ss);
                } else {
                    SpannableString ss = new SpannableString(p);
                    ss.setSpan(
                            new ForegroundColorSpan(
                                    getContext().getResources().getColor(R.color.theme_secondary_text)), 0, ss.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    pathView.append(ss);
                }
            }
        } else {
            pathRootView.setVisibility(GONE);
        }
    }

    /**
     * Starts a new tree by emptying the stack and the path and hiding the card; the listener
     * passed here replaces any earlier one.
     */
    public void setData(ArrayList<SimpleTreeNode<Area>> data, OnAreaSelectedListener listener) {
        this.listener = listener;
        pathStack.clear();
        currentNodes.clear();
        areaAdapter.setData(data);
        pathRootView.setVisibility(GONE);
    }

    public long getSelectedApartmentId() {
        return selectedApartmentId;
    }

    private static class AreaListAdapter extends BaseListAdapter<SimpleTreeNode<Area>> {

        public AreaListAdapter(Context context, List<SimpleTreeNode<Area>> list) {
            super(context, list);
        }

        @Override
        public int getLayoutId() {
            return R.layout.building_item_cardview_area_list;
        }

        @Override
        public View bindView(int position, View view, BaseListAdapter<SimpleTreeNode<Area>>.ViewHolder holder) {
            TextView tvName = (TextView) holder.getView(R.id.tv_area_name);
            SimpleTreeNode<Area> node = getItem(position);
            tvName.setText(node.getValue().getName());
            return view;
        }

        @Override
        public List<SimpleTreeNode<Area>> getData() {
            return dataList;
        }
    }
}
