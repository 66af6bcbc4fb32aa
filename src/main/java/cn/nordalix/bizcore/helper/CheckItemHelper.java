package cn.nordalix.bizcore.helper;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import cn.nordalix.bizcore.db.dataobject.common.CheckItem;
import cn.nordalix.building.R;

/** What the issue screens show of a check item. */
public class CheckItemHelper {

    /** The check item's standard, in a dialog titled with its name. */
    public static void showStandard(Activity activity, CheckItem checkItem) {
        new AlertDialog.Builder(activity).setTitle(checkItem.getName()).setMessage(checkItem.getStandard())
                .setPositiveButton(R.string.ok, null).show();
    }
}
