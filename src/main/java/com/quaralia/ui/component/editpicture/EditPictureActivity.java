/*
 * Lets the user draw freehand strokes or arrows over a bitmap in a DoodleView, pick one of eight
 * pen colours, undo, and save the result as a JPEG. initViews binds views, loads the bitmap and
 * calls resetDoodleMode, which selects freehand mode with the white pen. onClick dispatches each
 * button by identity; the OK button captures originLayout through its drawing cache, and
 * saveBitmap writes it to the camera folder, or an app-named screenshot folder if that cannot be
 * made, then asks the media scanner to index the file.
 */
package com.quaralia.ui.component.editpicture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.doodle.DoodleMode;
import com.quaralia.ui.widget.doodle.DoodleView;
import com.quaralia.ui.widget.doodle.GraphType;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class EditPictureActivity extends FrmBaseActivity implements View.OnClickListener {
    Button cancelButton;
    Button okButton;
    
    DoodleView doodleView;
    TextView drawTab;
    TextView arrowTab;
    
    /**
     * Eight colour dots; updateColorSelection draws the selected one larger than the rest.
     */
    RoundedImageView whiteColor, blackColor, blueColor, purpleColor, greenColor, lightBlueColor, redColor,
            yellowColor;
    
    Bitmap originBitmap;
    
    View signView;
    
    ConstraintLayout originLayout;
    
    /**
     * Pixel sizes computed once per instance: the normal dot, the enlarged selected dot and the
     * left gap before each dot.
     */
    private int dotSize = DensityUtil.dp2px(18);
    private int selectedDotSize = DensityUtil.dp2px(22);
    private int dotMargin = DensityUtil.dp2px(20);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayout comes from the base activity; every id bound in initViews must exist in this
        // layout.
        setLayout(R.layout.frm_edit_picture_activity);
        
        initViews();
    }
    
    public void initViews() {
        pageControl.setTitle("");
        
        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(R.id.btn_ok);
        doodleView = findViewById(R.id.iv_origin);
        drawTab = findViewById(R.id.tv_draw);
        arrowTab = findViewById(R.id.tv_arrow);
        
        whiteColor = findViewById(R.id.iv_white);
        blackColor = findViewById(R.id.iv_black);
        blueColor = findViewById(R.id.iv_blue);
        purpleColor = findViewById(R.id.iv_purple);
        greenColor = findViewById(R.id.iv_green);
        lightBlueColor = findViewById(R.id.iv_blue_42d6f9);
        redColor = findViewById(R.id.iv_red);
        yellowColor = findViewById(R.id.iv_yellow);
        
        signView = findViewById(R.id.sign);
        signView.clearFocus();
        
        originLayout = findViewById(R.id.cl_origin);
        
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        drawTab.setOnClickListener(this);
        arrowTab.setOnClickListener(this);
        whiteColor.setOnClickListener(this);
        blackColor.setOnClickListener(this);
        blueColor.setOnClickListener(this);
        purpleColor.setOnClickListener(this);
        greenColor.setOnClickListener(this);
        lightBlueColor.setOnClickListener(this);
        redColor.setOnClickListener(this);
        yellowColor.setOnClickListener(this);
        
        originBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.test_edit);
        // The bitmap is handed over only when the view exists and the bitmap has not been
        // recycled.
        if (doodleView != null) {
            if (!originBitmap.isRecycled()) {
                doodleView.setOriginBitmap(originBitmap);
            }
        }
        // Runs after all views are bound, since resetDoodleMode uses whiteColor and both tabs.
        resetDoodleMode();
    }
    
    /**
     * 初始化
     */
    public void resetDoodleMode() {
        if (doodleView != null) {
            // White pen with its enlarged dot, editing on, freehand mode; the tab labels show
            // which mode is active.
            doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.white_feffff)); // 初始化画笔颜色
            updateColorSelection(whiteColor);
            doodleView.setEditable(true);
            doodleView.setMode(DoodleMode.DOODLE_MODE);
            drawTab.setText("已选涂鸦模式");
            arrowTab.setText("");
        }
    }
    
    @Override
    public void onClick(View v) {
        // The cancel button undoes the last drawing step rather than leaving the page.
        if (v == cancelButton) {
            // 撤消
            doodleView.undo();
        }
        else if (v == okButton) {
            // Captures everything drawn inside originLayout, not only the doodle view, so the
            // saved image matches what that layout shows.
            originLayout.setDrawingCacheEnabled(true);
            originLayout.buildDrawingCache();
            Bitmap bitmap = originLayout.getDrawingCache();
            saveBitmap(bitmap);
        }
        else if (v == drawTab) {
            // Each tab turns editing on, sets its mode and labels itself while clearing the other
            // label, so only the active tab shows text.
            doodleView.setEditable(true);
            doodleView.setMode(DoodleMode.DOODLE_MODE);
            drawTab.setText("已选涂鸦模式");
            arrowTab.setText("");
        }
        else if (v == arrowTab) {
            doodleView.setEditable(true);
            doodleView.setMode(DoodleMode.GRAPH_MODE);
            // Graph mode also needs a graph type; arrow is the only one this page sets.
            doodleView.setGraphType(GraphType.ARROW);
            drawTab.setText("");
            arrowTab.setText("已选箭头模式");
        }
        else if (v == whiteColor) {
            // Each colour branch sets the pen colour from resources and enlarges its own dot.
            doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.white_feffff));
            updateColorSelection(whiteColor);
        }
        else if (v == blackColor) {
            doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.black_001));
            updateColorSelection(blackColor);
        }
        else if (v == blueColor) {
            doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.blue_3362ff));
            updateColorSelection(blueColor);
        }
        else if (v == purpleColor) {
            doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.purple_c141ff));
            updateColorSelection(purpleColor);
        }
        else if (v == greenColor) {
            doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.green_46c690));
            updateColorSelection(greenColor);
        }
        else if (v == lightBlueColor) {
            doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.blue_42d6f9));
            updateColorSelection(lightBlueColor);
        }
        else if (v == redColor) {
            doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.red_fe4645));
            updateColorSelection(redColor);
        }
        else if (v == yellowColor) {
            doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.yellow_fdcc53));
            updateColorSelection(yellowColor);
        }
    }
    
    private void updateColorSelection(View selectView) {
        // One params object at the normal size is shared by all eight dots, then the chosen dot
        // gets its own larger one; e.g. dots at 18 dp with the picked one at 22 dp, each 20 dp
        // from its left neighbour.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
        layoutParams.leftMargin = dotMargin;
        whiteColor.setLayoutParams(layoutParams);
        blackColor.setLayoutParams(layoutParams);
        blueColor.setLayoutParams(layoutParams);
        purpleColor.setLayoutParams(layoutParams);
        greenColor.setLayoutParams(layoutParams);
        lightBlueColor.setLayoutParams(layoutParams);
        redColor.setLayoutParams(layoutParams);
        yellowColor.setLayoutParams(layoutParams);
        
        LinearLayout.LayoutParams selectedParams = new LinearLayout.LayoutParams(selectedDotSize, selectedDotSize);
        selectedParams.leftMargin = dotMargin;
        selectView.setLayoutParams(selectedParams);
    }
    
    private void saveBitmap(Bitmap bmp) {
        // First choice is DCIM/Camera under external storage.
        String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator;
        File dir = new File(path);
        if (!dir.exists()) {
            boolean mkdirs = dir.mkdirs();
            if (!mkdirs) {
                // If that folder cannot be created, path is reassigned so the file below goes to
                // an app-named screenshot folder instead.
                path = Environment.getExternalStorageDirectory().getPath() + "/"
                        + ActivityUtil.getAppName(AppContext.getApplication()) + "/screenshot/";
                dir = new File(path);
                if (!dir.exists()) {
                    boolean mkdirs1 = dir.mkdirs();
                    if (!mkdirs1) {
                        ToastUtil.showShort("文件创建失败！");
                    }
                }
            }
        }
        // Named by System.currentTimeMillis, so two saves in the same millisecond would share a
        // name.
        File picFile = new File(path, System.currentTimeMillis() + ".jpg");
        OutputStream fos;
        // A null capture writes nothing and shows no message.
        if (bmp != null) {
            try {
                // JPEG has no alpha, so the capture is drawn onto an opaque canvas filled with
                // white first, and transparent areas come out white.
                Bitmap tempBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(tempBitmap);
                canvas.drawColor(Color.WHITE); // 绘制背景为白色
                canvas.drawBitmap(bmp, 0, 0, null);
                fos = new FileOutputStream(picFile);
                // Quality 100 keeps the most detail the JPEG encoder allows.
                tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                // The scanner broadcast makes the new file visible to gallery apps.
                Intent intent2 = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                Uri contentUri = Uri.fromFile(picFile);
                intent2.setData(contentUri);
                pageControl.getContext().sendBroadcast(intent2);
                ToastUtil.showShort("");
            }
            catch (Exception e) {
                // Any failure in creating, writing or compressing the file ends here with a
                // save-failed toast.
                Log.d("", e.getMessage() + "");
                ToastUtil.showShort("保存失败");
            }
        }
    }
}
