// Stand-in for the maker's plugin kit: the app's words and the plugins' language bundles.
package top.myrest.myflow.language

import java.util.ResourceBundle
import top.myrest.myflow.AppInfo
import top.myrest.myflow.plugin.Plugins

object LanguageBundle {
    fun load() {
        AppInfo.currLanguageBundle = AppLanguageBundle(ResourceBundle.getBundle("language.app"))
    }

    /** An id missing from the bundle reads as itself. */
    fun getById(bundle: ResourceBundle?, id: String): String =
        if (bundle != null && bundle.containsKey(id)) bundle.getString(id) else id

    fun getBy(pluginId: String, id: String) =
        getById(Plugins.listPluginInfo(true).find { it.specification.id == pluginId }?.languageBundle, id)
}

class AppLanguageBundle(bundle: ResourceBundle?) {
    val wordSep = LanguageBundle.getById(bundle, "wordSep")
    val shared = Shared(bundle)

    class Shared(bundle: ResourceBundle?) {
        val settings = LanguageBundle.getById(bundle, "shared.settings")
        val open = LanguageBundle.getById(bundle, "shared.open")
        val restart = LanguageBundle.getById(bundle, "shared.restart")
        val general = LanguageBundle.getById(bundle, "shared.general")
    }
}
