// Stand-in for the maker's plugin kit: the component types that plugins and the window share.
package top.myrest.myflow.component

import androidx.compose.foundation.TooltipArea
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Colors
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import top.myrest.myflow.action.ActionKeywordFuncPageContentResult
import top.myrest.myflow.action.ActionParam
import top.myrest.myflow.enumeration.ActionKeywordScene

/** A keyword or func page that the window holds; equal pins have the same pinId. */
class ActionKeywordPin(
    val pluginId: String,
    val pinName: String,
    val keyword: String,
    val nameBundleId: String,
    val scene: ActionKeywordScene,
    val extra: Any?,
    val toolbar: ActionKeywordToolbar?,
    val logo: String,
    val initSelect: Boolean,
    val placeholderBundleId: String?,
) {
    val pinId = "$pluginId:$keyword:$pinName"

    override fun equals(other: Any?) = other is ActionKeywordPin && other.pinId == pinId

    override fun hashCode() = pinId.hashCode()
}

interface ActionKeywordToolbar {
    val toolbar: @Composable (ActionKeywordPin, ActionToolbar) -> Unit

    fun isSupportMainScene(): Boolean = false
}

class ActionToolbar(val iconSize: Dp) {
    @Composable
    fun hoverableWithTooltip(text: String, content: @Composable () -> Unit) =
        TooltipArea(tooltip = { Surface(elevation = 4.dp) { Text(text, Modifier.padding(4.dp)) } }, content = content)
}

interface ActionFuncPageResult {
    val pin: ActionKeywordPin
    val height: Int
    val hideActionTextField: Boolean
    val content: @Composable () -> Unit

    fun newFuncPage(suffix: String): ActionFuncPageResult

    fun removeCache()
}

interface AppApis {
    fun convertFuncPage(pluginId: String, result: ActionKeywordFuncPageContentResult): ActionFuncPageResult
}

/** What a func page registers for its own pin. */
interface FuncPageScope {
    fun onActionTextChanged(listener: (ActionParam) -> Unit)

    /** Runs instead of the file chooser when the window's file button is pressed on this page. */
    fun onFileChooser(block: () -> Unit)

    fun onActionWindowShow(block: () -> Unit)

    /** Whether closing the page drops the state the window keeps for it. */
    fun removeStateOnUnpin(remove: Boolean)
}

interface SettingsContent {
    val settingsContent: @Composable FuncPageScope.(String) -> Unit
}

interface ThemeProvider {
    fun provideTheme(): Colors
}

interface ActionWindowProvider {
    fun setAction(pin: ActionKeywordPin, action: String, moveCursorToEnd: Boolean)

    fun getActiveKeywordPin(includeFuncPage: Boolean): ActionKeywordPin?

    /** Opens the page, or activates the open page equal to it. */
    fun pinOrOpenExist(pluginId: String, result: ActionKeywordFuncPageContentResult)
}

object Composes {
    lateinit var apis: AppApis
    var actionWindowProvider: ActionWindowProvider? = null

    /** Holds the composition state of each func page, keyed by pinId; the window sets it. */
    var stateHolder: SaveableStateHolder? = null

    fun removeStateCache(pinId: String) {
        stateHolder?.removeState(pinId)
    }
}
