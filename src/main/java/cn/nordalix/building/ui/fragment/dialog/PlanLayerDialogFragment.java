package cn.nordalix.building.ui.fragment.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.File;

import cn.nordalix.bizcore.db.dataobject.common.Area;
import cn.nordalix.building.R;

/** The area's plan drawing (the local file named by its md5) with the issue's place marked. */
public class PlanLayerDialogFragment extends DialogFragment {
    public static final String TAG = "PlanLayerDialogFragment";

    public static PlanLayerDialogFragment newInstance(Area area, int issueState, int posX, int posY) {
        PlanLayerDialogFragment fragment = new PlanLayerDialogFragment();
        Bundle args = new Bundle();
        args.putString("DRAWING_MD5", area.getDrawing_md5());
        args.putInt("ISSUE_STATE", issueState);
        args.putInt("POS_X", posX);
        args.putInt("POS_Y", posY);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        File drawing = new File(new File(requireContext().getFilesDir(), "drawing"), args.getString("DRAWING_MD5"));
        Bitmap plan = drawing.isFile() ? BitmapFactory.decodeFile(drawing.getPath()) : null;
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setPositiveButton(R.string.ok, null);
        if (plan == null) {
            return builder.setMessage(R.string.building_can_not_find_plan_file).create();
        }
        Bitmap marked = plan.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(args.getInt("ISSUE_STATE") == 20 ? Color.RED : Color.BLUE);
        new Canvas(marked).drawCircle(args.getInt("POS_X"), args.getInt("POS_Y"), 12, paint);
        ImageView view = new ImageView(requireContext());
        view.setImageBitmap(marked);
        return builder.setView(view).create();
    }
}
