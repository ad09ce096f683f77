/*
 * Creates one OpenManager per process and hooks it to both the per-activity callbacks and the
 * process-wide lifecycle, so it sees single activities and whole-app foreground changes.
 */
package dev.orange.seventyfour

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import dev.orange.seventyfour.ads.OpenManager

/**
 * Registers OpenManager for activity callbacks and for the process lifecycle.
 */
class App : Application() {
    val openManager = OpenManager()

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(openManager)
        ProcessLifecycleOwner.get().lifecycle.addObserver(openManager)
    }
}
