package com.quaralia.host;

import com.quaralia.stubserver.StubServer;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The app's start: the stand-in server on 127.0.0.1, then the app under Robolectric as Android would start it
 * (the manifest's Application, its providers, the launcher activity), then the steps given:
 *   mvn -q test-compile exec:java -Dexec.args="tap:ID_OR_TEXT type:ID=TEXT wait:MS back"
 * It prints the visible texts and writes a PNG of the screen (-Dapp.png=FILE, default target/app.png).
 */
public class Start {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("app.script", String.join("\n", args));
        StubServer.shared();
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getMessage() != null && failure.getException() instanceof IllegalStateException
                    ? failure.getMessage() : failure.getTrace());
        }
        // Robolectric leaves non-daemon threads that exec:java would wait for: end the JVM here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
