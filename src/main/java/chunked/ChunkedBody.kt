/*
 * Holds a body's offset and size; asking for the size while chunked throws IllegalStateException.
 */
package chunked

class ChunkedBody(
    var offset: Long = 0L,
    private var totalSize: Long = 0L,
    var chunked: Boolean = false
) {

    fun getTotalSize(): Long {
        if (chunked) {
            throw IllegalStateException("Chunked can not get totalSize!")
        }

        return totalSize
    }
}
