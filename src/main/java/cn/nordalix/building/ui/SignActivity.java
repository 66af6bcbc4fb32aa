/*
 * Records a signature or a decision on a handover record loaded by REPOSSESSION_ID, then finishes
 * with a result code that names the outcome. The buttons depend on sign_type. Confirming saves the
 * drawn pad as a PNG, registers it as a photo by md5, writes that md5 into the field for the sign
 * type, and saves the record. Owner refusal and repair-again change the record without any
 * signature.
 */
package cn.nordalix.building.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import cn.nordalix.bizbase.entity.PhotoInfo;
import cn.nordalix.bizbase.util.PathUtils;
import cn.nordalix.bizcore.db.dataobject.building.BuildingRepossessionInfo;
import cn.nordalix.building.R;
import cn.nordalix.building.biz.manager.RepossessionInfoService;
import cn.nordalix.building.biz.service.PhotoService;
import cn.nordalix.util.common.FileUtils;
import cn.nordalix.util.common.ToastUtils;
import cn.nordalix.widget.activity.BaseActivity;

/**
 * A signature on a handover report (extras sign_type: 0 owner, 1 accompanying inspector, 2 owner's repair
 * confirmation; REPOSSESSION_ID). The result code tells what was signed: 13 owner signed, 14 owner refused the house,
 * 15 inspector signed, 16 repair confirmed, 17 repair needed again.
 */
public class SignActivity extends BaseActivity {
    /**
     * Loaded once in onCreate, changed in place by the button handlers, then saved through the
     * service.
     */
    private BuildingRepossessionInfo info;
    private int signType;
    private SignView signView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing sign_type reads as 0, the owner signature.
        signType = getIntent().getIntExtra("sign_type", 0);
        info = RepossessionInfoService.getInstance().getRepossessionInfo(getIntent().getLongExtra("REPOSSESSION_ID", 0));
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        signView = new SignView(this);
        // Height 0 with weight 1 makes the pad take all space left over by the buttons.
        content.addView(signView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        EditText commentEdit = new EditText(this);
        commentEdit.setHint(R.string.building_sign_comment_hint);
        addButton(content, R.string.building_sign_clear, v -> signView.clear());
        addButton(content, R.string.building_sign_confirm, v -> sign());
        // Only the owner type gets the comment box and the refuse button, and only type 2 gets
        // repair-again. Type 1 has just clear and confirm.
        if (signType == 0) {
            content.addView(commentEdit);
            addButton(content, R.string.building_sign_refuse, v -> {
                // Refusal sets sign status 2 with the trimmed comment and saves through
                // updateSignInfo, the same call a successful owner signature uses.
                info.setSign_status(2);
                info.setSign_comment(commentEdit.getText().toString().trim());
                RepossessionInfoService.getInstance().updateSignInfo(info);
                finishWithResult(14);
            });
        } else if (signType == 2) {
            addButton(content, R.string.building_sign_repair_again, v -> {
                info.setRepair_status(1);
                // The repair time is stored in milliseconds from the device clock.
                info.setRepair_client_update_at(System.currentTimeMillis());
                RepossessionInfoService.getInstance().update(info);
                finishWithResult(17);
            });
        }
        setContentView(content);
        // Any sign type other than 0 or 1 gets the repair confirmation title.
        setToolbarTitle(getString(signType == 0 ? R.string.building_homeowner_sign : signType == 1
                ? R.string.building_accompanying_inspector_sign : R.string.building_homeowner_repair_confirm_sign));
    }

    private void addButton(LinearLayout content, int text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        content.addView(button);
    }

    /** Keeps the drawn signature as a file known by its md5, and its md5 on the report. */
    private void sign() {
        // An empty pad, including one that was only tapped, stops here with a prompt, and nothing
        // is written.
        if (signView.isEmpty()) {
            ToastUtils.show(this, R.string.building_please_sign);
            return;
        }
        // The file is named by the current millisecond time inside the directory given by
        // PathUtils.
        File file = new File(PathUtils.getFileDir(this, "gongcheng", 1, 2), "sign_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            signView.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // If writing fails, the error message is shown and the screen stays open with the
            // record unchanged.
            ToastUtils.show(this, e.getMessage());
            return;
        }
        PhotoInfo photo = new PhotoInfo();
        photo.setPath(file.getPath());
        // The md5 is taken from the file just written, and that same value links the photo record
        // to the report field.
        photo.setMd5(FileUtils.getMd5(file));
        PhotoService.getInstance().savePhotoInfos(Collections.singletonList(photo));
        long now = System.currentTimeMillis();
        // Type 0 sets sign status 1 and saves with updateSignInfo. Type 1 stores the inspector's
        // md5 and time. Any other type stores the repair signature and sets repair status 0. Both
        // of the last two save with update.
        if (signType == 0) {
            info.setSign_md5_list(photo.getMd5());
            info.setSign_status(1);
            RepossessionInfoService.getInstance().updateSignInfo(info);
            finishWithResult(13);
        } else if (signType == 1) {
            info.setAccompany_sign_md5_list(photo.getMd5());
            info.setAccompany_sign_client_update_at(now);
            RepossessionInfoService.getInstance().update(info);
            finishWithResult(15);
        } else {
            info.setRepair_sign_md5_list(photo.getMd5());
            info.setRepair_status(0);
            info.setRepair_client_update_at(now);
            RepossessionInfoService.getInstance().update(info);
            finishWithResult(16);
        }
    }

    /**
     * Sets the outcome code before finishing, so the caller receives it in onActivityResult.
     */
    private void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }

    /** A pad that keeps the strokes drawn on it. */
    static class SignView extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Up and other actions add nothing to the path; they only trigger a redraw.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true keeps the gesture's move events coming to this view.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        boolean isEmpty() {
            // Path.isEmpty is true while the path has no lines, so a tap without a move still
            // counts as empty.
            return path.isEmpty();
        }

        void clear() {
            path.reset();
            invalidate();
        }

        Bitmap toBitmap() {
            // The minimum of 1 avoids a zero-size bitmap, which createBitmap rejects, if the view
            // has not been laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            // draw paints the white background as well as the strokes, so the PNG is not
            // transparent.
            draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
