/*
 * Checks that starting MainActivity ends on the main screen, with the splash gone from the back
 * stack and the bottom navigation shown. Navigating back to the splash in the running activity
 * must leave one fragment back stack entry in the nav host, not a second main screen.
 */
package dev.orange.seventyfour

import android.os.Looper
import android.view.View
import app.syrop.guns.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class StartTest {

    @Test
    fun splashHandsOverToMainScreen() {
        val activity = startApp()
        val nav = activity.navController()
        assertEquals(R.id.mainFragment, nav.currentDestination?.id)
        // the splash popped itself: Back has nothing to return to
        assertNull(nav.previousBackStackEntry)
        assertEquals(View.VISIBLE, activity.bottomNavigationView.visibility)
        // shown again in the running activity, the splash hands over once: its resume adds no
        // second main screen
        nav.navigate(R.id.splashFragment)
        // Runs the navigation and the handover it posts before the back stack is read.
        shadowOf(Looper.getMainLooper()).idle()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.fragment)!!
        assertEquals(R.id.mainFragment, nav.currentDestination?.id)
        assertEquals(1, navHost.childFragmentManager.backStackEntryCount)
    }
}
