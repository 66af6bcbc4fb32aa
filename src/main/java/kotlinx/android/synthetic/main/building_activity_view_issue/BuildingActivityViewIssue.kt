/*
 * Declares extension properties on Activity for the views of the issue-view layout. Each read
 * calls findViewById again, with nothing cached. Repeated use in a loop therefore searches the
 * tree every time, and reading before setContentView finds nothing.
 */
package kotlinx.android.synthetic.main.building_activity_view_issue

import android.app.Activity
import cn.nordalix.building.R

/** The views of layout building_activity_view_issue that the code names. */
val Activity.btn_delete_issue: android.widget.Button
    get() = findViewById(R.id.btn_delete_issue)

/**
 * Uses the androidx CardView, so the layout must use that class too.
 */
val Activity.cv_view_issue_corrective: androidx.cardview.widget.CardView
    get() = findViewById(R.id.cv_view_issue_corrective)

val Activity.et_issue_describe: android.widget.EditText
    get() = findViewById(R.id.et_issue_describe)

val Activity.iv_show_standard_info: android.widget.ImageView
    get() = findViewById(R.id.iv_show_standard_info)

val Activity.layout_add_desc: android.widget.LinearLayout
    get() = findViewById(R.id.layout_add_desc)

val Activity.layout_issue_state: android.widget.LinearLayout
    get() = findViewById(R.id.layout_issue_state)

val Activity.layout_select_tile: android.widget.LinearLayout
    get() = findViewById(R.id.layout_select_tile)

/**
 * This property and linl_memo_mp3s are the project's own widget type. The layout's view must be
 * that class for the typed read to work.
 */
val Activity.linl_desc_mp3s: cn.nordalix.building.widget.MyMp3LinearLayout
    get() = findViewById(R.id.linl_desc_mp3s)

val Activity.linl_memo_mp3s: cn.nordalix.building.widget.MyMp3LinearLayout
    get() = findViewById(R.id.linl_memo_mp3s)

val Activity.rv_desc: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.rv_desc)

val Activity.sv_issue_root: android.widget.ScrollView
    get() = findViewById(R.id.sv_issue_root)

val Activity.tv_area_result: android.widget.TextView
    get() = findViewById(R.id.tv_area_result)

val Activity.tv_check_item_result: android.widget.TextView
    get() = findViewById(R.id.tv_check_item_result)

val Activity.tv_desc_add_audio: android.widget.TextView
    get() = findViewById(R.id.tv_desc_add_audio)

/**
 * The type is IssueStateView, so the code depends on that class despite the tv prefix.
 */
val Activity.tv_issue_state: cn.nordalix.building.widget.IssueStateView
    get() = findViewById(R.id.tv_issue_state)

val Activity.tv_leader_repairer_result: android.widget.TextView
    get() = findViewById(R.id.tv_leader_repairer_result)

val Activity.tv_memo_add_audio: android.widget.TextView
    get() = findViewById(R.id.tv_memo_add_audio)

val Activity.tv_oper: android.widget.TextView
    get() = findViewById(R.id.tv_oper)

val Activity.tv_repair_time_result: android.widget.TextView
    get() = findViewById(R.id.tv_repair_time_result)

val Activity.tv_repairer_followers_result: android.widget.TextView
    get() = findViewById(R.id.tv_repairer_followers_result)

val Activity.tv_tile_result: android.widget.TextView
    get() = findViewById(R.id.tv_tile_result)

/**
 * Written in camelCase, unlike the other ids; the name must match the layout id exactly.
 */
val Activity.containerLayout: android.widget.LinearLayout
    get() = findViewById(R.id.containerLayout)
