/*
 * Pairs a requested action with its payload, and isValid accepts the model only when the payload
 * matching the chosen action is present and passes its own check.
 */
package com.quaralia.dailyrecords.model;

public class RecordsModel {
    public Action action;
    public WriteAction writeAction;
    public UploadAction uploadAction;

    /**
     * A null action fails, and FLUSH needs no payload. WRITE never looks at uploadAction, and
     * UPLOAD never looks at writeAction.
     */
    public boolean isValid() {
        if (action == null) {
            return false;
        }

        if (action == Action.UPLOAD && (uploadAction == null || !uploadAction.isValid())) {
            return false;
        }
        if (action == Action.WRITE && (writeAction == null || !writeAction.isValid())) {
            return false;
        }

        if (action == Action.FLUSH) {
            return true;
        }
        return true;
    }


    public enum Action {
        WRITE,
        UPLOAD,
        FLUSH
    }
}
