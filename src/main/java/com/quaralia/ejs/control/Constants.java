package com.quaralia.ejs.control;

/**
 * Constants of the web page controller.
 */
public class Constants {
    /** The blank page loaded to clear a web view (same as EJSWebPageController.blankUrl). */
    public static final String GET_BLANK_URL = "about:blank";
}
