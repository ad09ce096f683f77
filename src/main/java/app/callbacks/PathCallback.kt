/*
 * Callback contract through which a path string is handed over.
 */
package app.callbacks

interface PathCallback {
    fun onPath(path: String)
}
