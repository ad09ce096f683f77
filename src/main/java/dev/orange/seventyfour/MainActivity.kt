/*
 * Hosts the app's single activity. onCreate inflates the layout, finds the NavController of the
 * fragment container and ties the bottom navigation to it, and a destination listener keeps the
 * current tab's menu item disabled. showRateDialog separately builds a rate prompt, increments a
 * stored access counter and shows the prompt unless a stored flag is set. The bottom navigation
 * view is resolved lazily, so it must not be touched before setContentView has run.
 */
package dev.orange.seventyfour

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.NavigationUI

import app.syrop.guns.R

import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : AppCompatActivity() {

    // looked up lazily on first use
    val bottomNavigationView: BottomNavigationView
            by lazy { findViewById(R.id.bottomNavigation) }

    public override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // This must come before every view lookup below, including the lazy bottomNavigationView,
        // which would otherwise fail to find its view.
        setContentView(R.layout.activity_main)
        // find the nav controller hosted in R.id.fragment
        val view: View
        // API 28 added requireViewById, which throws on its own when the id is missing. Older
        // releases use findViewById plus an explicit throw of the same kind.
        if (Build.VERSION.SDK_INT >= 28) {
            view = requireViewById(R.id.fragment)
        } else {
            view = findViewById(R.id.fragment)
                ?: throw IllegalArgumentException("ID does not reference a View inside this Activity")
        }
        // This walks from the container view to the NavController attached to it. The elvis branch
        // only matters if the lookup yields null.
        val navController = Navigation.findNavController(view)
            ?: throw IllegalStateException("Activity $this does not have a NavController set on ${R.id.fragment}")

        // let the bottom navigation drive the nav controller and follow its destination
        // The listener holds the view only weakly, so that registration alone does not keep the
        // view reachable.
        NavigationUI.setupWithNavController(bottomNavigationView, navController)

        // disable the menu item of the current destination, enable the others
        navController.addOnDestinationChangedListener(NavController.OnDestinationChangedListener { _, destination, _ ->
            bottomNavigationView.menu.findItem(R.id.mainFragment).isEnabled = true
            bottomNavigationView.menu.findItem(R.id.downloadedFragment).isEnabled = true
            bottomNavigationView.menu.findItem(R.id.favFragment).isEnabled = true
            bottomNavigationView.menu.findItem(R.id.settingsFragment).isEnabled = true

            // The items are reset, then one is disabled. For settingsFragment, main, downloaded
            // and fav end enabled and settings ends disabled. An id outside these four leaves all
            // four enabled.
            when (destination.id){
                R.id.mainFragment ->
                    bottomNavigationView.menu.findItem(R.id.mainFragment).isEnabled = false
                R.id.downloadedFragment ->
                    bottomNavigationView.menu.findItem(R.id.downloadedFragment).isEnabled = false
                R.id.favFragment ->
                    bottomNavigationView.menu.findItem(R.id.favFragment).isEnabled = false
                R.id.settingsFragment ->
                    bottomNavigationView.menu.findItem(R.id.settingsFragment).isEnabled = false
            }
        })
    }

    /**
     * Each call builds a new dialog object and counts one access, whether or not the dialog ends
     * up shown.
     */
    fun showRateDialog() {
        // rate dialog setup
        val rateDialog = m.a.a.a(this,"")
        rateDialog.h = getString(R.string.rateus_body)
        rateDialog.g = getString(R.string.rateus_title)
        rateDialog.b = false
        rateDialog.k = 4
        rateDialog.l = object : m.a.a.b_2 {
            // The thanks toast is shown for any value of n.
            override fun a(n: Int) {
                Toast.makeText(this@MainActivity,
                    getString(R.string.rateus_thanks), Toast.LENGTH_LONG).show()
            }
        }
        rateDialog.a()

        // count accesses and show the dialog unless it was disabled
        val editor = rateDialog.c.edit()
        // A missing key counts as 0, so the first call stores 1, the next stores 2, and so on.
        val numOfAccess = rateDialog.c.getInt("numOfAccess", 0) + 1
        editor.putInt("numOfAccess", numOfAccess)
        // apply updates the in-memory preferences at once and persists them in the background,
        // returning no result.
        editor.apply()
        if (numOfAccess >= 0) {
            // A missing "disabled" key counts as false, so the prompt keeps showing until that
            // flag is stored as true.
            if (!rateDialog.c.getBoolean("disabled", false)) {
                rateDialog.a()
                rateDialog.i.show()
            }
        }
    }
}
