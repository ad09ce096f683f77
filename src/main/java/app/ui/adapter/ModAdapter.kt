/*
 * Lists mods in keyList order, taking each mod's data from map by key. onCreateViewHolder builds
 * an ItemModBinding by hand from the inflated FrameLayout. ModViewHolder.bind fills in the title,
 * picture, two tags and the downloaded and not-viewed markers from ModData. It then attaches a
 * ModClickListener that hands the mod to the ModCallback.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ModCallback
import app.databinding.ItemModBinding
import app.syrop.guns.R
import dev.orange.seventyfour.json.ModData
import com.squareup.picasso.Picasso

class ModAdapter(private val keyList: List<Int>,
                 private val map: Map<Int, ModData>,
                 private val onClick: ModCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Counts keys, so a key missing from map still takes a row and binds with a null mod.
     */
    override fun getItemCount(): Int = keyList.size

    /**
     * Only ModViewHolder is ever created below, whatever the viewType, so the cast holds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) =
            (holder as ModViewHolder).bind(map[keyList[i]], onClick)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_mod, parent, false)
        // Each required view is looked up once here; a layout lacking one fails now, naming its
        // id, rather than at bind.
        val modDownloaded = view.findViewById<ImageView>(R.id.mod_downloaded)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.mod_downloaded))
        val modDownloadedChecked = view.findViewById<ImageView>(R.id.mod_downloaded_checked)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.mod_downloaded_checked))
        val modName = view.findViewById<TextView>(R.id.mod_name)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.mod_name))
        val modNotViewed = view.findViewById<ImageView>(R.id.mod_not_viewed)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.mod_not_viewed))
        val modPictures = view.findViewById<ImageView>(R.id.mod_pictures)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.mod_pictures))
        val modTagOne = view.findViewById<TextView>(R.id.mod_tag_one)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.mod_tag_one))
        val modTagTwo = view.findViewById<TextView>(R.id.mod_tag_two)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.mod_tag_two))
        // The layout's root must be a FrameLayout for this cast to succeed.
        return ModViewHolder(ItemModBinding(view as FrameLayout, modDownloaded, modDownloadedChecked, modName,
                modNotViewed, modPictures, modTagOne, modTagTwo))
    }

    class ModViewHolder(private val binding: ItemModBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(mod: ModData?, onClick: ModCallback) = with(binding) {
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
                // The two download icons are exclusive: a downloaded mod shows only the checked
                // one, and any other mod shows only the plain one. Both are set in each branch so
                // a reused row never shows both or neither.
                if (mod.downloaded) {
                    modDownloaded.visibility = View.GONE
                    modDownloadedChecked.visibility = View.VISIBLE
                } else {
                    modDownloaded.visibility = View.VISIBLE
                    modDownloadedChecked.visibility = View.GONE
                }
                // The not-viewed marker shows until the mod is flagged viewed; it is set either
                // way for the same reuse reason.
                if (mod.viewed) modNotViewed.visibility = View.GONE
                else modNotViewed.visibility = View.VISIBLE
                modTagOne.text = mod.tagOne
                modTagTwo.text = mod.tagTwo
                // The listener captures this mod, so a click opens the mod last bound to this row.
                binding.root.setOnClickListener(ModClickListener(onClick, mod))
            }
        }
    }
}
