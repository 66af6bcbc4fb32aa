/*
 * Shows an issue's description logs in a RecyclerView. Each row, inflated from
 * building_item_desc_log, shows the sender name with the formatted creation time, the description
 * text, and a player strip for the log's audio URLs. The list passed to the constructor is used as
 * it is, so its size is the item count.
 */
package cn.nordalix.building.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.building.R;
import cn.nordalix.building.domain.biz.AudioInfo;
import cn.nordalix.building.domain.statistics.StatisticsDescLog;
import cn.nordalix.building.widget.MyMp3LinearLayout;
import cn.nordalix.util.common.CollectionUtils;
import cn.nordalix.util.common.DateUtils;

/** The log of an issue: who, when, what was said, and its audio clips to play. */
public class DescLogAdapter extends RecyclerView.Adapter<DescLogAdapter.Holder> {
    private final Context context;
    private final List<StatisticsDescLog> logs;

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    public DescLogAdapter(Context context, List<StatisticsDescLog> logs) {
        this.context = context;
        this.logs = logs;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.building_item_desc_log, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The log time is scaled by 1000 before formatting, so a stored 1700000000 reaches
        // DateUtils.formatDateTime as 1700000000000.
        StatisticsDescLog log = logs.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_log_title)).setText(
                log.getSender_name() + "  " + DateUtils.formatDateTime(log.getClient_create_at() * 1000));
        ((TextView) holder.itemView.findViewById(R.id.tv_log_desc)).setText(log.getDesc());
        MyMp3LinearLayout audios = holder.itemView.findViewById(R.id.linl_desc_mp3s);
        // A recycled row still holds the clips of an earlier log, so the strip is emptied first. A
        // log whose URL list is null or empty then just hides it.
        audios.removeAllViews();
        if (CollectionUtils.isEmpty(log.getAudio_url_list())) {
            audios.setVisibility(View.GONE);
            return;
        }
        List<AudioInfo> audioInfos = new ArrayList<>();
        // Each URL becomes an AudioInfo whose path is the URL itself, marked as synced.
        for (String url : log.getAudio_url_list()) {
            AudioInfo audio = new AudioInfo();
            audio.setPath(url);
            audio.setSync_flag(true);
            audioInfos.add(audio);
        }
        // The strip is read-only here: no delete control and no creation time.
        audios.setDeletable(false);
        audios.setShouldShowCreateTime(false);
        audios.setAudioInfoList(audioInfos);
        audios.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }
}
