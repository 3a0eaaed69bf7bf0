package com.quaralia.ui.widget.doodle;

/** The shapes the DoodleView draws in GRAPH_MODE, from where a touch starts to where it ends. */
public enum GraphType {
    ARROW
}
