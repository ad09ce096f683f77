package app.databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView

/**
 * Views of one item_popular card, as PopularAdapter looks them up.
 */
class ItemPopularBinding(
    val root: CardView,
    val modDownloaded: ImageView,
    val modDownloadedChecked: ImageView,
    val modName: TextView,
    val modPictures: ImageView,
    val modTag: TextView
)
