package kotlinx.android.synthetic.main.building_activity_main_tab

import android.app.Activity
import androidx.fragment.app.FragmentTabHost
import cn.nordalix.building.R

/** The views of layout building_activity_main_tab that the code names. */
val Activity.tabhost: FragmentTabHost
    get() = findViewById(R.id.tabhost)
