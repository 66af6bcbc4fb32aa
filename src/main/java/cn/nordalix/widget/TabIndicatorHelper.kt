/*
 * Inflates the tab indicator layout without a parent, so the caller sets its layout params. It
 * then fills the icon image and title text from the given resource and string.
 */
package cn.nordalix.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes

/** The indicator of a bottom tab: an icon above its title. */
object TabIndicatorHelper {

    fun createIndicator(context: Context, @DrawableRes icon: Int, title: String): View {
        val view = LayoutInflater.from(context).inflate(R.layout.widget_tab_indicator, null)
        view.findViewById<ImageView>(R.id.iv_tab_icon).setImageResource(icon)
        view.findViewById<TextView>(R.id.tv_tab_title).text = title
        return view
    }
}
