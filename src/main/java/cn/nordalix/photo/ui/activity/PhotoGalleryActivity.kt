/*
 * Shows a swipeable gallery of the photo paths passed in the launching intent, titled with a
 * 1-based page counter, and lets the user save the current photo from the toolbar menu. onCreate
 * reads the extras, drops blank paths and remaps the start position. setupPager then builds one
 * PhotoInfo per path, picks a network or file pager adapter and starts loadPhotoData. That load
 * runs four stages in order on an io thread over the same PhotoInfo objects the adapter holds,
 * filling in coordinates, addresses and high-quality flags, and refreshes the adapter on the main
 * thread. pagerAdapter must be assigned before loadPhotoData or savePhoto reads it.
 */
package cn.nordalix.photo.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import cn.nordalix.widget.activity.BaseActivity
import cn.nordalix.photo.databinding.PhotoGalleryBinder
import callback.CloseCallback
import cn.nordalix.bizbase.entity.PhotoInfo
import cn.nordalix.bizcore.service.file.FileResourceService
import cn.nordalix.bizbase.login.LoginInfo
import cn.nordalix.bizcore.sync.api.CoreSyncApi
import cn.nordalix.bizcore.util.GalleryPhotoSaver
import cn.nordalix.huaweilocation.Geocoder
import cn.nordalix.photo.R
import cn.nordalix.photo.ui.http.PhotoHttpService
import cn.nordalix.photo.ui.widget.touchgallery.GalleryWidget.FilePagerAdapter
import cn.nordalix.photo.ui.widget.touchgallery.GalleryWidget.GalleryPagerAdapter
import cn.nordalix.photo.ui.widget.touchgallery.GalleryWidget.NetworkPagerAdapter
import cn.nordalix.util.common.CollectionUtils
import cn.nordalix.util.common.ImageHelper
import cn.nordalix.util.common.FileUtils
import cn.nordalix.util.common.NetworkUtil
import cn.nordalix.util.common.SavePhotoHelper
import cn.nordalix.util.common.ToastUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import cn.nordalix.widget.dialog.LoadingDialogManager
import router.ServiceLocator
import com.alibaba.android.arouter.facade.annotation.Route
import java.io.File

@Route(path = "/photo/activity/photo_gallery")
class PhotoGalleryActivity : BaseActivity() {
    /**
     * Assigned only in setupPager, so it stays unset if onCreate finishes early on an empty path
     * list.
     */
    private lateinit var pagerAdapter: GalleryPagerAdapter
    /**
     * Taken from the NEED_NETWORK extra; it picks the adapter type and is passed on to
     * GalleryPhotoSaver.
     */
    private var needNetwork = false
    private var photoDisposable: Disposable? = null
    /**
     * Resolved on the main thread in setupPager before loading starts, because getAddress reads it
     * on an io thread as the fallback address.
     */
    private var gpsFailMessage: String? = null

    private lateinit var fileResourceService: FileResourceService

    private var binding: PhotoGalleryBinder? = null

    init {
        // Runs at construction, before onCreate, so the service is ready when getExif looks up
        // file resources.
        fileResourceService = ServiceLocator.getInstance().getService(FileResourceService::class.java)
    }

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PhotoGalleryBinder.inflate(layoutInflater)
        setContentView(binding?.root)

        val intent = intent
        needNetwork = intent.getBooleanExtra("NEED_NETWORK", false)
        // Position and paths default to 0 and an empty list when the extras are missing.
        var exportPosition = intent.getIntExtra("POSITION", 0)
        val paths = intent.getStringArrayListExtra("PATH") ?: ArrayList()

        // 过滤掉空path
        val filterPaths: MutableList<String> = ArrayList()
        filterPaths.addAll(paths)
        // The position has to be remapped because dropping blanks shifts the indices after them.
        exportPosition = removeEmptyPaths(filterPaths, exportPosition)
        val exportCount = filterPaths.size

        // With nothing to show the screen closes before setupPager, so pagerAdapter is never read.
        if (CollectionUtils.isEmpty(filterPaths)) {
            ToastUtils.show(this, R.string.photo_hint_no_photo)
            finish()
            return
        }

        // Shows e.g. "1/3" right away, before any page-selected callback fires.
        updateCounter(exportPosition, exportCount)

        setupPager(filterPaths, exportPosition)
    }

    /**
     * Returns the new index of the path that sat at exportPosition before blanks are removed, e.g.
     * ["a", "", "b"] with position 2 gives 1; an out-of-range or blank position gives 0. With
     * duplicate paths, indexOf picks the first match.
     */
    private fun removeEmptyPaths(paths: MutableList<String>, exportPosition: Int): Int {
        // Captured before removal, while exportPosition still indexes the original list.
        val exportPath = paths.getOrNull(exportPosition)
        val iterator = paths.iterator()
        while (iterator.hasNext()) {
            val path = iterator.next()
            if (TextUtils.isEmpty(path)) {
                iterator.remove()
            }
        }
        return if (TextUtils.isEmpty(exportPath)) 0 else paths.indexOf(exportPath)
    }

    private fun setupPager(paths: MutableList<String>, imagePosition: Int) {
        val photoInfoList = ArrayList<PhotoInfo>(paths.size)
        paths.forEach { path ->
            val photoInfo = PhotoInfo()
            photoInfo.path = path
            photoInfoList.add(photoInfo)
        }

        val closeCallback = object : CloseCallback {
            override fun onClose() {
                this@PhotoGalleryActivity.finish()
            }
        }
        // The adapter type is fixed here for the whole screen; the photo list and close callback
        // are the same in both branches.
        if (needNetwork) {
            run {
                pagerAdapter = NetworkPagerAdapter(this, photoInfoList, closeCallback)
            }
        } else {
            run {
                pagerAdapter = FilePagerAdapter(this, photoInfoList, closeCallback)
            }
        }

        pagerAdapter.setOnPageSelectedListener(object : GalleryPagerAdapter.OnPageSelectedListener {
            override fun onPageSelected(position: Int) {
                // paths and photoInfoList have the same size, so the counter total matches the
                // page count.
                updateCounter(position, paths.size)
            }
        })
        // Keeps up to three pages on each side of the current one alive, so neighbours are not
        // rebuilt on every swipe.
        binding?.viewPager?.offscreenPageLimit = 3
        binding?.viewPager?.adapter = pagerAdapter
        // Set after the adapter is attached, so the index refers to the filtered list.
        binding?.viewPager?.currentItem = imagePosition

        gpsFailMessage = getString(R.string.photo_gps_request_fail)

        loadPhotoData(photoInfoList)
    }

    private fun loadPhotoData(photoInfoList: List<PhotoInfo>) {
        // The toast is only a warning; loading still goes ahead, and lookups that need the network
        // may leave fields unset.
        if (!NetworkUtil.isConnected(context)) {
            ToastUtils.show(this, R.string.photo_can_not_query_address_without_network)
        }

        // This stage completes without emitting, so it triggers no refresh; its coordinates appear
        // when getAddress emits.
        val getExif = Observable.create<List<PhotoInfo>> { emitter ->
            for (photoInfo in photoInfoList) {
                // 从本地照片中读取经纬度信息
                val exifDoubleArray = SavePhotoHelper.getLatLong(photoInfo.path)
                // EXIF data in the file wins; otherwise the URL is taken from photoInfo.url, then
                // the stored file resource URL, then the raw path.
                if (exifDoubleArray != null) {
                    photoInfo.latitude = exifDoubleArray.getOrNull(0)
                    photoInfo.longitude = exifDoubleArray.getOrNull(1)
                } else {
                    // 获取照片 URL
                    val url: String? = if (!TextUtils.isEmpty(photoInfo.url)) {
                        photoInfo.url
                    } else if (!TextUtils.isEmpty(photoInfo.path)) {
                        val fileResource = fileResourceService.getFileResourceByPath(photoInfo.path)
                        if (fileResource != null && !TextUtils.isEmpty(fileResource.url)) {
                            fileResource.url
                        } else {
                            photoInfo.path
                        }
                    } else {
                        null
                    }

                    // 从 QiNiu EXIF接口获取照片经纬度信息
                    if (url?.contains("qiniu") == true) {
                        val exifUrl = StringBuilder()
                        if (url.indexOf("?") == -1) {
                            exifUrl.append(url + "?exif")
                        } else {
                            // Drops the existing query, e.g. "a.jpg?v=1" becomes "a.jpg?exif",
                            // while "a.jpg" becomes "a.jpg?exif".
                            exifUrl.append(url.substring(0, url.indexOf("?") + 1))
                            exifUrl.append("exif")
                        }
                        val exif = PhotoHttpService.instance().applyExifFromQiNiu(exifUrl.toString())
                        if (exif != null) {
                            photoInfo.longitude = exif.longitude
                            photoInfo.latitude = exif.latitude
                        }
                    }
                }
            }
            emitter.onComplete()
        }

        val getAddress = Observable.create<List<PhotoInfo>> { emitter ->
            for (photoInfo in photoInfoList) {
                val latitude = photoInfo.latitude
                val longitude = photoInfo.longitude
                // Photos with no coordinates keep whatever address they already had.
                if (latitude != null && longitude != null) {
                    val geocoder = Geocoder.getInstance()
                    val result = geocoder?.getAddressResult(this@PhotoGalleryActivity, latitude, longitude)
                    // If Geocoder.getInstance returns null or no address line comes back, the
                    // localized GPS-failure text is shown instead.
                    val address = result?.getAddressLine() ?: gpsFailMessage
                    photoInfo.address = address
                }
            }
            emitter.onNext(photoInfoList)
            emitter.onComplete()
        }

        // 从照片读取高清标识
        val readHighQualityIdentifier = Observable.create<List<PhotoInfo>> { emitter ->
            for (photoInfo in photoInfoList) {
                // A local image counts as high quality when the x value of its size is at least
                // 1600.
                if (ImageHelper.getImageSize(photoInfo.path).x >= 1600) {
                    photoInfo.isHighQuality = true
                }
            }
            emitter.onNext(photoInfoList)
            emitter.onComplete()
        }

        // 从七牛检查高清标识
        val checkHighQualityIdentifier = Observable.create<List<PhotoInfo>> { emitter ->
            for (photoInfo in photoInfoList) {
                // Photos already flagged locally skip the remote check, which costs an MD5 hash
                // and network calls.
                if (photoInfo.isHighQuality) {
                    continue
                }
                val md5 = FileUtils.getMd5(File(photoInfo.path))
                // Stored URLs are looked up by the file's MD5, and the first URL containing
                // "qiniu" is used for the imageInfo query.
                CoreSyncApi.getInstance().getFileUrls(LoginInfo.getInstance().token, listOf(md5), false, Schedulers.io())
                        .subscribe({
                            val urls = it[md5] as List<String>?
                            val url: String? = urls?.find { candidate -> candidate.contains("qiniu") }
                            if (url != null) {
                                val imageInfo = PhotoHttpService.instance().applyImageInfoFromQiNiu("$url?imageInfo")
                                // Missing image info counts as width 0, so the edition flag is set
                                // only for a reported width of at least 1600.
                                if (imageInfo?.width ?: 0 >= 1600) {
                                    photoInfo.isExistHighQualityEdition = true
                                }
                            }
                        }, {
                            it.printStackTrace()
                        })
            }
            emitter.onNext(photoInfoList)
            emitter.onComplete()
        }

        // concat subscribes to each stage only after the previous one completes, so getAddress
        // sees the coordinates set by getExif. bindLifecycle ties the chain to the activity
        // lifecycle.
        photoDisposable = Observable.concat(getExif, getAddress, readHighQualityIdentifier, checkHighQualityIdentifier)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose<List<PhotoInfo>>(this.bindLifecycle())
                .subscribe({ pagerAdapter.notifyDataSetChanged() },
                        { it.printStackTrace() })
    }

    private fun savePhoto() {
        // Saves the page currently shown by the adapter, which tracks the position itself, not the
        // page passed in the intent.
        val paths = pagerAdapter.getPhotoInfoList()
        val imagePosition = pagerAdapter.getCurrentPosition()
        val path = paths[imagePosition].path

        Observable.create<Boolean> { emitter ->
            if (GalleryPhotoSaver.savePhoto(this@PhotoGalleryActivity, path!!, needNetwork)) {
                emitter.onNext(true)
            } else {
                emitter.onError(Throwable())
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    // Called on the subscribing thread, here the main thread from the menu
                    // handler, so the dialog appears before the save starts.
                    override fun onSubscribe(d: Disposable) {
                        LoadingDialogManager.getInstance().show(this@PhotoGalleryActivity)
                    }

                    override fun onNext(success: Boolean) {
                        ToastUtils.show(this@PhotoGalleryActivity, R.string.photo_save_successfully_and_path_is)
                        LoadingDialogManager.getInstance().dismiss()
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        ToastUtils.show(this@PhotoGalleryActivity, R.string.save_failed)
                        LoadingDialogManager.getInstance().dismiss()
                    }

                    override fun onComplete() {
                    }
                })
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Turns the 0-based position into a 1-based title, e.g. position 2 of 5 gives "3/5".
     */
    private fun updateCounter(position: Int, count: Int) {
        //更新页码
        this@PhotoGalleryActivity.setToolbarTitle("" + (position + 1) + "/" + count)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.photo_menu_save_action, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // Hides a loading dialog left open by a save that is still running when the screen closes.
        LoadingDialogManager.getInstance().dismiss()
        // Stops any photo-loading stage still running, so no refresh reaches a destroyed activity.
        if (photoDisposable != null && photoDisposable?.isDisposed == false) {
            photoDisposable?.dispose()
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> {
                // Only the save action is handled here; every item, saved or not, still falls
                // through to the base class.
                savePhoto()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
