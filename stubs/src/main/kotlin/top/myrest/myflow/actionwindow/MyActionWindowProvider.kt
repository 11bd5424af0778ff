// Stand-in for the maker's plugin kit: the default action window's state.
package top.myrest.myflow.actionwindow

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import top.myrest.myflow.action.ActionKeywordFuncPageContentResult
import top.myrest.myflow.component.ActionFuncPageResult
import top.myrest.myflow.component.ActionKeywordPin
import top.myrest.myflow.component.ActionWindowProvider
import top.myrest.myflow.component.Composes
import top.myrest.myflow.event.ActionKeywordUnpinEvent
import top.myrest.myflow.event.emit

class MyActionWindowProvider : ActionWindowProvider {
    val pages = mutableStateListOf<ActionFuncPageResult>()
    var activePage by mutableStateOf<ActionFuncPageResult?>(null)

    /** The action text of each pin, under "" for the results scene. */
    private val actions = mutableStateMapOf<String, String>()

    var action: String
        get() = actions[activePage?.pin?.pinId.orEmpty()].orEmpty()
        set(value) {
            actions[activePage?.pin?.pinId.orEmpty()] = value
        }

    override fun setAction(pin: ActionKeywordPin, action: String, moveCursorToEnd: Boolean) {
        actions[pin.pinId] = action
    }

    override fun getActiveKeywordPin(includeFuncPage: Boolean) = activePage?.pin

    override fun pinOrOpenExist(pluginId: String, result: ActionKeywordFuncPageContentResult) {
        val page = Composes.apis.convertFuncPage(pluginId, result)
        activePage = pages.find { it == page } ?: page.also { pages += it }
    }

    fun close(page: ActionFuncPageResult) {
        pages -= page
        actions -= page.pin.pinId
        if (activePage == page) activePage = pages.lastOrNull()
        ActionKeywordUnpinEvent(page.pin).emit()
    }
}
