package app.mods

import n.a.b.q_2
import n.a.b.u

/**
 * Errors passed here are dropped and no store state changes.
 */
object EmptyErrorListener : q_2.a {
    override fun a(error: u?) { }
}
