/*
 * Theme values read by the bar controllers; the Object fields hold an Integer or a String that
 * becomes a color or image.
 */
package com.quaralia.ui.baseactivity.control;

public class ThemeBean {
    public Object otherImage;
    public Object otherImage2;
    public Object topbarBackground;
    public Object topbarTitleTextColor;
    public Object topbarBackImage;
    public Object topbarButtonTextColor;
    public String themeId;
    public NavMarginBean nbMarginBean;
}
