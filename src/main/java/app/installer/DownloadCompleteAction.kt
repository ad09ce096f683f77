package app.installer

class DownloadCompleteAction(
    private val installer: Installer,
    private val fileName: String,
) : () -> Unit {

    override fun invoke() {
        // The path is stored before DOWNLOAD_COMPLETE is set, so the state never comes before its path.
        installer.path = fileName
        installer.state.value = InstallState.DOWNLOAD_COMPLETE
    }
}
