/*
 * The class registers as both an activity lifecycle callback and a lifecycle observer, but every
 * callback body is empty. Receiving any event therefore changes no state and triggers nothing. It
 * only receives events once added to an Application or a Lifecycle.
 */
package dev.orange.seventyfour.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class OpenManager: LifecycleObserver,
    Application.ActivityLifecycleCallbacks{
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    /**
     * Runs on each ON_START of any lifecycle this observer is added to. Its body is empty.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onSTART(){

    }
}
