/*
 * Prepares each sandbox before its test by reaching library and app state through reflection on
 * the sandbox's own class loader. The steps run in order: library singletons are reset, then the
 * app store, then the environment is told to install providers, and only after that does the base
 * runner's beforeTest run.
 */
package dev.orange.seventyfour

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * RobolectricTestRunner for this app.
 *
 * 1. Like Android at process start, creates the manifest's <provider>s before Application.onCreate.
 *    Robolectric 4.18.1 leaves that off by default: then ProcessLifecycleOwnerInitializer and
 *    PicassoProvider never run, and other providers are only created when a ContentResolver call
 *    resolves their authority.
 * 2. Robolectric keeps one class loader for all tests of the same SDK/modes, so library singletons
 *    outlive the Application of the test that created them; reset the two that hold per-process
 *    state: FileProvider's path cache (holds the previous test's temp files dir) and
 *    ProcessLifecycleOwner's activity counters; and the app's own process state, ModsStore, as a new
 *    process would have it (resetModsStore).
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val loader = sandbox.robolectricClassLoader
        // Looking classes up through the sandbox loader reaches the same static state the app code
        // sees. A missing class or field gives null, and that reset is skipped.
        staticField(loader, "androidx.core.content.FileProvider", "sCache")?.let { (it as MutableMap<*, *>).clear() }
        // Zeroed counters and both "sent" flags set to true describe an owner that has no started
        // or resumed activity.
        staticField(loader, "androidx.lifecycle.ProcessLifecycleOwner", "sInstance")?.let { owner ->
            setField(owner, "mStartedCounter", 0)
            setField(owner, "mResumedCounter", 0)
            setField(owner, "mPauseSent", true)
            setField(owner, "mStopSent", true)
        }
        // resetModsStore is a top-level test function, reached through its Kotlin file class,
        // because it must run in the sandbox loader and not in the runner's loader.
        Class.forName("dev.orange.seventyfour.TestUtilKt", true, loader).getMethod("resetModsStore").invoke(null)
        val env = (sandbox as AndroidSandbox).testEnvironment
        // The setter is looked up by name on the environment's runtime class; if it is absent, a
        // NoSuchMethodException fails the test before it starts.
        env.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(env, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    /**
     * Forcing class initialization runs its static initializers first, so the singleton field
     * holds its real value.
     */
    private fun staticField(loader: ClassLoader, className: String, field: String): Any? = try {
        Class.forName(className, true, loader).getDeclaredField(field).apply { isAccessible = true }.get(null)
    } catch (e: ReflectiveOperationException) {
        null
    }

    private fun setField(target: Any, field: String, value: Any) {
        // Unlike staticField, a missing field here throws instead of being skipped.
        target.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(target, value)
    }
}
