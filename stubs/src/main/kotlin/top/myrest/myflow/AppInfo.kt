// Stand-in for the maker's plugin kit (top.myrest.myflow.*): only the members the app layer calls.
package top.myrest.myflow

import androidx.compose.material.Colors
import java.io.File
import java.nio.file.Paths
import java.util.concurrent.atomic.AtomicReference
import javax.swing.JFileChooser
import top.myrest.myflow.component.ActionKeywordToolbar
import top.myrest.myflow.config.ConfigProps
import top.myrest.myflow.language.AppLanguageBundle
import top.myrest.myflow.plugin.PluginSpecification
import top.myrest.myflow.plugin.Plugins

object AppInfo {
    val appDir: String = Paths.get(System.getProperty("user.home"), ".myflow").toString()
    val tempDir: String = Paths.get(appDir, "temp").toString()

    /** The settings read from appDir/config.yml; runtimeProps is the copy that changes while running. */
    var configProps = ConfigProps()
    var runtimeProps = ConfigProps()

    lateinit var themeColors: Colors
    val mainToolbars = AtomicReference<List<ActionKeywordToolbar>>(emptyList())
    var currLanguageBundle = AppLanguageBundle(null)
    val actionWindow = ActionWindow()

    /** The action windows that the registered plugins declare. */
    fun listActionWindowProvider(): List<PluginSpecification.NamedService> =
        Plugins.listPluginInfo(true).flatMap { it.specification.actionWindows }
}

class ActionWindow {
    fun showFileChooser(): List<File> {
        val chooser = JFileChooser().apply { isMultiSelectionEnabled = true }
        return if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) chooser.selectedFiles.toList() else emptyList()
    }
}
