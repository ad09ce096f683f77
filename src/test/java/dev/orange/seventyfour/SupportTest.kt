/*
 * Tests three kinds of support code under Robolectric, each driving the main looper by hand so
 * posted and delayed work runs only when idled. The first checks the process lifecycle observer
 * that App registers. The second checks the MaterialUtilsKt jobs that cycle text frames on a
 * TextView and a Button. The third puts a local Binder behind the install referrer proxy to check
 * the parcel layout it writes and reads.
 */
package dev.orange.seventyfour

import android.os.Binder
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import n.b.a.binder.referrer.InstallReferrerService
import n.b.a.material.MaterialUtilsKt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@RunWith(AppTestRunner::class)
class SupportTest {

    @Test
    fun appRegistersOpenManagerWhichReachesOnStart() {
        val app = ApplicationProvider.getApplicationContext<App>()
        // The activity's start and resume drive ProcessLifecycleOwner, and idling runs what it
        // posted.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val registry = ProcessLifecycleOwner.get().lifecycle
        assertEquals(Lifecycle.State.RESUMED, registry.currentState)
        // the state each observer has been brought to: ON_START was dispatched to OpenManager
        val observers = registry.javaClass.getDeclaredField("mObserverMap").apply { isAccessible = true }.get(registry)
        // single fails unless exactly one observer is that same OpenManager instance, compared by
        // identity.
        val entry = (observers as Iterable<*>).map { it as Map.Entry<*, *> }.single { it.key === app.openManager }
        val state = entry.value!!.javaClass.getDeclaredField("mState").apply { isAccessible = true }.get(entry.value)
        assertTrue((state as Lifecycle.State).isAtLeast(Lifecycle.State.STARTED))
    }

    @Test
    fun textAndButtonJobsTypeUntilTheirChildrenAreCancelled() {
        val context = ApplicationProvider.getApplicationContext<App>()
        val text = TextView(context)
        val button = Button(context)
        val frames = arrayOf("a", "b", "c")
        val textJob = MaterialUtilsKt.launchTextJob(text, frames, 500L)
        val buttonJob = MaterialUtilsKt.launchButtonJob(button, "Wait", frames, 500L)
        val looper = shadowOf(Looper.getMainLooper())
        // Frames advance once per 500 ms and wrap: a at launch, b at 500, c at 1000, a again at
        // 1500, which the next check reads.
        looper.idleFor(Duration.ofMillis(500))
        assertEquals(listOf("b", "Waitb"), listOf(text.text.toString(), button.text.toString()))
        looper.idleFor(Duration.ofMillis(1000))
        assertEquals(listOf("a", "Waita"), listOf(text.text.toString(), button.text.toString()))
        MaterialUtilsKt.cancelChildren(textJob)
        MaterialUtilsKt.cancelChildren(buttonJob)
        // Still cycling, another 1000 ms would have reached c, so texts held at a show that
        // cancelChildren stopped the frames.
        looper.idleFor(Duration.ofMillis(1000))
        assertEquals(listOf("a", "Waita"), listOf(text.text.toString(), button.text.toString()))
        // only the typing stopped: the jobs stay active, and work launched in their scope runs
        assertTrue(textJob.isActive && buttonJob.isActive)
        var ran = false
        // A job that still takes children runs this launch on the next idle.
        CoroutineScope(Dispatchers.Main + textJob).launch { ran = true }
        looper.idle()
        assertTrue(ran)
    }

    @Test
    fun referrerProxyRoundTripsThroughABinder() {
        // enforceInterface reads the descriptor first and rejects the call unless the proxy wrote
        // this one.
        val descriptor = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService"
        var reply: Bundle? = null
        val service = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, out: Parcel?, flags: Int): Boolean {
                data.enforceInterface(descriptor)
                // Code 1 and a leading 1 flag before the non-null request Bundle follow the AIDL
                // parcel layout.
                assertEquals(1, code)
                assertEquals(1, data.readInt())
                val request = Bundle.CREATOR.createFromParcel(data)
                // Copies the request's package into the reply, so the result shows the request
                // crossed the Binder intact.
                reply = reply?.apply { putString("package", request.getString("package")) }
                out!!.writeNoException()
                // The same flag-then-Bundle layout on the way back, where a 0 flag makes the proxy
                // return null.
                out.writeInt(if (reply != null) 1 else 0)
                reply?.writeToParcel(out, 0)
                return true
            }
        }
        val proxy = InstallReferrerService.Stub.Proxy(service)
        val request = Bundle().apply { putString("package", "app.syrop.guns") }
        // reply is still null here, so the service writes flag 0.
        assertNull(proxy.getInstallReferrer(request))
        reply = Bundle().apply { putString("install_referrer", "utm_source=test") }
        val result = proxy.getInstallReferrer(request)!!
        assertEquals("utm_source=test", result.getString("install_referrer"))
        assertEquals("app.syrop.guns", result.getString("package"))
    }
}
