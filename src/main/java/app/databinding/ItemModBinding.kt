package app.databinding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/**
 * Views of one item_mod row, as ModAdapter looks them up.
 */
class ItemModBinding(
    val root: FrameLayout,
    val modDownloaded: ImageView,
    val modDownloadedChecked: ImageView,
    val modName: TextView,
    val modNotViewed: ImageView,
    val modPictures: ImageView,
    val modTagOne: TextView,
    val modTagTwo: TextView
)
