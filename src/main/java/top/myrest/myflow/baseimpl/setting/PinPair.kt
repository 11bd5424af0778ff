package top.myrest.myflow.baseimpl.setting

/**
 * pin entry of a plugin and whether it is enabled.
 */
internal data class PinPair(val pluginId: String, val name: String, val pinId: String, var enabled: Boolean)
