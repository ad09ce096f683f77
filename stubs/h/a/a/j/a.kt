// Stand-in for the download library's default file validator (outside code that can't be had here): only
// handed to the download in h.a.a.c, which does not use it.
package h.a.a.j

class a {
    companion object {
        val a_4 = a()
    }
}
