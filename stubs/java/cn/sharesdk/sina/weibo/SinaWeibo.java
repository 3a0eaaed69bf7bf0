package cn.sharesdk.sina.weibo;

/** Stand-in for ShareSDK's SinaWeibo platform (not served): its name, which OnekeyShare.setPlatform takes. */
public final class SinaWeibo {
    public static final String NAME = "SinaWeibo";

    private SinaWeibo() {
    }
}
