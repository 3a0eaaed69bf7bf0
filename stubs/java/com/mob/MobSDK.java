package com.mob;

/**
 * Stand-in for the MobSDK core (privacy consent of the Mob share/sign-in SDKs; not served by any registry): keeps
 * the user's answer to the privacy policy for this process, as the SDK records it before its services may run,
 * and calls back when given a callback.
 */
public final class MobSDK {
    private static volatile Boolean policyGranted;

    private MobSDK() {
    }

    public static void submitPolicyGrantResult(boolean granted, Runnable callback) {
        policyGranted = granted;
        if (callback != null) callback.run();
    }
}
