/*
 * Shows a list of AdsAppData as cards, one per entry and in list order. onCreateViewHolder
 * inflates the card and wraps it in an AdsViewHolder. onBindViewHolder then has the holder load
 * the entry's image and attach an AdsClickListener that hands the entry's url to the PathCallback.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.PathCallback
import app.databinding.ItemAdsAppBinding
import app.syrop.guns.R
import dev.orange.seventyfour.json.AdsAppData
import com.squareup.picasso.Picasso

class AdsAdapter(private val dataList: List<AdsAppData>,
                 private val onClick: PathCallback) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = dataList.size

    /**
     * Every holder comes from onCreateViewHolder below, which ignores viewType and builds only
     * AdsViewHolder, so this cast holds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        (holder as AdsViewHolder).bind(dataList[i], onClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_ads_app, parent, false)
        // Looking the view up here, rather than at bind, makes a layout without ads_app_image fail
        // once at creation, naming the missing id.
        val image = view.findViewById<ImageView>(R.id.ads_app_image)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.ads_app_image))
        return AdsViewHolder(ItemAdsAppBinding(view as CardView, image))
    }

    class AdsViewHolder(val binding: ItemAdsAppBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(data: AdsAppData, onClick: PathCallback) = with(binding) {
            // An empty img loads nothing; it clears the image, and any load still pending, that a
            // reused holder kept.
            if (data.img.isNotEmpty()) Picasso.get().load(data.img).into(image, null)
            else {
                Picasso.get().cancelRequest(image)
                image.setImageDrawable(null)
            }
            binding.root.setOnClickListener(AdsClickListener(onClick, data))
        }
    }
}
