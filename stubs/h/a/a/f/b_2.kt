// Stand-in for the download library's default HTTP request (outside code that can't be had here): only
// handed to the download in h.a.a.c, which does not use it.
package h.a.a.f

class b_2 {
    companion object {
        val b = b_2()
    }
}
