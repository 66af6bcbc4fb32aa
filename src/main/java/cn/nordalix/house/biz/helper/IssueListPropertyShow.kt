/*
 * Fills the views of issue list rows: each function takes an issue field or a list plus a target
 * view, then sets text or an adapter, or hides the view when there is nothing to show. Dates are
 * shown relative to TimeHelper's clock. A photo comes from a local file, a download or a
 * placeholder. Only the first item of a media or photo list is bound. Downloads run on an IO
 * thread and report back on the main thread to the optional save listener.
 */
package cn.nordalix.house.biz.helper

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.nordalix.bizbase.entity.MediaInfo
import cn.nordalix.bizbase.entity.PhotoInfo
import cn.nordalix.bizbase.util.PhotoLoadHelper
import cn.nordalix.bizcore.db.dataobject.house.HouseIssue
import cn.nordalix.bizbase.BizBaseApplication
import cn.nordalix.bizcore.time.TimeHelper
import cn.nordalix.bizcore.service.base.category.CategoryBaseService
import cn.nordalix.house.R
import cn.nordalix.util.common.CollectionUtils
import cn.nordalix.util.common.FileUtils
import cn.nordalix.util.common.TimeUtils
import cn.nordalix.widget.TextViewHelper
import cn.nordalix.widget.media.MediaAdapter
import cn.nordalix.widget.media.MediaConfig
import cn.nordalix.widget.photo.BasePhotoAdapter2
import cn.nordalix.widget.photo.PhotoConfig
import cn.nordalix.building.biz.manager.CheckItemManager
import housemanager.IssueManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date

object IssueListPropertyShow {

    /**
     * Compares against TimeHelper's current time. A date on the same day gives the today string,
     * one on the previous calendar day gives the yesterday string, and anything else goes to
     * TimeUtils' formatted date.
     */
    fun formatDate(date: Date): String {
        return if (TimeUtils.isSameDay(Date(TimeHelper.getCurrentTime()), date)) {
            BizBaseApplication.appContext!!.getString(R.string.today)
        } else {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = TimeHelper.getCurrentTime()
            // Subtracting a calendar day rolls over months and years, e.g. a current time on March
            // 1 is checked against the last day of February.
            calendar.add(Calendar.DATE, -1)
            if (TimeUtils.isSameDay(calendar.time, date)) {
                BizBaseApplication.appContext!!.getString(R.string.yesterday)
            } else {
                TimeUtils.formatDate(date)
            }
        }
    }

    /**
     * Tries an existing local file first, then the URL, then the default image. The listener is
     * used only when the URL is downloaded to a save path.
     */
    fun showPhoto(context: Context, photoInfo: PhotoInfo, imageView: ImageView,
                  savePhotoListener: BasePhotoAdapter2.SavePhotoListener? = null) {
        val photoConfig = PhotoConfig()
        if (FileUtils.exists(photoInfo.path)) {
            PhotoLoadHelper.displayPhotoFile(context, photoInfo.path, imageView)
        } else if (!TextUtils.isEmpty(photoInfo.url)) {
            // A fresh PhotoConfig is checked, so whether the URL is saved to disk or shown
            // directly depends on that config's default save path.
            if (!TextUtils.isEmpty(photoConfig.getSavePath())) {
                loadPhotoAsFile(context, photoInfo.url, photoConfig.getSavePath(), imageView, savePhotoListener)
            } else {
                PhotoLoadHelper.displayPhotoUrl(context, photoInfo.url, imageView)
            }
        } else {
            PhotoLoadHelper.displayDefaultPhoto(context, imageView)
        }
    }

    private fun loadPhotoAsFile(context: Context, url: String, path: String, imageView: ImageView,
                                savePhotoListener: BasePhotoAdapter2.SavePhotoListener?) {
        // Errors thrown by the download inside create reach the error callback. That callback
        // shows the default image and passes the URL and the cause to the listener.
        Observable.create<PhotoInfo> {
            fetchPhotoFile(context, url, path, it)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            PhotoLoadHelper.displayPhotoFile(context, it.path, imageView)
            savePhotoListener?.onSaveSuccess(it)
        }, {
            PhotoLoadHelper.displayDefaultPhoto(context, imageView)
            savePhotoListener?.onSaveFailed(url, it)
        })
    }

    private fun fetchPhotoFile(context: Context, url: String, path: String,
                               emitter: ObservableEmitter<PhotoInfo>) {
        val photoInfo = PhotoLoadHelper.downloadPhoto(context, url, path)
        emitter.onNext(photoInfo)
    }

    fun showCategoryText(issue: HouseIssue, textView: TextView, categoryBaseService: CategoryBaseService) {
        var categoryName: String
        // An empty key or the value -1 means the issue has no check item, so the name falls back
        // to the category lookup.
        if (TextUtils.isEmpty(issue.check_item_key) || issue.check_item_key == "-1") {
            categoryName = categoryBaseService.getCategoryName(issue.category_key)
        }else {
            categoryName = CheckItemManager.getInstance().getCheckItemName(issue.check_item_key)
        }
        TextViewHelper.showText(textView, categoryName)
    }

    fun showIssueContent(issue: HouseIssue, textView: TextView) {
        if (!TextUtils.isEmpty(issue.content)) {
            textView.text = issue.content
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
    }

    /**
     * Wraps the string in a throwaway HouseIssue so it follows the same rule: non-empty text is
     * shown and empty text hides the view.
     */
    fun showContent(content: String, textView: TextView) {
        val issue = HouseIssue()
        issue.content = content
        showIssueContent(issue, textView)
    }

    fun showMediaList(context: Context, recyclerView: RecyclerView, mediaInfoList: MutableList<MediaInfo>) {
        if (!CollectionUtils.isEmpty(mediaInfoList)) {
            // Only the first item is bound. A list of three becomes subList(0, 1), a view backed
            // by the caller's list, and is shown in a one-column grid at image size 70.
            val mList = if (mediaInfoList.size > 1) mediaInfoList.subList(0, 1) else mediaInfoList
            recyclerView.layoutManager = GridLayoutManager(context, 1)
            val mediaConfig = MediaConfig()
            mediaConfig.setImageSize(70)
            recyclerView.adapter = MediaAdapter(mediaConfig, mList)
            recyclerView.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.GONE
        }
    }

    fun showPhotoList(context: Context, recyclerView: RecyclerView, photoInfoList: MutableList<PhotoInfo>) {
        if (!CollectionUtils.isEmpty(photoInfoList)) {
            // Same one-item limit as showMediaList, using default photo settings.
            val mList = if (photoInfoList.size > 1) photoInfoList.subList(0, 1) else photoInfoList
            recyclerView.layoutManager = GridLayoutManager(context, 1)
            val photoConfig = PhotoConfig()
            recyclerView.adapter = BasePhotoAdapter2(photoConfig, mList)
            recyclerView.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.GONE
        }
    }

    fun showOverdueDays(context: Context, issue: HouseIssue, textView: TextView) {
        // Only a positive count is shown, e.g. 3 gives the exceed string followed by the day2
        // string formatted with 3. Zero or a negative count hides the view.
        val overdueDays = IssueManager.getInstance().getOverdueDays(issue.plan_end_on, issue.status)
        if (overdueDays > 0) {
            textView.text = "${context.getString(R.string.exceed)}${context.getString(R.string.day2, Math.abs(overdueDays).toString())}"
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
    }

    fun showUploadStatus(issue: HouseIssue, textView: TextView) {
        // Any flag other than 0 makes the status visible.
        if (issue.upload_flag == 0) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
        }
    }
}
