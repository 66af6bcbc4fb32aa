/*
 * Reports the state of a house report and shows a dialog listing which receive conditions the
 * report meets. queryReportState loads the report through HouseReportManager for a project and
 * task, then turns it into a number with getReportState. showReportTip takes a report that is
 * already loaded and reads its receive condition from the same manager. It shows one checkbox row
 * for each requirement that the condition turns on.
 */
package cn.nordalix.house.biz.helper

import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.nordalix.bizcore.db.dataobject.house.HouseReport
import cn.nordalix.house.R
import cn.nordalix.util.common.ToastUtils
import com.growingio.android.sdk.autotrack.inject.DialogInjector
import housemanager.HouseReportManager

object ReportTipHelper {

    /**
     * A missing report gives 1 for a non-client and 3 for a client. Otherwise the result is 4 if
     * the report is completed, 2 if it is submitted, or 3. Completed is checked first, so a report
     * that is both submitted and completed gives 4.
     */
    private fun getReportState(report: HouseReport?, isClient: Boolean): Int {
        if (report == null) {
            return if (!isClient) {
                1
            } else {
                3
            }
        }
        return when {
            HouseReportManager.getInstance().isCompleted(report) -> {
                4
            }
            HouseReportManager.getInstance().isSubmitted(report) -> {
                2
            }
            else -> {
                3
            }
        }
    }

    /**
     * The state depends on isClient only when no report exists for this project and task.
     */
    fun queryReportState(projectId: Long, taskId: Long, isClient: Boolean): Int {
        val report = HouseReportManager.getInstance().getReport(projectId, taskId)
        return getReportState(report, isClient)
    }

    /**
     * A null report, or one with no receive condition, shows the same toast and no dialog.
     */
    fun showReportTip(context: Context, report: HouseReport?) {
        if (report == null) {
            ToastUtils.show(context, context.resources.getString(R.string.house_repossession_empty))
            return
        }
        val receiveCondition = HouseReportManager.getInstance().getReceiveCondition(report)
        val view = LayoutInflater.from(context).inflate(R.layout.house_layout_view_report_tip, null)
        val tvCondition = view.findViewById<TextView>(R.id.tv_condition)
        val llOwnerConfirm = view.findViewById<LinearLayout>(R.id.ll_owner_confirm)
        val llOwnerSign = view.findViewById<LinearLayout>(R.id.ll_owner_sign)
        val llAccompanySign = view.findViewById<LinearLayout>(R.id.ll_accompanying_sign)
        val llReceiveKey = view.findViewById<LinearLayout>(R.id.ll_receive_key)
        val imageOwnerConfirm = view.findViewById<ImageView>(R.id.image_owner_confirm)
        val imageOwnerSign = view.findViewById<ImageView>(R.id.image_owner_sign)
        val imageAccompanySign = view.findViewById<ImageView>(R.id.image_accompanying_sign)
        val imageReceiveKey = view.findViewById<ImageView>(R.id.image_receive_key)

        // This check comes after the layout is inflated, so a null condition still inflates a view
        // that is then thrown away.
        if (receiveCondition == null) {
            ToastUtils.show(context, context.resources.getString(R.string.house_repossession_empty))
            return
        }
        // A condition of 20 shows the "all" text, 10 shows the "any" text, and any other value
        // leaves the text empty.
        tvCondition.text = when (receiveCondition.condition) {
            20 -> {
                context.resources.getString(R.string.house_repossession_tip_condition_all)
            }
            10 -> {
                context.resources.getString(R.string.house_repossession_tip_condition_any)
            }
            else -> ""
        }
        //设置业主确认
        if (receiveCondition.repossession_confirm == 10) {
            // The row is shown only when the requirement flag is 10, and the box is ticked when
            // repossession_check_status is 2.
            if (report.repossession_check_status == 2) {
                imageOwnerConfirm.setImageResource(R.drawable.ic_checkbox_selected)
            } else {
                imageOwnerConfirm.setImageResource(R.drawable.ic_checkbox)
            }
            llOwnerConfirm.visibility = View.VISIBLE
        } else {
            llOwnerConfirm.visibility = View.GONE
        }
        //设置业主签字
        if (receiveCondition.owner_sign == 10) {
            // The box is ticked only when sign_status is 1.
            if (report.sign_status == 1) {
                imageOwnerSign.setImageResource(R.drawable.ic_checkbox_selected)
            } else {
                imageOwnerSign.setImageResource(R.drawable.ic_checkbox)
            }
            llOwnerSign.visibility = View.VISIBLE
        } else {
            llOwnerSign.visibility = View.GONE
        }
        //设置随行人员签字
        if (receiveCondition.accompany_sign == 10) {
            // The box is ticked when the report has any accompanying-sign entry, that is, a
            // non-empty string.
            if (!TextUtils.isEmpty(report.accompany_sign_md5_list)) {
                imageAccompanySign.setImageResource(R.drawable.ic_checkbox_selected)
            } else {
                imageAccompanySign.setImageResource(R.drawable.ic_checkbox)
            }
            llAccompanySign.visibility = View.VISIBLE
        } else {
            llAccompanySign.visibility = View.GONE
        }
        //设置是否接收钥匙
        if (receiveCondition.received_key == 10) {
            // The box is ticked when has_take_key is true.
            if (report.has_take_key) {
                imageReceiveKey.setImageResource(R.drawable.ic_checkbox_selected)
            } else {
                imageReceiveKey.setImageResource(R.drawable.ic_checkbox)
            }
            llReceiveKey.visibility = View.VISIBLE
        } else {
            llReceiveKey.visibility = View.GONE
        }

        // The dialog only shows information: OK has no effect beyond dismissing it.
        AlertDialog.Builder(context)
                .setTitle(context.resources.getString(R.string.house_repossession_tip_title))
                .setView(view)
                .setPositiveButton(R.string.ok) { dialog, which ->
                    DialogInjector.dialogOnClick(null, dialog, which)
                    // The click is passed to DialogInjector first, then the dialog is dismissed.
                    dialog.dismiss()
                }
                .show()
    }

}
