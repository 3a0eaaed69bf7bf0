/*
 * Pairs a card's name with the list of grid entries shown under it; the list is stored and
 * returned by reference, and is null until set.
 */
package com.quaralia.workarea.project.bean;

import java.util.List;

public class GridCardBean {

    private String cardname;
    /**
     * Null until setGrids is called, so callers must check before iterating.
     */
    private List<CardGridBean> grids;

    public String getCardname() {
        return cardname;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
    }

    public List<CardGridBean> getGrids() {
        return grids;
    }

    public void setGrids(List<CardGridBean> grids) {
        this.grids = grids;
    }
}
