package cn.nordalix.photo.ui.http

import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request

/** The image store's answers about a photo: where it was taken (exif) and its size (imageInfo). */
class PhotoHttpService private constructor() {
    private val client = OkHttpClient()

    /** The place of a photo, in degrees. */
    class Exif(val latitude: Double?, val longitude: Double?)

    class ImageInfo(val width: Int, val height: Int)

    /** Null when the store can't tell. */
    fun applyExifFromQiNiu(url: String): Exif? = get(url, Exif::class.java)

    fun applyImageInfoFromQiNiu(url: String): ImageInfo? = get(url, ImageInfo::class.java)

    private fun <T> get(url: String, type: Class<T>): T? = try {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (response.isSuccessful) Gson().fromJson(response.body()!!.string(), type) else null
        }
    } catch (e: Exception) {
        null
    }

    companion object {
        private val service = PhotoHttpService()

        fun instance() = service
    }
}
