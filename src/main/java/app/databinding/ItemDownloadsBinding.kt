package app.databinding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Views of one item_downloads row, as DownloadsAdapter looks them up.
 */
class ItemDownloadsBinding(val root: LinearLayout, val modName: TextView, val modPictures: ImageView)
