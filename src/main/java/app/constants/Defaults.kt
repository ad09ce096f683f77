package app.constants

import l.n.o_2

/**
 * Initialising this object, on first access only, builds one holder instance and drops it.
 */
object Defaults {
    init {
        // the holder is created but never kept
        o_2<Any>()
    }
}
