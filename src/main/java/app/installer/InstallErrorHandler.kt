/*
 * Error consumer that sets the installer state to ERROR, ignoring the throwable.
 */
package app.installer

class InstallErrorHandler(private val installer: Installer) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        installer.state.value = InstallState.ERROR
    }
}
