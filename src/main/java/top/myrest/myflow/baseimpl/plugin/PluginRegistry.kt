/*
 * Registers a loaded plugin with Plugins, and serves plugin lookups and language bundles. register
 * builds the toolbars, wraps everything in ParsedPluginInfo, registers it, and only then tells the
 * cycle listener the plugin has loaded.
 */
package top.myrest.myflow.baseimpl.plugin

import java.io.File
import java.net.URLClassLoader
import java.util.Locale
import java.util.ResourceBundle
import top.myrest.myflow.component.ActionKeywordToolbar
import top.myrest.myflow.plugin.ParsedPluginInfo
import top.myrest.myflow.plugin.PluginCycleListener
import top.myrest.myflow.plugin.PluginSpecification
import top.myrest.myflow.plugin.Plugins
import top.myrest.myflow.util.initClass

object PluginRegistry {
    /**
     * The toolbars that the actions name are created through the plugin's class loader, keyed by
     * class name.
     */
    fun register(
        pluginDir: String,
        specification: PluginSpecification,
        cycleListener: PluginCycleListener?,
        classLoader: ClassLoader
    ) {
        // Blank names are dropped, and associateWith keys by name, so actions naming the same
        // class share one instance. For the names "x.T", "" and "x.T", one toolbar is made.
        val toolbars = specification.actions.map { it.toolbar }.filter { it.isNotBlank() }.associateWith {
            initClass<ActionKeywordToolbar>(it, classLoader)!!
        }
        // The spec name passed as extra data is the display name that the settings page later puts
        // in section titles.
        Plugins.register(
            ParsedPluginInfo(specification, classLoader, toolbars, null, ParsedPluginInfo.ExtraData(specification.name))
        )
        // This runs after registration, so the listener already finds the plugin in Plugins.
        cycleListener?.onLoaded()
    }

    /**
     * Looks in the plugin dir as well as the class loader.
     */
    fun bundleLanguage(
        pluginId: String,
        pluginDir: String,
        languageBundleName: String,
        classLoader: ClassLoader
    ): ResourceBundle {
        // A URLClassLoader asks its parent first, so a bundle the plugin's class loader can find
        // wins over a file in the plugin dir.
        val loader = URLClassLoader(arrayOf(File(pluginDir).toURI().toURL()), classLoader)
        // getBundle throws MissingResourceException when neither place has the bundle.
        return ResourceBundle.getBundle(languageBundleName, Locale.getDefault(), loader)
    }

    /**
     * Returns null when no registered plugin has that id.
     */
    operator fun get(pluginId: String) = Plugins.listPluginInfo(true).find { it.specification.id == pluginId }
}
