package com.valritro.com.gzedu;

import android.os.Looper;

import com.valritro.com.gzedu.ActivityUtils.DoubleClickUtils;
import com.valritro.com.gzedu.ritrofit.image.ImageUtil;
import com.valritro.com.gzedu.ritrofit.utils.OkhttpProvidede;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.net.URI;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server replacement, which lives outside the sandbox (with its Gson) so that
 * every test class sees the same one, on the port that gzedu.server names.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // The host is Android: Retrofit and OkHttp then deliver on the main looper, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        server();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver").doNotAcquirePackage("com.google.gson").build();
    }

    /**
     * The app keeps its Picasso in a static field, which outlives the test while the clock starts again: a batch that
     * Picasso's dispatcher had scheduled for later would hold back every image of the next tests. Each test's
     * application builds its own, as a new process would. The click guard's last click is cleared for the same reason:
     * a click that ended the last test would make the next test's first click a repeat.
     */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            ClassLoader loader = bootstrappedMethod.getDeclaringClass().getClassLoader();
            ReflectionHelpers.setStaticField(loader.loadClass(DoubleClickUtils.class.getName()), "lastClickTime", 0L);
            Class<?> images = loader.loadClass(ImageUtil.class.getName());
            Object picasso = ReflectionHelpers.getStaticField(images, "mPicasso");
            if (picasso != null) {
                ReflectionHelpers.callInstanceMethod(picasso, "shutdown");
                ReflectionHelpers.setStaticField(images, "mPicasso", null);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }

    public static StubServer server() {
        return StubServer.start(URI.create(System.getProperty("gzedu.server")).getPort());
    }

    /** Runs the main looper until no request of the app is in flight and nothing is left to run. */
    public static void settle() {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while ((OkhttpProvidede.okHttpClient().dispatcher().runningCallsCount()
                + OkhttpProvidede.okHttpClient().dispatcher().queuedCallsCount() > 0
                || !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
