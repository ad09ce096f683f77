// Stand-in for the download library's default storage of task records (outside code that can't be had here): only
// handed to the download in h.a.a.c, which does not use it.
package h.a.a.g

class b_2 {
    companion object {
        val d = b_2()
    }
}
