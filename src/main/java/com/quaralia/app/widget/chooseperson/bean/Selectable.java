package com.quaralia.app.widget.chooseperson.bean;

import java.io.Serializable;

/**
 * What the person chooser keeps on each row it lists (person, department, group, chat group): whether the row is
 * chosen and whether it may be chosen at all. The chooser's result JSON leaves both flags out.
 */
public class Selectable implements Serializable {
    public boolean selected;
    public boolean canSelect = true;

    public void copy(Selectable copyTo) {
        copyTo.selected = this.selected;
        copyTo.canSelect = this.canSelect;
    }
}
