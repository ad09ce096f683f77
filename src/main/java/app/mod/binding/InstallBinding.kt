/*
 * Inflates the install layout without a parent and gathers its child views into one typed holder,
 * so the sheet reads fields instead of repeating lookups. The constructor only stores references;
 * inflate is how one is built from the layout, and it stops at the first expected view the layout
 * lacks.
 */
package app.mod.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.syrop.guns.R

/**
 * Views of the install sheet (layout install), as ModDetailSheet reads them.
 */
class InstallBinding(
    val root: LinearLayout,
    val modTitle: TextView,
    val modPictures: ImageView,
    val modTagOne: TextView,
    val modTagTwo: TextView,
    val modFav: ImageView,
    val modInstallBtn: Button,
    val modInstallStatus: TextView,
    val modInstallThreeDots: TextView,
    val adsAppTitleBar: View,
    val adsAppRv: RecyclerView
) {
    companion object {
        /**
         * Each find call takes its view type from the constructor parameter it fills, so an id
         * whose view has another class fails with a cast error, not with the null check.
         */
        fun inflate(inflater: LayoutInflater): InstallBinding {
            // With a null parent and attachToRoot false, the root comes back unattached, and
            // whoever shows it must attach it.
            val view = inflater.inflate(R.layout.install, null, false)
            // The first missing child view is reported by its resource name
            fun <T : View> find(id: Int): T = view.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // The root must be a LinearLayout for this cast to succeed; the arguments follow the
            // constructor's parameter order.
            return InstallBinding(view as LinearLayout, find(R.id.mod_title), find(R.id.mod_pictures),
                    find(R.id.mod_tag_one), find(R.id.mod_tag_two), find(R.id.mod_fav), find(R.id.mod_install_btn),
                    find(R.id.mod_install_status), find(R.id.mod_install_three_dots), find(R.id.ads_app_title_bar),
                    find(R.id.ads_app_rv))
        }
    }
}
