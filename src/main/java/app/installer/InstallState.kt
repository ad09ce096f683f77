package app.installer

/**
 * Active states pair with completions: DOWNLOAD/DOWNLOAD_COMPLETE, INSTALL/INSTALL_COMPLETE, CHECK/C_COMPLETE.
 */
enum class InstallState {
    READY,

    ERROR,

    DOWNLOAD,
    DOWNLOAD_COMPLETE,

    INSTALL,
    INSTALL_COMPLETE,

    CHECK,
    C_COMPLETE,

    COMPLETE,
}
