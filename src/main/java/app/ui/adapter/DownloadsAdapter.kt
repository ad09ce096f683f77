package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ModCallback
import app.databinding.ItemDownloadsBinding
import app.syrop.guns.R
import dev.orange.seventyfour.json.ModData
import com.squareup.picasso.Picasso

/**
 * keyList sets row order and count; a key absent from map still gets a row.
 */
class DownloadsAdapter(private val keyList: List<Int>,
                       private val map: Map<Int, ModData>,
                       private val onClick: ModCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = keyList.size

    /**
     * A key missing from map binds null, and bind then clears the row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        (holder as DownloadsViewHolder).bind(map[keyList[i]], onClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_downloads, parent, false)
        // Each required view throws at creation time, naming its resource id, if absent.
        val modName = view.findViewById<TextView>(R.id.mod_name)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.mod_name))
        val modPictures = view.findViewById<ImageView>(R.id.mod_pictures)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.mod_pictures))
        // The layout root must be a LinearLayout, or this cast throws.
        return DownloadsViewHolder(ItemDownloadsBinding(view as LinearLayout, modName, modPictures))
    }

    class DownloadsViewHolder(private val binding: ItemDownloadsBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(mod: ModData?, onClick: ModCallback) = with(binding) {
            // A null mod (no longer in the list) clears the row, so a reused holder neither shows
            // nor opens the mod it was bound to before.
            if (mod != null) {
                modName.text = mod.title.rendered
                // An empty URL loads nothing; it clears the picture, and any load still pending,
                // that a reused holder kept.
                if (mod.jetpack_featured_media_url.isNotEmpty())
                    Picasso.get().load(mod.jetpack_featured_media_url).into(modPictures, null)
                else {
                    Picasso.get().cancelRequest(modPictures)
                    modPictures.setImageDrawable(null)
                }
                binding.root.setOnClickListener(DownloadsClickListener(onClick, mod))
            } else {
                modName.text = ""
                Picasso.get().cancelRequest(modPictures)
                modPictures.setImageDrawable(null)
                binding.root.setOnClickListener(null)
            }
        }
    }
}
