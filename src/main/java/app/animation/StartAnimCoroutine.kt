/*
 * Endlessly rotates a text view's whole text through the array entries, one step per delay,
 * starting at entry 1.
 */
package app.animation

import android.widget.TextView
import kotlinx.coroutines.delay

suspend fun startAnim(delay: Long, array: Array<String>, target: TextView) {
    var i = 0

    while (true) {
        delay(delay)
        if (++i < array.size) {
            target.text = array[i]
        } else {
            i = 0
            target.text = array[i]
        }
    }
}
