// Stand-in for the rate dialog library's rating listener (outside code that can't be had here).
package m.a.a

interface b_2 {
    /** Called with the stars the user gave. */
    fun a(n: Int)
}
