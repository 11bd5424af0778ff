/*
 * Gathers one toolbar entry for each action, across all plugins from Plugins.listPluginInfo(true),
 * whose named toolbar supports the main scene. An entry is marked enabled when its toolbar key is
 * in the runtime enabled list. Each call builds the list anew and wraps it, sorted, in a fresh
 * Compose state.
 */
package top.myrest.myflow.baseimpl.setting

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import top.myrest.myflow.AppInfo
import top.myrest.myflow.language.LanguageBundle
import top.myrest.myflow.plugin.ParsedPluginInfo
import top.myrest.myflow.plugin.PluginSpecification
import top.myrest.myflow.plugin.Plugins

/**
 * builds the main toolbar entries of all plugins, enabled ones first.
 */
internal object MainToolbarsProvider : () -> MutableState<List<ToolbarPair>> {

    override operator fun invoke(): MutableState<List<ToolbarPair>> {
        fun check(p: ParsedPluginInfo): List<ToolbarPair?> {
            fun checkAction(k: PluginSpecification.ActionKeywordProps, p: ParsedPluginInfo): ToolbarPair? {
                if(k.toolbar.isBlank()) {
                    return null
                }

                val toolbar = p.toolbarMap[k.toolbar]
                // A key with no toolbarMap entry, or a toolbar without main-scene support, yields
                // null, which filterNotNull later drops.
                if(toolbar == null || !toolbar.isSupportMainScene()) {
                    return null
                }

                val name = LanguageBundle.getBy(p.specification.id, k.nameBundleId)
                val enabled = AppInfo.runtimeProps.enabledMainToolbar.contains(k.toolbar)
                return ToolbarPair(p.specification.id, name, k.toolbar, toolbar, enabled)
            }

            return p.specification.actions.map {
                checkAction(it, p)
            }
        }

        val pairs = Plugins.listPluginInfo(true)
            .flatMap{ check(it) }

        // MainToolbarsOrder ranks enabled as 0 and disabled as 1, and the sort is stable, so equal
        // entries keep their plugin and action order.
        return mutableStateOf(pairs.filterNotNull().sortedWith(MainToolbarsOrder()))
    }
}

/**
 * sort by enabled.
 */
internal object MainToolbarsOrder {

    operator fun invoke() = compareBy<ToolbarPair> { if(it.enabled) 0 else 1 }
}
