// Stand-in for the maker's plugin kit: plugin specifications and the registered plugins.
package top.myrest.myflow.plugin

import java.util.ResourceBundle
import java.util.concurrent.CopyOnWriteArrayList
import top.myrest.myflow.component.ActionKeywordToolbar

/** A plugin's plugin-spec.yml; the services are class names. */
data class PluginSpecification(
    val id: String = "",
    val name: String = "",
    val cycleListener: String = "",
    val languageBundleName: String = "",
    val actions: List<ActionKeywordProps> = emptyList(),
    val settings: String = "",
    val actionWindows: List<NamedService> = emptyList(),
    val themes: List<NamedService> = emptyList(),
    val placeholderUpdaters: List<PlaceholderUpdater> = emptyList(),
) {
    data class ActionKeywordProps(val keyword: String = "", val handler: String = "", val toolbar: String = "", val nameBundleId: String = "")

    data class NamedService(val service: String = "", val nameBundleId: String = "")

    data class PlaceholderUpdater(val previewText: String = "")
}

/** A registered plugin; toolbarMap holds its toolbars by class name. */
class ParsedPluginInfo(
    val specification: PluginSpecification,
    val classLoader: ClassLoader,
    val toolbarMap: Map<String, ActionKeywordToolbar>,
    var languageBundle: ResourceBundle?,
    val extraData: ExtraData,
) {
    data class ExtraData(val name: String)
}

interface PluginCycleListener {
    fun onLoaded()
}

object Plugins {
    private val plugins = CopyOnWriteArrayList<ParsedPluginInfo>()

    fun register(info: ParsedPluginInfo) {
        plugins += info
    }

    fun listPluginInfo(enabledOnly: Boolean): List<ParsedPluginInfo> = plugins

    fun reBundleLanguage(pluginId: String, bundle: ResourceBundle?) {
        plugins.find { it.specification.id == pluginId }?.languageBundle = bundle
    }
}
