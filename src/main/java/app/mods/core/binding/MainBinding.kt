package app.mods.core.binding

import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

/**
 * Views of fragment_main, as MainFragment looks them up.
 */
class MainBinding(
    val root: FrameLayout,
    val bannerContainer: FrameLayout,
    val emptyDataOne: TextView,
    val emptyDataTwo: TextView,
    val mainRvMods: RecyclerView,
    val mainRvPopular: RecyclerView,
    val nestedScrollView: NestedScrollView,
    val progressMods: ProgressBar,
    val textView: TextView,
    val textView1: TextView
)
