/*
 * Fills pluginSettings from the registered plugins, so only plugins registered before this runs
 * get a settings section.
 */
package top.myrest.myflow.baseimpl.plugin

import top.myrest.myflow.baseimpl.setting.pluginSettings
import top.myrest.myflow.plugin.Plugins
import top.myrest.myflow.util.initClass

object PluginConfigInitializer {
    /**
     * Each plugin that names a settings content gets it in pluginSettings under its id.
     */
    fun initPluginConfigure() {
        // Plugins with a blank settings class are skipped. The !! throws if the class can't be
        // created. Registration order becomes the map's order.
        Plugins.listPluginInfo(true).filter { it.specification.settings.isNotBlank() }.forEach {
            pluginSettings[it.specification.id] = initClass(it.specification.settings, it.classLoader)!!
        }
    }
}
