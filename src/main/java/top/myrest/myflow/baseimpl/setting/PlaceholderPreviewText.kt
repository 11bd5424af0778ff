/*
 * Maps a placeholder updater to its previewText, for use as a function value.
 */
package top.myrest.myflow.baseimpl.setting

import top.myrest.myflow.plugin.PluginSpecification

internal object PlaceholderPreviewText : (PluginSpecification.PlaceholderUpdater) -> String {

    override fun invoke(it: PluginSpecification.PlaceholderUpdater) = it.previewText
}
