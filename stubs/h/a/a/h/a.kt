// Stand-in for the download library's task (outside code that can't be had here): what to fetch and
// where to save it.
package h.a.a.h

class a(val url: String, val taskName: String, val saveName: String, val savePath: String)
