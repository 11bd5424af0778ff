package top.myrest.myflow.baseimpl.event

/**
 * The native input hook, which emits the key, mouse and hotkey events. The machine's global hook
 * is a device and is not part of this build.
 */
open class NativeConfigure
