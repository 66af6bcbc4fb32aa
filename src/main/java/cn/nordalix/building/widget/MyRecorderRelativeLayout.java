/*
 * Records one audio clip at a time with a start/stop button, a wave view and a timer, then renames
 * the finished file after its MD5 digest. A recording starts from the button or from
 * startRecording, using fileNamePrefix followed by the current time in milliseconds as the file
 * name. AudioRecordManager reports back through the AudioManageEvent callbacks. onTimeChanged ends
 * the take at 60 seconds, and onFinished, unless the take was deleted, renames the file and hands
 * its AudioInfo to the listener. The deleted flag is what separates a discarded take from a saved
 * one. release frees the recorder.
 */
package cn.nordalix.building.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordalix.building.R;
import cn.nordalix.building.domain.biz.AudioInfo;
import cn.nordalix.util.common.FileUtils;
import cn.nordalix.util.log.Logger;

import com.nordalix.audiorecordsdk.core.AudioManageEvent;
import com.nordalix.audiorecordsdk.core.AudioRecordManager;
import com.nordalix.audiorecordsdk.widget.AudioWaveView;

import java.io.File;

public class MyRecorderRelativeLayout extends RelativeLayout implements AudioManageEvent {
    private Context context;
    private View rootView;
    private ImageView playStatus;

    private AudioRecordManager recorder;
    private TextView timerView;

    /**
     * Describes the current take: it is replaced at each start, gets the MD5 and path after a
     * successful rename, and becomes null if the rename fails.
     */
    private AudioInfo audioInfo = new AudioInfo();
    private String fileName;
    private String fileNamePrefix;

    /**
     * Set when the take is deleted, so onFinished neither renames nor reports it; each start, and
     * each stop from the button, clears it.
     */
    private boolean deleted = false;
    private RecorderListener listener;

    public interface RecorderListener {
        void onRecordSaved(AudioInfo audioInfo);

        void onDeleted();
    }

    public MyRecorderRelativeLayout(Context context) {
        super(context);
        init(context, null);
    }

    public MyRecorderRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public MyRecorderRelativeLayout(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        recorder = new AudioRecordManager();
        initViews();
    }

    private void initViews() {

        // Inflated without a parent and attached as a child at the end of initViews.
        rootView = LayoutInflater.from(context).inflate(R.layout.building_my_recoder_relative_layout, null);

        //播放／暂停音频
        playStatus = rootView.findViewById(R.id.iv_play_status);
        playStatus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button stops a running recording or starts a new take.
                if (recorder.isRecording()) {
                    deleted = false;
                    recorder.stopRecording();
                } else {
                    long createTime = System.currentTimeMillis();
                    audioInfo = new AudioInfo();
                    audioInfo.setCreateTime(createTime);
                    // renameRecordFile looks for the file under exactly this name and puts the
                    // renamed file in the same folder.
                    fileName = fileNamePrefix + createTime;
                    deleted = false;
                    recorder.startRecording(fileName);
                }
            }
        });

        //删除
        rootView.findViewById(R.id.iv_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleted = true;
                deleteRecording();
                if (listener != null) {
                    listener.onDeleted();
                }
            }
        });

        timerView = rootView.findViewById(R.id.tv_timer);

        AudioWaveView audioWaveView = rootView.findViewById(R.id.audioWave);

        recorder.setAudioWaveView(audioWaveView);
        recorder.init(context);
        recorder.setManageEvent(this);

        addView(rootView);
    }


    public void startRecording() {
        // Does nothing while a recording runs or before a prefix has been set.
        if (!recorder.isRecording() && fileNamePrefix != null) {
            long createTime = System.currentTimeMillis();
            audioInfo = new AudioInfo();
            audioInfo.setCreateTime(createTime);
            fileName = fileNamePrefix + createTime;
            recorder.startRecording(fileName);
            deleted = false;
        }
    }


    private void renameRecordFile() {
        // With prefix /a/rec_ and time 12345, the file /a/rec_12345 is renamed to its MD5 digest
        // inside /a.
        File file = new File(fileName);
        // If no file exists under that name, audioInfo keeps only its creation time and gets no
        // path or MD5.
        if (file.exists()) {
            String md5 = FileUtils.getMd5(file);
            fileName = file.getParent() + File.separator + md5;
            File dest = new File(fileName);
            if (file.renameTo(dest)) {
                file.delete();
                audioInfo.setMd5(md5);
                audioInfo.setPath(fileName);
            } else {
                Logger.error("重命名失败");
                // After a failed rename, onFinished hands null to the listener.
                audioInfo = null;
            }
        }
    }

    public void deleteRecording() {
        deleted = true;
        // The flag is set before the recorder deletes, so a finish callback for this take is
        // skipped.
        recorder.deleteRecording(fileName);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileNamePrefix(String fileNamePrefix) {
        this.fileNamePrefix = fileNamePrefix;
    }

    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStatusChanged() {
        if (recorder.isRecording()) {
            playStatus.setBackgroundResource(R.drawable.stop);
        } else {
            playStatus.setBackgroundResource(R.drawable.play);
        }

    }

    @Override
    public void onFinished() {
        // Only a take that was not deleted is renamed and reported.
        if (!deleted) {
            renameRecordFile();
            if (listener != null) {
                // onDeleted is called right before onRecordSaved on every save, not only when a
                // take is deleted.
                listener.onDeleted();
                listener.onRecordSaved(audioInfo);
            }
        }
    }

    @Override
    public void onTimeChanged(long time) {
        // At 60000 ms or more, the timer shows the limit and the recording is finished.
        if (time >= 60000) {
            onStatusChanged();
            timerView.setText("60:00");
            recorder.finishRecording();
        } else {
            StringBuffer timeText = new StringBuffer("");
            int seconds = (int) (time / 1000);
            // Whole seconds, then hundredths of a second, as the "60:00" at the limit; each part is
            // zero-padded to two digits, so 5070 ms shows as "05:07".
            if (seconds < 10) {
                timeText.append("0" + seconds + ":");
            } else {
                timeText.append(seconds + ":");
            }
            // For 12345 ms, 345 ms remain after the whole seconds, which gives 34 hundredths, so
            // the text reads "12:34".
            int hundredths = (int) (time % 1000 / 10);
            if (hundredths < 10) {
                timeText.append("0" + hundredths);
            } else {
                timeText.append(hundredths);
            }
            timerView.setText(timeText);
        }

    }

    public void release() {
        if (recorder != null) {
            recorder.release();
        }
    }

}
