package cn.sharesdk.tencent.qq;

/** Stand-in for ShareSDK's QQ platform (not served): its name, which OnekeyShare.setPlatform takes. */
public final class QQ {
    public static final String NAME = "QQ";

    private QQ() {
    }
}
