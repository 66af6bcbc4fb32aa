/*
 * Shows an issue's log entries, each row with its time, description, photos and audio clips, all
 * keyed by MD5 lists that IdListUtils parses. Photos already on the device appear at once. Each
 * missing photo is fetched on its own background thread and added to the row's grid on the main
 * thread, and the download listener, if set, is told of success or failure. A clip is shown only
 * when a local file resource exists for its MD5. Photo taps and audio playback go to listeners set
 * after construction.
 */
package cn.nordalix.building.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizbase.entity.PhotoInfo;
import cn.nordalix.bizbase.util.PhotoLoadHelper;
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueLog;
import cn.nordalix.bizcore.db.dataobject.common.FileResource;
import cn.nordalix.bizcore.db.util.IdListUtils;
import cn.nordalix.building.R;
import cn.nordalix.building.biz.service.PhotoService;
import cn.nordalix.building.domain.biz.AudioInfo;
import cn.nordalix.building.widget.MyMp3LinearLayout;
import cn.nordalix.util.common.DateUtils;
import cn.nordalix.widget.gridview.NoScrollGridView;
import cn.nordalix.widget.photo.PhotoGridAdapter;
import cn.nordalix.widget.photo.PhotoGridConfig;

/** The steps of an issue: time, description, photos and description audio of each. */
public class IssueLogAdapter extends RecyclerView.Adapter<IssueLogAdapter.Holder> {
    private final Context context;
    private final List<BuildingIssueLog> logs;
    /**
     * Moves download results back to the main thread, where the grid adapter and the listeners are
     * touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * playListener is read at bind time, so it reaches only rows bound after it is set. The photo
     * click and download listeners are read when their events fire.
     */
    private MyMp3LinearLayout.PlayListener playListener;
    private OnLogPhotoClickListener photoClickListener;
    private PhotoGridAdapter.OnPhotoDownloadListener photoDownloadListener;

    public interface OnLogPhotoClickListener {
        void onLogPhotoClick(BuildingIssueLog log, PhotoGridAdapter adapter, int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    public IssueLogAdapter(Context context, List<BuildingIssueLog> logs) {
        this.context = context;
        this.logs = logs;
    }

    public void setPlayListener(MyMp3LinearLayout.PlayListener playListener) {
        this.playListener = playListener;
    }

    public void setOnLogPhotoClickListener(OnLogPhotoClickListener listener) {
        this.photoClickListener = listener;
    }

    /** Told of the log photos fetched from the server. */
    public void setPhotoDownloadListener(PhotoGridAdapter.OnPhotoDownloadListener listener) {
        this.photoDownloadListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.building_item_issue_log, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final BuildingIssueLog log = logs.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_log_time)).setText(DateUtils.formatDateTime(log.getClient_create_at()));
        ((TextView) view.findViewById(R.id.tv_log_desc)).setText(log.getDesc());
        List<String> paths = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        // Each MD5 is either resolved now to a local path or queued for download below.
        for (String md5 : IdListUtils.parseIds(log.getAttachment_md5_list())) {
            if (PhotoService.getInstance().hasFile(md5)) {
                paths.add(PhotoService.getInstance().getFileResource(md5).getPath());
            } else {
                missing.add(md5);
            }
        }
        // A new grid adapter on every bind; each download keeps the adapter it was started for and
        // adds its photo there.
        PhotoGridAdapter photoAdapter = new PhotoGridAdapter(context, paths, new PhotoGridConfig());
        for (String md5 : missing) {
            downloadPhoto(photoAdapter, md5);
        }
        // The log is captured so a click reports which entry the photo belongs to; without a
        // listener nothing happens.
        photoAdapter.setOnPhotoClickListener((adapter, index) -> {
            if (photoClickListener != null) {
                photoClickListener.onLogPhotoClick(log, adapter, index);
            }
        });
        ((NoScrollGridView) view.findViewById(R.id.gv_log_photo)).setAdapter(photoAdapter);
        List<AudioInfo> audios = new ArrayList<>();
        // Audio is not downloaded: an MD5 with no local file resource is dropped.
        for (String md5 : IdListUtils.parseIds(log.getAudio_md5_list())) {
            FileResource resource = PhotoService.getInstance().getFileResource(md5);
            if (resource != null) {
                AudioInfo audio = new AudioInfo();
                audio.setPath(resource.getPath());
                audio.setMd5(md5);
                audio.setSync_flag(true);
                audios.add(audio);
            }
        }
        MyMp3LinearLayout audioLayout = view.findViewById(R.id.linl_desc_mp3s);
        audioLayout.setAudioInfoList(audios);
        audioLayout.setListener(playListener);
        // The strip is hidden when no clip resolved.
        audioLayout.setVisibility(audios.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Fetches a photo of the row that is not on this device, adds it to the row and tells the listener. */
    private void downloadPhoto(PhotoGridAdapter photoAdapter, String md5) {
        // Runs off the main thread, one thread per missing photo.
        new Thread(() -> {
            // Declared outside the try so a failure can report the URL; it stays null when
            // getFileUrl itself throws.
            String url = null;
            try {
                url = PhotoService.getInstance().getFileUrl(md5);
                PhotoInfo photo = PhotoLoadHelper.downloadPhoto(context, url, context.getCacheDir().getPath());
                photo.setMd5(md5);
                File file = new File(photo.getPath());
                // The grid and the listener are updated on the main thread.
                mainHandler.post(() -> {
                    photoAdapter.addPhoto(photo);
                    if (photoDownloadListener != null) {
                        photoDownloadListener.onDownloadSuccess(photoAdapter, photo, file);
                    }
                });
            } catch (RuntimeException e) {
                // Copied into an effectively final local so the posted lambda can capture it.
                String failedUrl = url;
                mainHandler.post(() -> {
                    if (photoDownloadListener != null) {
                        photoDownloadListener.onDownloadFailed(failedUrl, e);
                    }
                });
            }
        }).start();
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }
}
