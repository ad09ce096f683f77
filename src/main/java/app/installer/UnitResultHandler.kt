package app.installer

import chunked.b_2

/**
 * Accepts any result and discards it, for places that require a callback.
 */
object UnitResultHandler : (b_2) -> Unit {
    override fun invoke(result: b_2) {}
}
