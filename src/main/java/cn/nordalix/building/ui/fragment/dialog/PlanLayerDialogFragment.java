/*
 * Shows an area's plan drawing, loaded by its md5 from the drawing folder of the app's files, with
 * a dot at the issue's position: red for state 20 and blue otherwise. When a listener is set, a
 * tap is mapped from view pixels to plan pixels. The issues stored for the plan area and its child
 * areas within PICK_RADIUS of that point are then reported nearest first, and the dialog closes.
 * If the drawing can't be loaded, the dialog shows only a message that the plan can't be found.
 */
package cn.nordalix.building.ui.fragment.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue;
import cn.nordalix.bizcore.db.dataobject.common.Area;
import cn.nordalix.bizcore.db.manager.DatabaseManager;
import cn.nordalix.building.R;
import cn.nordalix.building.biz.service.AreaService;

/** The area's plan drawing (the local file named by its md5) with the issue's place marked. */
public class PlanLayerDialogFragment extends DialogFragment {
    public static final String TAG = "PlanLayerDialogFragment";

    /** Radius, in plan pixels, within which a tap picks the stored issues. */
    private static final int PICK_RADIUS = 60;
    /**
     * Set only by the editable factory; while it is null, the plan view takes no taps.
     */
    private OnIssueSelectListener listener;

    public interface OnIssueSelectListener {
        void onIssueSelected(BuildingIssue issue);

        /** Several issues near the tap, nearest first. */
        void onIssuesSelected(List<BuildingIssue> issues);
    }

    /**
     * The plan with the issue's point; where editable, a tap picks the stored issues of the plan's areas near it, to
     * place this issue with them.
     */
    public static PlanLayerDialogFragment newInstance(boolean editable, Integer categoryCls, Area planArea,
                                                      Integer status, Integer posX, Integer posY,
                                                      OnIssueSelectListener listener, Long areaId,
                                                      List<BuildingIssue> relatedIssues, boolean isCreate) {
        // The plan area id is added to the arguments the base factory already set, because
        // pickIssues reads it from there.
        PlanLayerDialogFragment fragment = newInstance(planArea, status, posX, posY);
        fragment.requireArguments().putLong("PLAN_AREA_ID", planArea.getId());
        fragment.listener = editable ? listener : null;
        return fragment;
    }

    /**
     * Stores the drawing md5, the issue state and the issue's position in plan pixels, which
     * onCreateDialog reads back.
     */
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
        // A missing or undecodable file leaves plan null, and the dialog then shows only the
        // message and an OK button.
        Bitmap plan = drawing.isFile() ? BitmapFactory.decodeFile(drawing.getPath()) : null;
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setPositiveButton(R.string.ok, null);
        if (plan == null) {
            return builder.setMessage(R.string.building_can_not_find_plan_file).create();
        }
        // BitmapFactory returns an immutable bitmap by default and a Canvas needs a mutable one,
        // so the dot is drawn on an ARGB_8888 copy while the decoded plan stays unmarked.
        Bitmap marked = plan.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(args.getInt("ISSUE_STATE") == 20 ? Color.RED : Color.BLUE);
        // The dot has a radius of 12 plan pixels, centred on the stored position.
        new Canvas(marked).drawCircle(args.getInt("POS_X"), args.getInt("POS_Y"), 12, paint);
        ImageView view = new ImageView(requireContext());
        view.setAdjustViewBounds(true);
        view.setImageBitmap(marked);
        if (listener != null) {
            view.setOnTouchListener((v, event) -> {
                // The listener returns true so the view keeps receiving the gesture up to
                // ACTION_UP; a view not yet laid out has zero width and is skipped, so no division
                // by zero occurs.
                if (event.getAction() == MotionEvent.ACTION_UP && v.getWidth() > 0) {
                    // One width-based factor maps both axes: a 1200-pixel-wide plan in a
                    // 400-pixel-wide view gives scale 3, so a tap at (100, 50) becomes (300, 150).
                    float scale = (float) plan.getWidth() / v.getWidth();
                    pickIssues(args.getLong("PLAN_AREA_ID"), (int) (event.getX() * scale), (int) (event.getY() * scale));
                }
                return true;
            });
        }
        return builder.setView(view).create();
    }

    /**
     * Gathers the plan area and its child areas, queries each area's stored issues, keeps those
     * with a position within PICK_RADIUS of the point, and sorts them nearest first.
     */
    private void pickIssues(long planAreaId, int x, int y) {
        List<Long> areaIds = new ArrayList<>();
        areaIds.add(planAreaId);
        for (Area area : AreaService.getInstance().getChildAreas(planAreaId)) {
            areaIds.add(area.getId());
        }
        List<BuildingIssue> near = new ArrayList<>();
        for (Long areaId : areaIds) {
            for (BuildingIssue issue : DatabaseManager.getInstance().queryJson("building_issue", BuildingIssue.class,
                    "area_id = ?", null, String.valueOf(areaId))) {
                // Issues without a position are skipped. Squared distances are compared with the
                // squared radius, so no square root is needed: with radius 60 the limit is 3600,
                // and an issue 30 right and 40 down scores 2500 and is kept.
                if (issue.getPos_x() != null && issue.getPos_y() != null
                        && distance(issue, x, y) <= PICK_RADIUS * PICK_RADIUS) {
                    near.add(issue);
                }
            }
        }
        Collections.sort(near, (a, b) -> Long.compare(distance(a, x, y), distance(b, x, y)));
        // A single hit goes to onIssueSelected and several go to onIssuesSelected; with no hit
        // nothing is reported, and the dialog stays open for another tap.
        if (near.size() == 1) {
            listener.onIssueSelected(near.get(0));
        } else if (!near.isEmpty()) {
            listener.onIssuesSelected(near);
        }
        if (!near.isEmpty()) {
            dismiss();
        }
    }

    /**
     * Returns the squared distance; the squares are taken in long, so large coordinate differences
     * don't overflow int.
     */
    private static long distance(BuildingIssue issue, int x, int y) {
        long dx = issue.getPos_x() - x;
        long dy = issue.getPos_y() - y;
        return dx * dx + dy * dy;
    }
}
