/*
 * Builds the same kind of list as StyleWindowServices, but from each plugin's themes, pairing
 * every theme's service with LanguageBundle.getById's text for its nameBundleId.
 */
package top.myrest.myflow.baseimpl.setting

import top.myrest.myflow.language.LanguageBundle
import top.myrest.myflow.plugin.PluginSpecification
import top.myrest.myflow.plugin.Plugins

internal object ThemeServices : () -> List<PluginSpecification.NamedService> {

    override operator fun invoke(): List<PluginSpecification.NamedService> {
        return Plugins.listPluginInfo(true).flatMap { p ->
            p.specification.themes.map { t ->
                val name = LanguageBundle.getById(p.languageBundle, t.nameBundleId)
                PluginSpecification.NamedService(t.service, name)
            }
        }
    }
}
