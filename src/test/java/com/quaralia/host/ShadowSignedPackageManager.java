package com.quaralia.host;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import java.io.IOException;
import java.io.InputStream;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowSigningInfo;

/**
 * The host's part of installing the app: Android installs a signed APK, and its package carries the signing
 * certificate. Here the package is installed with the project's own certificate (src/test/resources/host/
 * workarea-signing.cer, a self-made X.509 certificate), before anything asks the package manager for it.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowSignedPackageManager extends ShadowApplicationPackageManager {
    private static Signature certificate;

    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        if (RuntimeEnvironment.getApplication().getPackageName().equals(packageName)) {
            sign(getInternalMutablePackageInfo(packageName));
        }
        return super.getPackageInfo(packageName, flags);
    }

    static synchronized void sign(PackageInfo info) {
        if (info == null || info.signingInfo != null) return;
        if (certificate == null) {
            try (InputStream in = ShadowSignedPackageManager.class.getResourceAsStream("/host/workarea-signing.cer")) {
                certificate = new Signature(in.readAllBytes());
            } catch (IOException | NullPointerException e) {
                throw new IllegalStateException("the project's signing certificate host/workarea-signing.cer", e);
            }
        }
        Signature[] signers = {certificate};
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        ShadowSigningInfo shadow = Shadow.extract(signingInfo);
        shadow.setSignatures(signers);
        info.signingInfo = signingInfo;
        info.signatures = signers;
    }
}
