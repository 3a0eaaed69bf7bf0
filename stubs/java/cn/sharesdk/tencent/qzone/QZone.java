package cn.sharesdk.tencent.qzone;

/** Stand-in for ShareSDK's QZone platform (not served): its name, which OnekeyShare.setPlatform takes. */
public final class QZone {
    public static final String NAME = "QZone";

    private QZone() {
    }
}
