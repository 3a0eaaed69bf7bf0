package cn.sharesdk.wechat.friends;

/** Stand-in for ShareSDK's Wechat platform (not served): its name, which OnekeyShare.setPlatform takes. */
public final class Wechat {
    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
