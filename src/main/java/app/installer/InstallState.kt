package app.installer

/**
 * Active states pair with completions: DOWNLOAD/D_COMPLETE, INSTALL/I_COMPLETE, CHECK/C_COMPLETE.
 */
enum class InstallState {
    READY,

    ERROR,

    DOWNLOAD,
    D_COMPLETE,

    INSTALL,
    I_COMPLETE,

    CHECK,
    C_COMPLETE,

    FINISH,
}
