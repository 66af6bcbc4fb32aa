package cn.nordalix.polling.biz.presenter.photo

import android.app.Activity
import android.content.ContentValues
import java.io.File
import cn.nordalix.bizcore.db.dataobject.polling.PhotoDispatch
import cn.nordalix.bizcore.db.manager.DatabaseManager
import cn.nordalix.polling.entity.vo.PhotoDisplayVO
import cn.nordalix.util.common.FileUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The task's photos waiting to be classified (table photo_dispatch, status 0); classified ones leave the list. */
class PhotoDisplayPresenter(private val activity: Activity, private val view: PhotoDisplayView) :
        PhotoDisplayPresenterContract {

    override fun loadPhotos(taskId: Long) {
        view.showLoading()
        Single.fromCallable { pendingPhotos(taskId) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ photos ->
                    view.showPhotos(photos)
                    view.hideLoading()
                }, { view.hideLoading() })
    }

    private fun pendingPhotos(taskId: Long): MutableList<PhotoDisplayVO> {
        val photos = mutableListOf<PhotoDisplayVO>()
        DatabaseManager.getInstance().readableDatabase.query("photo_dispatch", arrayOf("md5", "path"),
                "task_id = ? AND status = 0", arrayOf(taskId.toString()), null, null, "rowid").use {
            while (it.moveToNext()) {
                photos.add(PhotoDisplayVO(PhotoDispatch(it.getString(0), it.getString(1))))
            }
        }
        return photos
    }

    /** Marks the photos classified, then shows those still waiting. */
    override fun submitPhotos(taskId: Long, md5s: List<String>) {
        markClassified(taskId, md5s)
        loadPhotos(taskId)
    }

    companion object {
        /** Keeps the photo the camera wrote as the task's, waiting to be classified; an empty file is no photo. */
        fun keepTakenPhoto(taskId: Long, file: File) {
            if (file.length() > 0) {
                DatabaseManager.getInstance().writableDatabase.insert("photo_dispatch", null, ContentValues().apply {
                    put("task_id", taskId)
                    put("md5", FileUtils.getMd5(file))
                    put("path", file.path)
                    put("status", 0)
                })
            }
        }

        /** Sets the task's photos of these md5s to status 1, classified. */
        fun markClassified(taskId: Long, md5s: List<String>) {
            val row = ContentValues().apply { put("status", 1) }
            for (md5 in md5s) {
                DatabaseManager.getInstance().writableDatabase.update("photo_dispatch", row, "task_id = ? AND md5 = ?",
                        arrayOf(taskId.toString(), md5))
            }
        }
    }
}
