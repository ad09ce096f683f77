/*
 * Lists mods as cards in keyList order, with each card's data taken from map by key.
 * onCreateViewHolder builds an ItemPopularBinding by hand from the inflated card.
 * PopularViewHolder.bind sets the title, picture, a single tag drawn from tagOne and the
 * downloaded marker. It then attaches a PopularClickListener that passes the mod to the
 * ModCallback.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ModCallback
import app.databinding.ItemPopularBinding
import app.syrop.guns.R
import dev.orange.seventyfour.json.ModData
import com.squareup.picasso.Picasso

class PopularAdapter(private val keyList: List<Int>,
                     private val map: Map<Int, ModData>,
                     private val onClick: ModCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One row per key; a key absent from map binds with a null mod.
     */
    override fun getItemCount(): Int = keyList.size

    /**
     * Holders here are always PopularViewHolder, as onCreateViewHolder makes no other kind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        (holder as PopularViewHolder).bind(map[keyList[i]], onClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_popular, parent, false)
        // Looking the views up once at creation makes a layout missing any of them fail here, with
        // that id's resource name in the message.
        val modDownloaded = view.findViewById<ImageView>(R.id.mod_downloaded)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.mod_downloaded))
        val modDownloadedChecked = view.findViewById<ImageView>(R.id.mod_downloaded_checked)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.mod_downloaded_checked))
        val modName = view.findViewById<TextView>(R.id.mod_name)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.mod_name))
        val modPictures = view.findViewById<ImageView>(R.id.mod_pictures)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.mod_pictures))
        val modTag = view.findViewById<TextView>(R.id.mod_tag)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.mod_tag))
        // Requires the layout's root to be a CardView.
        return PopularViewHolder(ItemPopularBinding(view as CardView, modDownloaded, modDownloadedChecked, modName,
                modPictures, modTag))
    }

    class PopularViewHolder(private val binding: ItemPopularBinding) : RecyclerView.ViewHolder(binding.root) {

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
                // Exactly one of the two download icons is visible: the checked one when
                // downloaded, the plain one otherwise. Both are set each time so a reused card
                // shows the right one.
                if (mod.downloaded) {
                    modDownloaded.visibility = View.GONE
                    modDownloadedChecked.visibility = View.VISIBLE
                } else {
                    modDownloaded.visibility = View.VISIBLE
                    modDownloadedChecked.visibility = View.GONE
                }
                // Only tagOne is shown on this card; the binding has no view for tagTwo.
                modTag.text = mod.tagOne
                binding.root.setOnClickListener(PopularClickListener(onClick, mod))
            }
        }
    }
}
