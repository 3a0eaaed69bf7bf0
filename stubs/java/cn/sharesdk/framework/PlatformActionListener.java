package cn.sharesdk.framework;

/** Stand-in for ShareSDK's share result listener (not served): the type callers pass; this stand-in reports nothing to it. */
public interface PlatformActionListener {
}
