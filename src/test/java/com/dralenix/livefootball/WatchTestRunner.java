/*
 * Robolectric asks the runner for build-system properties to find the manifest and resources. This
 * override answers from a classpath file instead of the default, and everything else stays as in
 * RobolectricTestRunner.
 */
package com.dralenix.livefootball;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Runs a test in the watch app: Robolectric loads the watch's own manifest (src/main/wear) and
 * resource package, which build/android.sh links and names in wear/test_config.properties, in place
 * of the phone app's (com/android/tools/test_config.properties).
 */
public class WatchTestRunner extends RobolectricTestRunner {

    public WatchTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        // A file absent from the test classpath gives a null stream, and load then fails with
        // NullPointerException, not the IOException caught below.
        try (InputStream in = WatchTestRunner.class.getResourceAsStream("/wear/test_config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }
}
