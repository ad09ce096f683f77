/*
 * Lists mods as cards: keyList fixes the rows and their order, and map supplies the ModData for
 * each key. onCreateViewHolder builds an ItemFavBinding by hand from the inflated card.
 * onBindViewHolder looks up the key's mod and has FavViewHolder fill in the title, picture and two
 * tags, then attach a FavClickListener. The row count follows keyList, not map, so a key with no
 * entry still gets a row, bound as null and shown empty.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ModCallback
import app.databinding.ItemFavBinding
import app.syrop.guns.R
import dev.orange.seventyfour.json.ModData
import com.squareup.picasso.Picasso

class FavAdapter(private val keyList: List<Int>,
                 private val map: Map<Int, ModData>,
                 private val onClick: ModCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Counts keys, not map entries: keyList [7, 3] with only 7 in map gives two rows, and the
     * second binds null.
     */
    override fun getItemCount(): Int = keyList.size

    /**
     * map[keyList[i]] is null when the key has no entry in map; bind handles that case.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        (holder as FavViewHolder).bind(map[keyList[i]], onClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_fav, parent, false)
        // Each view is looked up once here, so a layout missing one fails at creation with that
        // id's resource name rather than at bind time.
        val modDownloaded = view.findViewById<ImageView>(R.id.mod_downloaded)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.mod_downloaded))
        val modName = view.findViewById<TextView>(R.id.mod_name)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.mod_name))
        val modPictures = view.findViewById<ImageView>(R.id.mod_pictures)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.mod_pictures))
        val modTagOne = view.findViewById<TextView>(R.id.mod_tag_one)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.mod_tag_one))
        val modTagTwo = view.findViewById<TextView>(R.id.mod_tag_two)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.mod_tag_two))
        // The cast needs the layout's root to be a CardView.
        return FavViewHolder(ItemFavBinding(view as CardView, modDownloaded, modName, modPictures, modTagOne, modTagTwo))
    }

    class FavViewHolder(private val binding: ItemFavBinding) : RecyclerView.ViewHolder(binding.root) {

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
                // Tags are set on every bind, like the title, so a reused card never keeps another
                // mod's tags.
                modTagOne.text = mod.tagOne
                modTagTwo.text = mod.tagTwo
                // A new listener per bind captures this mod, replacing the one a reused card held.
                binding.root.setOnClickListener(FavClickListener(onClick, mod))
            } else {
                modName.text = ""
                Picasso.get().cancelRequest(modPictures)
                modPictures.setImageDrawable(null)
                modTagOne.text = ""
                modTagTwo.text = ""
                binding.root.setOnClickListener(null)
            }
        }
    }
}
