// Stand-in for the rate dialog library (outside code that can't be had here): a real dialog with a
// title, a body and a bar of five stars, and the preferences it keeps.
package m.a.a

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RatingBar

class a(private val activity: Activity, private val appId: String) {
    /** Body text. */
    var h = ""
    /** Title. */
    var g = ""
    /** Whether Back or a tap outside closes the dialog. */
    var b = true
    /** Stars from which a rating stops the dialog for good ("disabled"). */
    var k = 0
    /** Told of each rating. */
    var l: b_2? = null
    /** The dialog's own preferences. */
    val c: SharedPreferences = activity.getSharedPreferences("rate_dialog$appId", Context.MODE_PRIVATE)
    /** The dialog, made by a(). */
    lateinit var i: Dialog

    /** Builds the dialog from the fields set so far. */
    fun a() {
        val stars = RatingBar(activity).apply {
            numStars = 5
            stepSize = 1f
        }
        val frame = FrameLayout(activity).apply {
            addView(stars, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        val dialog = AlertDialog.Builder(activity).setTitle(g).setMessage(h).setView(frame).setCancelable(b).create()
        stars.setOnRatingBarChangeListener { _, rating, _ ->
            val n = rating.toInt()
            if (n >= k) c.edit().putBoolean("disabled", true).apply()
            l?.a(n)
            dialog.dismiss()
        }
        i = dialog
    }
}
