/*
 * Holds one character's strokes, its grid cell as column and line indices, and its draw colour.
 * SignPath.drawSmall places the scaled strokes at column × cell width and line × cell height.
 */
package com.quaralia.epointhandwrite.bean;

import com.quaralia.epointhandwrite.view.SignPath;

import java.util.List;

/**
 * One written character: its strokes and its cell on the whiteboard (column, line).
 */
public class TextBean {
    private final List<SignPath> paths;
    private final int hPosition;
    private final int vPosition;
    /**
     * Stays 0 until setColor is called.
     */
    private int color;

    public TextBean(List<SignPath> paths, int hPosition, int vPosition) {
        this.paths = paths;
        this.hPosition = hPosition;
        this.vPosition = vPosition;
    }

    public List<SignPath> getPaths() {
        return paths;
    }

    public int gethPosition() {
        return hPosition;
    }

    public int getvPosition() {
        return vPosition;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
