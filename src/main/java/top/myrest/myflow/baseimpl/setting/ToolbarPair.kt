package top.myrest.myflow.baseimpl.setting

import top.myrest.myflow.component.ActionKeywordToolbar

/**
 * main toolbar entry of a plugin and whether it is enabled.
 */
internal data class ToolbarPair(
    val pluginId: String,
    val name: String,
    val toolbarKey: String,
    val toolbar: ActionKeywordToolbar?,
    val enabled: Boolean
)
