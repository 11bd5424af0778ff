/*
 * Declares a toolbar that draws nothing but reports that it supports the main scene. It can
 * therefore be shown there without adding any controls.
 */
package top.myrest.myflow.baseimpl.setting

import androidx.compose.runtime.Composable

import top.myrest.myflow.component.ActionKeywordPin
import top.myrest.myflow.component.ActionKeywordToolbar
import top.myrest.myflow.component.ActionToolbar

class AppSettingsToolbar: ActionKeywordToolbar {

    override val toolbar = @Composable { pin: ActionKeywordPin, toolbar: ActionToolbar ->
    }

    override fun isSupportMainScene(): Boolean {
        return true
    }

}
