package dev.orange.seventyfour.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle

import l.n.e
import l.n.i
import l.n.q_2

/**
 * It registers for both lifecycle callbacks and activity callbacks, but every activity callback
 * body is empty.
 */
class OpenManager: i,
    Application.ActivityLifecycleCallbacks{
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    @q_2(e.a.ON_START)
    fun onSTART(){

    }
}
