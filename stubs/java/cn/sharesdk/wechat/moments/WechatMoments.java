package cn.sharesdk.wechat.moments;

/** Stand-in for ShareSDK's WechatMoments platform (not served): its name, which OnekeyShare.setPlatform takes. */
public final class WechatMoments {
    public static final String NAME = "WechatMoments";

    private WechatMoments() {
    }
}
