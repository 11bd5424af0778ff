// Stand-in for the maker's plugin kit: the user's settings, kept in appDir/config.yml.
package top.myrest.myflow.config

import java.io.File
import top.myrest.myflow.AppInfo
import top.myrest.myflow.util.Jackson

data class ConfigProps(
    val proxy: String = "",
    var actionWindowProvider: String = "",
    val enabledMainToolbar: List<String> = emptyList(),
    val theme: String = "",
) {
    data class TranslatorPriority(val enabled: Boolean)

    companion object {
        private val file get() = File(AppInfo.appDir, "config.yml")

        /** Defaults when config.yml is absent. */
        fun load() {
            if (file.exists()) AppInfo.configProps = Jackson.yamlMapper.readValue(file, ConfigProps::class.java)
            AppInfo.runtimeProps = AppInfo.configProps.copy()
        }

        fun write() = Jackson.yamlMapper.writeValue(file, AppInfo.configProps)
    }
}
