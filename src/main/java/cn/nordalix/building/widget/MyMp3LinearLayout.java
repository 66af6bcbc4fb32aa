/*
 * Shows a vertical list of audio clips, one inflated row per clip, each with a play/stop button, a
 * progress bar and, depending on two flags, a delete button and a creation time. Rows are added
 * through setAudioInfoList or addAudioInfo. One AudioPlayManager serves every row, and rows are
 * told apart by path. The player reports back through the AudioManageEvent callbacks, which reset
 * every button to the play icon. Clips deleted here move from audioInfoList to deleteAudioList for
 * the caller to collect. setDeletable and setShouldShowCreateTime affect only rows built after
 * they are called.
 */
package cn.nordalix.building.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.building.R;
import cn.nordalix.building.domain.biz.AudioInfo;
import cn.nordalix.util.common.CollectionUtils;
import cn.nordalix.util.common.DateUtils;
import cn.nordalix.util.common.ToastUtils;

import com.nordalix.audiorecordsdk.core.AudioManageEvent;
import com.nordalix.audiorecordsdk.core.AudioPlayManager;
import com.nordalix.audiorecordsdk.util.AudioUtils;
import com.nordalix.audiorecordsdk.widget.SpringProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyMp3LinearLayout extends LinearLayout implements AudioManageEvent {
    private Context context;
    private AudioPlayManager audioPlayer;
    public static int defaultPosition = 0;
    private List<AudioInfo> audioInfoList;
    /**
     * Clips removed with the delete button, in the order they were deleted; nothing here clears
     * this list.
     */
    private List<AudioInfo> deleteAudioList = new ArrayList<>();
    private boolean deletable = true;
    private boolean shouldShowCreateTime = true;

    private PlayListener listener;

    public interface PlayListener {
        void onPlayStart();
    }


    public MyMp3LinearLayout(Context context) {
        super(context);
        init(context, null);
    }

    public MyMp3LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public MyMp3LinearLayout(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        setOrientation(LinearLayout.VERTICAL);

        // A single player is shared by all rows; each call passes the clip's path to pick the
        // clip.
        audioPlayer = new AudioPlayManager();
        audioPlayer.init(this.context);
    }


    private void addAudioItemView(final int position, final String path) {

        //引入布局
        final View view = LayoutInflater.from(context).inflate(R.layout.building_mp3_play_item, null);

        SpringProgressView progressview = view.findViewById(R.id.progressview);
        progressview.setBackgroundResource(R.drawable.round_line);

        if (shouldShowCreateTime) {
            TextView tvCreateTime = view.findViewById(R.id.tv_create_time);
            // The time is taken from the first entry with this path, so the clip must already be
            // in audioInfoList before its row is built; both callers set or add the list entry
            // first.
            AudioInfo audioInfo = findAudioInfo(path);
            if (audioInfo != null) {
                tvCreateTime.setText(audioInfo.getCreateTime() != null ? DateUtils.formatDateTime(audioInfo.getCreateTime()) : "");
            }
        }

        //播放／暂停
        ImageView playStatus = view.findViewById(R.id.iv_play_status);
        playStatus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button is reset to the play icon first, so afterwards at most the tapped
                // row shows the stop icon.
                onFinished();
                // If this path is already playing, the tap stops it; otherwise the listener is
                // told first and then the clip starts.
                if (audioPlayer.isPlaying(path)) {
                    //正在播放
                    v.setBackgroundResource(R.drawable.play);
                    audioPlayer.stop(path);
                } else {
                    if (listener != null) {
                        listener.onPlayStart();
                    }
                    audioPlayer.play(path);
                    v.setBackgroundResource(R.drawable.stop);
                }
            }
        });

        if (deletable) {
            ImageView deleteView = view.findViewById(R.id.iv_delete);
            deleteView.setVisibility(VISIBLE);
            deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioInfo audioInfo = findAudioInfo(path);
                    if (audioInfo != null) {
                        // A clip with sync_flag set is kept and a tip toast is shown instead; only
                        // clips without the flag can be removed.
                        if (audioInfo.isSync_flag()) {
                            String tipMessage = context.getString(R.string.audio_tip);
                            ToastUtils.show(context, tipMessage);
                        } else {
                            removeAudioItem(path);
                        }
                    }
                }
            });
        }

        progressview.setManageEvent(this);

        // The path is registered with the player together with this row's own progress bar;
        // removeAudioItem later drops it by path.
        audioPlayer.prepare(context, path, progressview);

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 10 is in pixels, not dp, as setMargins takes pixel values.
        params.setMargins(0, 10, 0, 0);

        addView(view, position, params);
    }

    public void setAudioInfoList(List<AudioInfo> list) {
        // A null or empty list changes nothing and leaves the earlier list and rows in place.
        if (!CollectionUtils.isEmpty(list)) {
            // The caller's list object is kept, so removals made by the delete button also take
            // entries out of the caller's list.
            this.audioInfoList = list;
            int position = 0;
            for (int i = 0; i < list.size(); i++) {
                String audioPath = list.get(i).getPath();
                // The first clip with an empty path, or with a local file that is missing or has
                // zero duration, ends the whole method, and later clips get no row; http paths
                // skip the file check. For paths [a.mp3, "", b.mp3], only a.mp3 gets a row.
                if (TextUtils.isEmpty(audioPath)) {
                    return;
                }
                if (!audioPath.startsWith("http")) {
                    File file = new File(audioPath);
                    if (!file.exists() || AudioUtils.getDuration(getContext(), audioPath) == 0) {
                        return;
                    }
                }

                addAudioItemView(position, audioPath);
                position++;
            }
        }
    }

    public void addAudioInfo(int position, AudioInfo audioInfo) {
        if (this.audioInfoList == null) {
            this.audioInfoList = new ArrayList<>();
        }
        String path = audioInfo.getPath();
        File file = new File(path);
        // A path whose file does not exist on disk gets neither a list entry nor a row; an http
        // path fails this check too.
        if (file.exists()) {
            // position must lie between 0 and the current size, because both List.add and addView
            // insert at that index.
            audioInfoList.add(position, audioInfo);
            addAudioItemView(position, path);
        }
    }

    //删除音频
    private void removeAudioItem(String audioPath) {
        for (int i = 0; i < audioInfoList.size(); i++) {
            AudioInfo audioInfo = audioInfoList.get(i);
            if (!audioInfo.getPath().equals(audioPath)) {
                continue;
            }
            // The list index is used as the child index, so the right row is removed only while
            // rows and list entries line up one to one.
            removeViewAt(i);
            audioInfoList.remove(i);
            audioPlayer.remove(audioPath);
            deleteAudioList.add(audioInfo);

            break;
        }
    }

    private AudioInfo findAudioInfo(String audioPath) {
        AudioInfo audioInfo = null;
        for (int i = 0; i < audioInfoList.size(); i++) {
            audioInfo = audioInfoList.get(i);
            if (audioInfo.getPath().equals(audioPath)) {
                return audioInfo;
            }
        }

        return null;
    }

    public List<AudioInfo> getAudioInfoList() {
        return audioInfoList;
    }

    public List<AudioInfo> getDeleteAudioList() {
        return deleteAudioList;
    }

    @Override
    public void onStatusChanged() {
        // Sets the play icon on every row; it runs for each player status change and before each
        // tap on a play button.
        int count = getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                ImageView playStatus = view.findViewById(R.id.iv_play_status);
                playStatus.setBackgroundResource(R.drawable.play);
            }
        }
    }

    @Override
    public void onFinished() {
        onStatusChanged();
    }

    /**
     * Playback time ticks are ignored.
     */
    @Override
    @Deprecated
    public void onTimeChanged(long count) {

    }

    public int getSize() {
        // Zero until a list has been set or a clip has been added.
        return audioInfoList == null ? 0 : audioInfoList.size();
    }


    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public void setShouldShowCreateTime(boolean shouldShowCreateTime) {
        this.shouldShowCreateTime = shouldShowCreateTime;
    }

    /**
     * Stops every clip in the player and turns every button back to play.
     */
    public void stopAllAudio() {
        this.audioPlayer.stopAll();
        this.onStatusChanged();
    }

    public void setListener(PlayListener listener) {
        this.listener = listener;
    }
}
