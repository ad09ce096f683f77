/*
 * Holds the install progress as LiveData with the file path, a job and a disposable. startProgress
 * waits nine seconds and then moves INSTALL to INSTALL_COMPLETE, or CHECK to COMPLETE. It leaves
 * every other state as it is.
 */
package app.installer

import android.annotation.SuppressLint
import android.content.Context
import app.mod.binding.InstallBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.Disposable

@SuppressLint("StaticFieldLeak")
class Installer(
    binding: InstallBinding,
    val context: Context,
) {
    val state = MutableLiveData<InstallState>()

    var path = ""

    var job: Job = SupervisorJob()
    var disposable: Disposable? = null

    fun startProgress() {
        // Each call makes a new job, so cancelling job afterwards stops only the latest timer.
        job = SupervisorJob()
        // The Main dispatcher is needed because state.value is assigned, which LiveData allows
        // only on the main thread.
        CoroutineScope(Dispatchers.Main + job).launch {
            delay(9000)
            // The state is read after the wait, so only its value at that moment counts; a state
            // never set skips everything.
            state.value?.apply {
                when (this) {
                    InstallState.READY -> {}
                    InstallState.ERROR -> {}
                    InstallState.DOWNLOAD -> {}
                    InstallState.DOWNLOAD_COMPLETE -> {}
                    InstallState.INSTALL -> {
                        state.value = InstallState.INSTALL_COMPLETE
                    }
                    InstallState.INSTALL_COMPLETE -> {}
                    InstallState.CHECK -> {
                        state.value = InstallState.COMPLETE
                    }
                    InstallState.C_COMPLETE -> {}
                    InstallState.COMPLETE -> {}
                }
            }
        }
    }
}
