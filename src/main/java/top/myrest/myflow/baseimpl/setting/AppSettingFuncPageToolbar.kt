/*
 * Builds the toolbar for the settings function page. It shows a restart icon with a localized
 * tooltip. It then draws whatever the guide-doc toolbar draws for the same pin and toolbar.
 */
package top.myrest.myflow.baseimpl.setting

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.onClick
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.RestartAlt
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.fasterxml.jackson.annotation.JsonIgnore

import top.myrest.myflow.AppInfo
import top.myrest.myflow.action.AppGuideDocToolbar
import top.myrest.myflow.component.ActionKeywordPin
import top.myrest.myflow.component.ActionKeywordToolbar
import top.myrest.myflow.component.ActionToolbar
import top.myrest.myflow.util.Runtimes

class AppSettingFuncPageToolbar: ActionKeywordToolbar {

    /**
     * Created once for each instance, so every call to the toolbar lambda goes to the same guide
     * toolbar object.
     */
    private val guideToolbar = AppGuideDocToolbar()

    /**
     * Kept out of Jackson serialization. The composable sizes the icon to the toolbar's iconSize
     * in both directions.
     */
    @JsonIgnore
    override val toolbar = @Composable { pin: ActionKeywordPin, toolbar: ActionToolbar ->
        toolbar.hoverableWithTooltip(AppInfo.currLanguageBundle.shared.restart) {
            Icon(
                Icons.Outlined.RestartAlt,
                contentDescription = "Restart",
                modifier = Modifier
                    .height(toolbar.iconSize)
                    .width(toolbar.iconSize)
                    .onClick {
                        // Clicking the icon restarts the application straight away, with no
                        // confirmation step.
                        Runtimes.restart()
                    },
                tint = MaterialTheme.colors.onSecondary
            )
        }
        // This call comes after the restart icon, so the guide entries are emitted after it.
        guideToolbar.toolbar(pin, toolbar)
    }

}
