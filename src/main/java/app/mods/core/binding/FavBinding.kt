package app.mods.core.binding

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Views of fragment_fav, as FavFragment looks them up.
 */
class FavBinding(
    val root: LinearLayout,
    val bannerContainer: FrameLayout,
    val emptyData: TextView,
    val favRvMods: RecyclerView,
    val textView: TextView
)
