/*
 * Builds the settings func page as a scrolling list of AppSettings sections. The shared section
 * comes first, then one section for each other pluginSettings entry, in the map's insertion order.
 * Each section's body is that entry's settings content, called with "settings". Titles come from
 * the current language bundle, and plugin sections add the plugin's registered name. A scrollbar
 * over the right edge shares the list's state, so dragging it and scrolling the list stay in step.
 */
package top.myrest.myflow.baseimpl.setting

import androidx.compose.foundation.LocalScrollbarStyle
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds

import top.myrest.myflow.AppInfo
import top.myrest.myflow.baseimpl.plugin.PluginRegistry
import top.myrest.myflow.component.FuncPageScope

/**
 * A composable with a FuncPageScope receiver, so it runs as a page's content. It registers none of
 * the scope's listeners.
 */
val content: @Composable FuncPageScope.() -> Unit = {
    val settingScrollbarStyle = LocalScrollbarStyle.current.deriveAppSettingInsetStyle()
    Box(Modifier.fillMaxSize().background(MaterialTheme.colors.background).clipToBounds()) {
        // The state is hoisted out of the LazyColumn so the scrollbar below can share it.
        val scrollState = rememberLazyListState()
        // The inner box gives align its scope, so the scrollbar can sit at the right edge above
        // the list.
        Box(Modifier.fillMaxSize()) {
            // The 5 dp padding is around the whole content, so it scrolls with the items.
            LazyColumn(
                state = scrollState,
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(all = horizontalApplicationPadding(5)),
            ) {
                // Shared settings always come first, under a fixed key. Item keys must be unique
                // within the list.
                item(
                    key = "AppSettings:Shared",
                    contentType = "Settings"
                ) {
                    AppSettings(AppInfo.currLanguageBundle.shared.settings) {
                        // With no "shared" entry, the section still shows its title but has an
                        // empty body.
                        val sharedContent = pluginSettings["shared"]?.settingsContent
                        if (sharedContent != null) {
                            sharedContent("settings")
                        }
                    }
                }
                // "shared" is excluded here because it was already rendered above.
                pluginSettings.filterKeys { key -> key != "shared" }.forEach { entry ->
                    item(
                        key = "AppSettings:${entry.key}",
                        contentType = "Settings"
                    ) {
                        // Looks up the registered plugin only to get its display name.
                        val pluginData = PluginRegistry[entry.key]
                        // An unregistered plugin falls back to its raw key, for example "Settings
                        // - foo".
                        AppSettings(if (pluginData != null) {
                            "${AppInfo.currLanguageBundle.shared.settings} - ${pluginData.extraData.name}"
                        } else "${AppInfo.currLanguageBundle.shared.settings} - ${entry.key}", true) {
                            // Entries taken from the map always have their content, so this is
                            // called without the null check the shared section needs.
                            val pluginContent = entry.value.settingsContent
                            pluginContent("settings")
                        }
                    }
                }
            }
            // Sits over the right edge of the list and follows the same scroll state.
            VerticalScrollbar(
                adapter = rememberScrollbarAdapter(scrollState),
                modifier = Modifier.align(Alignment.CenterEnd).fillMaxHeight(),
                style = settingScrollbarStyle,
            )
        }
    }
}
