/*
 * ChunkedBody result consumer that discards the result.
 */
package app.installer

import chunked.ChunkedBody

object UnitResultHandler : (ChunkedBody) -> Unit {
    override fun invoke(result: ChunkedBody) {}
}
