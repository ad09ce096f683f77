package app.installer

import android.annotation.SuppressLint
import android.content.Context
import app.binding.InstallBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import l.n.o_2
import o.a.l.b_2

/**
 * Suppressed because the class holds a Context.
 */
@SuppressLint("StaticFieldLeak")
class Installer(
    binding: InstallBinding,
    val context: Context,
) {
    val state = o_2<InstallState>()

    /**
     * Empty until assigned, for example by DownloadCompleteAction.
     */
    var path = ""

    var job: Job = SupervisorJob()
    var progressJob: b_2? = null

    fun startProgress() {
        // Each call starts a new job; launches from earlier calls keep running.
        job = SupervisorJob()
        CoroutineScope(Dispatchers.Main + job).launch {
            // After nine seconds, only INSTALL and CHECK advance; every other state is left as is.
            delay(9000)
            // A null state skips the check entirely.
            state.d()?.apply {
                when (this) {
                    InstallState.READY -> {}
                    InstallState.ERROR -> {}
                    InstallState.DOWNLOAD -> {}
                    InstallState.D_COMPLETE -> {}
                    InstallState.INSTALL -> {
                        state.j(InstallState.I_COMPLETE)
                    }
                    InstallState.I_COMPLETE -> {}
                    InstallState.CHECK -> {
                        state.j(InstallState.FINISH)
                    }
                    InstallState.C_COMPLETE -> {}
                    InstallState.FINISH -> {}
                }
            }
        }
    }
}
