/*
 * Shows statistics issues in sections: a header row with a date, then content rows with an issue's
 * check-item path and area path. Paging runs through the library's LoadMoreModule. A data observer
 * records whether the module's last settled status was Fail. The listener installed by
 * setLoadMoreCallback then calls onRetry after a failure and onLoadMore otherwise. Until
 * setLoadMoreCallback is called, reaching the end of the list reaches no caller.
 */
package adapters;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import cn.nordalix.building.R;
import cn.nordalix.building.domain.statistics.StatisticsTaskIssueRepair;
import cn.nordalix.building.domain.statistics.StatisticsTaskIssueRepairSection;
import cn.nordalix.widget.adapter.SectionItemType;

/** Issues under their day's header; the end of the list asks for the next page. */
public class StatisticsIssueRepairAdapter extends BaseMultiItemQuickAdapter<StatisticsTaskIssueRepairSection, BaseViewHolder>
        implements LoadMoreModule {

    /** Asked for the next page, or, from the list's retry row, again for the page that failed. */
    public interface LoadMoreCallback {
        void onLoadMore();

        void onRetry();
    }

    /** Whether the load-more row shows a failed page. */
    private boolean failed;

    public StatisticsIssueRepairAdapter(Context context, List<StatisticsTaskIssueRepairSection> items) {
        super(items);
        // Each section item's type picks one of these two layouts.
        addItemType(SectionItemType.SectionType.getHeaderType(), R.layout.building_item_project_section_header);
        addItemType(SectionItemType.SectionType.getContentType(), R.layout.building_item_statistics_issue);
        // Every item-range change samples the load-more status again, so the flag follows the
        // load-more row as it is redrawn.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                LoadMoreStatus status = getLoadMoreModule().getLoadMoreStatus();
                // Loading is skipped so that a failure's flag survives while its retry runs: Fail
                // sets true, Loading leaves it, Complete sets false.
                if (status != LoadMoreStatus.Loading) {
                    failed = status == LoadMoreStatus.Fail;
                }
            }
        });
    }

    public void setLoadMoreCallback(LoadMoreCallback callback) {
        // The flag is read at each call, so one listener serves both first loads and retries.
        getLoadMoreModule().setOnLoadMoreListener(() -> {
            if (failed) {
                callback.onRetry();
            } else {
                callback.onLoadMore();
            }
        });
    }

    /** The issue of the row, or null for a header. */
    public StatisticsTaskIssueRepair getRepairItem(BaseQuickAdapter<?, ?> adapter, int position) {
        // Reads from the adapter passed in, which must hold StatisticsTaskIssueRepairSection
        // items, or the cast throws.
        return ((StatisticsTaskIssueRepairSection) adapter.getItem(position)).getIssue();
    }

    @Override
    protected void convert(BaseViewHolder holder, StatisticsTaskIssueRepairSection item) {
        // A section without an issue is drawn as a header showing its date.
        if (item.getIssue() == null) {
            holder.setText(R.id.tv_name, item.getDate());
        } else {
            holder.setText(R.id.tv_issue_check_item, item.getIssue().getCheck_item_path_name());
            holder.setText(R.id.tv_issue_area, item.getIssue().getArea_path_name());
        }
    }
}
