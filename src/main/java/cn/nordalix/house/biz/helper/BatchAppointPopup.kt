/*
 * Shows a full-screen popup at the bottom of the screen for assigning a batch of selected issues
 * to a repairer, followers, a repair time and a responsible unit. show() inflates the layout and
 * wires each row to a UserSelectHelper picker, and the caller hands the picked values back through
 * the public setters. Each setter writes a field and, if the popup exists, its result text view.
 * Confirm passes the fields to the AppointCallback, and any dismissal resets them for the next
 * show.
 */
package cn.nordalix.house.biz.helper

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.nordalix.bizcore.db.dataobject.common.User
import cn.nordalix.bizcore.service.base.PartnerProjectService
import cn.nordalix.house.R
import cn.nordalix.widget.fragment.SelectDateDialogFragment
import cn.nordalix.util.common.TimeUtils
import constant.InvalidValues
import router.ServiceLocator

class BatchAppointPopup {

    private var popupWindow: PopupWindow? = null

    /**
     * Resolved once when the popup object is built and used only by the two partner lookups.
     */
    private val partnerService = ServiceLocator.getInstance().getService(PartnerProjectService::class.java)

    private var listener: AppointCallback? = null//回调

    /**
     * Null until a unit is picked directly or derived from the repairer.
     */
    private var responsibleUnitId: Long? = null
    /**
     * InvalidValues.LONG_INVALID marks that no repairer is chosen. It is restored on
     * dismiss.
     */
    private var repairerId: Long = InvalidValues.LONG_INVALID
    /**
     * Replaced as a whole by setFollowers and sent to the follower picker as comma-joined ids.
     */
    private var followerIds: List<Long> = ArrayList()
    /**
     * Zero means no time is chosen, and any other value is stored after TimeUtils.normalizeTime.
     */
    private var repairTime: Long = 0


    fun setResponsibleUnit(unitId: Long, partnerName: String) {
        // If show() has not run, popupWindow is null, so only the field is updated and no text is
        // shown.
        val tvResponsibleUnitResult = popupWindow?.contentView?.findViewById<TextView>(R.id.tv_responsible_unit_result)
        tvResponsibleUnitResult?.text = partnerName
        this.responsibleUnitId = unitId
    }

    fun setRepairer(user: User) {
        val tvRepairResult = popupWindow?.contentView?.findViewById<TextView>(R.id.tv_repair_result)
        tvRepairResult?.text = user.real_name
        this.repairerId = user.id
        // Picking a repairer overwrites any earlier unit with the repairer's partner. If no
        // partner project record is found, the previous unit is kept.
        val partnerId = findPartnerId(this.repairerId)
        if (partnerId != null) {
            val unitName = findPartnerName(partnerId)
            // A missing name shows as empty text, but the partner id is still stored.
            setResponsibleUnit(partnerId, unitName ?: "")
        }
    }


    fun setFollowers(userList: List<User>) {
        val tvFollowerResult = popupWindow?.contentView?.findViewById<TextView>(R.id.tv_repair_followers_result)
        // For users named A and B the row shows "A,B", and an empty list clears both the text and
        // the ids.
        tvFollowerResult?.text = TextUtils.join(",",userList.map {
            it.real_name
        })
        followerIds = userList.map {
            it.id
        }
    }

    fun setRepairTime(time: Long){
        val tvRepairTimeResult = popupWindow?.contentView?.findViewById<TextView>(R.id.tv_repair_time_result)
        // A zero date clears both the shown text and the stored time.
        if (time == 0L) {
            tvRepairTimeResult?.text = ""
            repairTime = 0
        } else {
            tvRepairTimeResult?.text = TimeUtils.formatDate(time)
            // The text shows the raw time, while the value sent on confirm is the normalized one.
            repairTime = TimeUtils.normalizeTime(time)
        }
    }

    /**
     * Returns null for a null id or when the service finds no project user record.
     */
    fun findPartnerId(userId: Long?): Long? {
        if (userId == null) {
            return null
        }
        val projectRole = partnerService.getPartnerProjectUser(userId)
        return projectRole?.partner_id
    }

    fun findPartnerName(partnerId: Long?): String? {
        if (partnerId == null) {
            return null
        }
        return partnerService.getPartnerName(partnerId)
    }


    fun setListener(listener: AppointCallback?) {
        this.listener = listener
    }

    fun show(
        activity: AppCompatActivity,
        parent: View?,
        title: String,
        projectId: Long,
        teamId: Long?,
        selectedIssueUuidList: List<String>
    ) {
        // Without an anchor nothing is built, and popupWindow keeps whatever it held before.
        if (parent == null) {
            return
        }
        val layoutInflater = LayoutInflater.from(activity)
        val view = layoutInflater.inflate(R.layout.house_layout_pop_batch_appoint_item, null)
        // Each show builds a new window, so values set by earlier setter calls appear only in the
        // fields, not in these views.
        popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        //popup关闭点击
        val viewClose = view.findViewById<View>(R.id.view_close)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)

        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val layoutRepair = view.findViewById<LinearLayout>(R.id.layout_repair)
        val layoutRepairerFollowers = view.findViewById<LinearLayout>(R.id.layout_repairer_followers)
        val layoutRepairTime = view.findViewById<LinearLayout>(R.id.layout_repair_time)
        val layoutResponsibleUnit = view.findViewById<LinearLayout>(R.id.layout_responsible_unit)

        tvTitle.text = title

        val btnCancel = view.findViewById<TextView>(R.id.btn_cancel)
        val btnConfirm = view.findViewById<TextView>(R.id.btn_confirm)

        viewClose.setOnClickListener {
            popupWindow?.dismiss()
        }
        ivClose.setOnClickListener {
            popupWindow?.dismiss()
        }
        btnCancel.setOnClickListener {
            popupWindow?.dismiss()
        }
        layoutRepair.setOnClickListener {
            val hint = activity.resources.getString(R.string.building_select_repairer)
            // Passes the current repairer as a preselection, which is the string form of
            // InvalidValues.LONG_INVALID when none is chosen.
            UserSelectHelper.selectRepairer(activity, projectId, teamId, false, hint, repairerId.toString())
        }
        layoutRepairerFollowers.setOnClickListener {
            val hint = activity.resources.getString(R.string.building_select_repairer_followers)
            // Followers with ids 3 and 7 are passed as "3,7".
            UserSelectHelper.selectRepairer(activity, projectId, teamId, true, hint, TextUtils.join(",", followerIds))
        }
        layoutRepairTime.setOnClickListener {
            UserSelectHelper
                .showRepairTimePicker(activity.supportFragmentManager, 0L, object : SelectDateDialogFragment.DateSelectListener {
                    override fun onDateSelected(date: Long) {
                        setRepairTime(date)
                    }
                })
        }

        layoutResponsibleUnit.setOnClickListener {
            val hint = activity.resources.getString(R.string.select_responsible_unit)
            // An unset unit is passed as the string "null".
            UserSelectHelper.selectResponsibleUnit(activity, projectId, hint, responsibleUnitId.toString())
        }

        // A hidden row still lets confirm send the unit derived from the repairer.
        if(ResponsibleUnitSwitch.isEnabled()){
            layoutResponsibleUnit.visibility = View.VISIBLE
        }else{
            layoutResponsibleUnit.visibility = View.GONE
        }

        // The dialog closes even when no listener is set. A missing unit is sent as
        // InvalidValues.LONG_INVALID.
        btnConfirm.setOnClickListener {
            listener?.let { callback ->
                callback.onAppoint(
                    selectedIssueUuidList,
                    repairerId,
                    followerIds,
                    repairTime,
                    responsibleUnitId ?: InvalidValues.LONG_INVALID
                )
            }
            popupWindow?.dismiss()
        }

        // Clears repairer, followers, time and unit so the next show starts from empty choices.
        popupWindow?.setOnDismissListener {
            repairTime = 0
            repairerId = InvalidValues.LONG_INVALID
            followerIds = ArrayList()
            responsibleUnitId = null
        }
        popupWindow?.isTouchable = true
        popupWindow?.isOutsideTouchable = true
        // A drawable with no bitmap gives the window a background, which PopupWindow needs on
        // older platform versions before outside touches dismiss it.
        popupWindow?.setBackgroundDrawable(BitmapDrawable(activity.resources, null as Bitmap?))
        popupWindow?.showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Receives one call per confirm, with repairPartnerId set to the responsible unit id or
     * InvalidValues.LONG_INVALID.
     */
    interface AppointCallback {

        /**
         * 指派-修复人、修复时间
         *
         * @param selectedIssueUuidList 选中问题的 UUID
         * @param repairerId            修复人 ID
         * @param repairerFollowerIds   修复人关注 ID
         * @param repairTime            修复时间
         */
        fun onAppoint(
            selectedIssueUuidList: List<String>,
            repairerId: Long,
            repairerFollowerIds: List<Long>,
            repairTime: Long,
            repairPartnerId: Long
        )
    }
}
