/*
 * Shared parts of the settings page: the map of plugin settings contents it renders, a dp padding
 * helper, a slimmer scrollbar style and the titled section wrapper.
 */
package top.myrest.myflow.baseimpl.setting

import androidx.compose.foundation.ScrollbarStyle
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import top.myrest.myflow.component.SettingsContent

/**
 * The settings content of each plugin, by plugin id, in the order they were added.
 */
val pluginSettings = LinkedHashMap<String, SettingsContent>()

/**
 * This only converts to dp, e.g. 5 gives 5.dp. It is also used for vertical spacing.
 */
fun horizontalApplicationPadding(n: Int) = n.dp

/**
 * Keeps the current minimal height, hover timing and colours, but sets a 6 dp thickness with 3 dp
 * corners. The corners are half the thickness, so the thumb ends are fully round.
 */
fun ScrollbarStyle.deriveAppSettingInsetStyle() =
    ScrollbarStyle(minimalHeight, 6.dp, RoundedCornerShape(3.dp), hoverDurationMillis, unhoverColor, hoverColor)

/**
 * A titled settings section; divider separates it from the one above.
 */
@Composable
fun AppSettings(title: String, divider: Boolean = false, content: @Composable () -> Unit) {
    Column(Modifier.fillMaxWidth()) {
        // The divider gets 5 dp above and below.
        if (divider) Divider(Modifier.padding(vertical = horizontalApplicationPadding(5)))
        Text(title, style = MaterialTheme.typography.h6, color = MaterialTheme.colors.onBackground)
        content()
    }
}
