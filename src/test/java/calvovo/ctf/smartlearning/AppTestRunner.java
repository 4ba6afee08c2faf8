/*
 * Runs each test class under Robolectric with its own test environment: the constructor binds a
 * TestEnvironmentSpec naming DeviceEnvironment into Robolectric's default injector, so the sandbox
 * builds that environment instead of the stock one.
 */
package calvovo.ctf.smartlearning;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Robolectric, starting the app as a device does: the manifest's content providers (FirebaseInitProvider,
 * androidx.startup's WorkManager initializer) are installed before Application.onCreate.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass, defaultInjector().bind(AndroidSandbox.TestEnvironmentSpec.class,
                new AndroidSandbox.TestEnvironmentSpec(DeviceEnvironment.class)).build());
    }

    public static class DeviceEnvironment extends AndroidTestEnvironment {
        /**
         * Robolectric's injector calls this constructor and supplies the named SDKs, shadow
         * providers and lifecycle plugins, which are passed on unchanged.
         */
        @Inject
        public DeviceEnvironment(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
                                 ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] plugins) {
            super(runtimeSdk, compileSdk, shadowProviders, plugins);
            // Set in the constructor, before the environment sets up a test's application, so
            // provider installation is on for every test.
            setInstallContentProviders(true);
        }
    }
}
