package app.constants

import androidx.lifecycle.MutableLiveData

/**
 * Initialising this object, on first access only, builds one holder instance and drops it.
 */
object Defaults {
    init {
        // the holder is created but never kept
        MutableLiveData<Any>()
    }
}
