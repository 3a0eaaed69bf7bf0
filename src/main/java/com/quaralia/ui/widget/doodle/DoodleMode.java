package com.quaralia.ui.widget.doodle;

/** What a touch on the DoodleView draws: a free line or a shape (its GraphType). */
public enum DoodleMode {
    DOODLE_MODE,
    GRAPH_MODE
}
