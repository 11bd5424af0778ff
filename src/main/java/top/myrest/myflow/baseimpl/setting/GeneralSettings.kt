/*
 * Provides a general settings section whose composable body is empty. It ignores its String
 * argument and draws nothing.
 */
package top.myrest.myflow.baseimpl.setting

import androidx.compose.runtime.Composable

import top.myrest.myflow.component.FuncPageScope
import top.myrest.myflow.component.SettingsContent

class GeneralSettings: SettingsContent {

    override val settingsContent: @Composable FuncPageScope.(String) -> Unit
        get() = @Composable {
        }

}
