package app.databinding

import android.widget.ImageView
import androidx.cardview.widget.CardView

/**
 * Views of one item_ads_app row, as AdsAdapter looks them up.
 */
class ItemAdsAppBinding(val root: CardView, val image: ImageView)
