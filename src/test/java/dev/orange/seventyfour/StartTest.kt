package dev.orange.seventyfour

import android.view.View
import app.syrop.guns.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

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
    }
}
