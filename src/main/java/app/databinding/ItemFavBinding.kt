package app.databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView

/**
 * Views of one item_fav row, as FavAdapter looks them up.
 */
class ItemFavBinding(
    val root: CardView,
    val modDownloaded: ImageView,
    val modName: TextView,
    val modPictures: ImageView,
    val modTagOne: TextView,
    val modTagTwo: TextView
)
