package app.mods.core.binding

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Views of fragment_downloaded, as DownloadedFragment looks them up.
 */
class DownloadedBinding(
    val root: LinearLayout,
    val bannerContainer: FrameLayout,
    val downloadedMods: RecyclerView,
    val emptyData: TextView,
    val textView: TextView
)
