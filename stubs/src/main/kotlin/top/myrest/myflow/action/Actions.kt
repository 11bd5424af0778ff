// Stand-in for the maker's plugin kit: keyword handlers and their results.
package top.myrest.myflow.action

import androidx.compose.runtime.Composable
import top.myrest.myflow.AppInfo
import top.myrest.myflow.component.ActionKeywordPin
import top.myrest.myflow.component.ActionKeywordToolbar
import top.myrest.myflow.component.ActionToolbar
import top.myrest.myflow.component.FuncPageScope
import top.myrest.myflow.enumeration.ActionArgMode
import top.myrest.myflow.enumeration.ActionArgType
import top.myrest.myflow.enumeration.ActionMethod
import top.myrest.myflow.enumeration.HotEventType

data class ActionParam(val keyword: String, val args: List<Any>) {
    fun argsToString(sep: String) = args.joinToString(sep)
}

interface ActionKeywordHandler {
    fun queryAction(param: ActionParam): List<ActionResult>

    /** A result that comes after those of queryAction. */
    fun lazyQuery(param: ActionParam): ActionResult? = null

    /** The pages that Tab on the bare keyword opens. */
    fun getFuncPageResults(): List<ActionKeywordFuncPageContentResult> = emptyList()

    fun triggerOnHotEvent(hotEventType: HotEventType) {}

    fun isSupportHotEventTrigger() = false
}

abstract class ActionRequireArgHandler : ActionKeywordHandler {
    abstract val argRequireMode: Pair<ActionArgMode, List<ActionArgType>>

    abstract fun queryArgAction(param: ActionParam): List<ActionResult>

    override fun queryAction(param: ActionParam) = when (argRequireMode.first) {
        ActionArgMode.NOTHING -> queryArgAction(param)
    }
}

class ActionResult(
    val actionId: String,
    val pluginId: String,
    val score: Int,
    val logo: String,
    val title: List<ActionTitlePart>,
    val subtitle: Any?,
    val result: Any?,
    val callbacks: List<ActionCallback>,
)

data class ActionTitlePart(val text: String, val highlight: Boolean)

data class ActionCallback(val method: ActionMethod)

fun getPlain(text: String) = ActionTitlePart(text, false)

fun getHighlight(text: String) = ActionTitlePart(text, true)

fun getSeparateByBundledLanguage() = getPlain(AppInfo.currLanguageBundle.wordSep)

fun singleCallback(method: ActionMethod) = listOf(ActionCallback(method))

data class ActionKeywordFuncPageContentResult(
    val extra: Any?,
    val logo: String,
    val height: Int,
    val nameBundleId: String,
    val pinName: String,
    val hideActionTextField: Boolean,
    val arg: String,
    val placeholderBundleId: String?,
    val toolbar: ActionKeywordToolbar?,
    val initSelect: Boolean,
    val content: @Composable FuncPageScope.() -> Unit,
    val pluginId: String = "",
)

/** Stand-in: the maker's guide documents are not here, so this toolbar draws nothing. */
class AppGuideDocToolbar : ActionKeywordToolbar {
    override val toolbar = @Composable { _: ActionKeywordPin, _: ActionToolbar -> }
}
