package com.quaralia.epointhandwrite.util;

import android.graphics.Color;
import android.graphics.PointF;

import com.quaralia.epointhandwrite.view.SignPath;

import java.util.List;

/**
 * The whiteboard's pen defaults and the placing of a written character.
 */
public class CommonUtils {

    public static void initDefaultPaintWidth() {
        SignPath.widthWeight = 20f;
    }

    public static void initDefaultPaintColor() {
        SignPath.paintColor = Color.BLACK;
    }

    /**
     * Moves a character's strokes so that the centre of its bounds (left, top, right, bottom) lies on the board's
     * centre; scaled into its cell later, the character then sits in the middle of the cell.
     */
    public static List<SignPath> translateXY(PointF centerPoint, float[] bounds, List<SignPath> paths) {
        float dx = centerPoint.x - (bounds[0] + bounds[2]) / 2, dy = centerPoint.y - (bounds[1] + bounds[3]) / 2;
        for (SignPath path : paths) {
            for (PointF point : path.getPoints()) {
                point.offset(dx, dy);
            }
        }
        return paths;
    }
}
