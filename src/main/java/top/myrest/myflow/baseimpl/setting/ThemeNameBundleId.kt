/*
 * Maps a named service to its nameBundleId, the same mapping as StyleNameBundleId.
 */
package top.myrest.myflow.baseimpl.setting

import top.myrest.myflow.plugin.PluginSpecification

internal object ThemeNameBundleId : (PluginSpecification.NamedService) -> String {

    override fun invoke(it: PluginSpecification.NamedService) = it.nameBundleId
}
