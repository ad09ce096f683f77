// Stand-in for the download library's default watcher of running tasks (outside code that can't be had here): only
// handed to the download in h.a.a.c, which does not use it.
package h.a.a.k

class b_2 {
    companion object {
        val c = b_2()
    }
}
