/*
 * Shows a location passed in through intent extras as a "latitude,longitude" line plus an optional
 * address, with a back button that closes the screen and a copy button. onCreate sets the layout
 * before initViews binds the views and attaches their listeners.
 */
package cn.nordalix.photo.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.nordalix.widget.activity.BaseActivity
import cn.nordalix.photo.R
import cn.nordalix.util.common.ToastUtils
import helper.ActivityHelper
import keys.IntentKeys

class MapActivity : BaseActivity() {
    private lateinit var backLayout: FrameLayout
    private lateinit var locationView: TextView
    private lateinit var addressView: TextView
    private lateinit var locateView: ImageView
    private lateinit var copyView: TextView

    companion object {
    }

    /**
     * Returning false turns off the swipe-back gesture that BaseActivity offers for this screen.
     */
    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.photo_activity_map)
        initViews(savedInstanceState)
    }

    private fun initViews(savedInstanceState: Bundle?) {
        // Missing coordinate extras default to 0.0, so the screen then shows "0.0,0.0" rather than
        // failing.
        val latitude = intent.getDoubleExtra("LATITUDE", 0.0)
        val longitude = intent.getDoubleExtra(IntentKeys.Location.LONGITUDE, 0.0)
        val address = intent.getStringExtra("ADDRESS")
        ActivityHelper.setup(this)
        locationView = findViewById<TextView>(R.id.tv_location)
        copyView = findViewById<TextView>(R.id.tv_copy)
        locateView = findViewById<ImageView>(R.id.iv_locate)
        backLayout = findViewById<FrameLayout>(R.id.cv_back)
        backLayout.setOnClickListener {
            finish()
        }
        // For example, latitude 31.2 and longitude 121.5 give "31.2,121.5", and this is the text
        // the copy button later reads.
        locationView.text = "$latitude,$longitude"


        addressView = findViewById(R.id.tv_address)
        // TextUtils.isEmpty treats both a missing (null) and an empty address as absent, so the
        // address view is hidden rather than left blank.
        if (!TextUtils.isEmpty(address)) {
            addressView.text = address
        } else {
            addressView.visibility = View.GONE
        }

        // Copies the "latitude,longitude" text to the clipboard
        copyView.setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The view's text is read at click time, and the clip label is null.
            val clip = ClipData.newPlainText(null, locationView.text.toString())
            clipboard.setPrimaryClip(clip)

            ToastUtils.show(this, R.string.photo_gps_clipboard)
        }
    }

    /**
     * These lifecycle overrides only call through to BaseActivity.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onPostResume() {
        super.onPostResume()
    }
}
