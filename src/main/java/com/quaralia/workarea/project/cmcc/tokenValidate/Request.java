package com.quaralia.workarea.project.cmcc.tokenValidate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fields of the requests sent to the operator's token-validation service.
 */
public final class Request {
    private Request() {
    }

    /** The request time, as the services stamp it: year to seconds, digits only (e.g. 20240101120000). */
    public static String getCurrentTimeTwo() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }
}
