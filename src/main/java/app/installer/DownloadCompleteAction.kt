package app.installer

class DownloadCompleteAction(
    private val installer: Installer,
    private val apkPath: String,
) : () -> Unit {

    override fun invoke() {
        // The path is stored before DOWNLOAD_COMPLETE is set, so the state never comes before its path.
        installer.path = apkPath
        installer.state.value = InstallState.DOWNLOAD_COMPLETE
    }
}
