/*
 * Endlessly rotates a button's label through the prefix plus each array entry, one step per delay,
 * until the calling coroutine is cancelled.
 */
package app.animation

import android.widget.Button
import kotlinx.coroutines.delay

suspend fun startAnimBtn(delay: Long, array: Array<String>, target: Button, btnTxt: String) {
    var i = 0

    while (true) {
        delay(delay)
        // Index 0 is skipped on the first tick, so with three entries the order is 1, 2, 0, 1, …
        if (++i < array.size) {
            target.text = buildString {
                append(btnTxt)
                append(array[i])
            }
        } else {
            i = 0
            target.text = buildString {
                append(btnTxt)
                append(array[i])
            }
        }
    }
}
