/*
 * Flattens the placeholderUpdaters of every plugin from Plugins.listPluginInfo(true) into one
 * list, keeping plugin order, rebuilt on each call.
 */
package top.myrest.myflow.baseimpl.setting

import top.myrest.myflow.plugin.PluginSpecification
import top.myrest.myflow.plugin.Plugins

internal object PlaceholderUpdaters : () -> List<PluginSpecification.PlaceholderUpdater> {

    override operator fun invoke(): List<PluginSpecification.PlaceholderUpdater> {
        return Plugins.listPluginInfo(true).flatMap { it.specification.placeholderUpdaters }
    }
}
