package top.myrest.myflow.baseimpl.setting

import top.myrest.myflow.action.ActionKeywordFuncPageContentResult
import top.myrest.myflow.action.ActionParam
import top.myrest.myflow.action.ActionRequireArgHandler
import top.myrest.myflow.action.ActionResult
import top.myrest.myflow.component.ActionWindowProvider
import top.myrest.myflow.component.Composes
import top.myrest.myflow.enumeration.ActionArgMode
import top.myrest.myflow.enumeration.ActionArgType
import top.myrest.myflow.enumeration.HotEventType
import top.myrest.myflow.util.singleList

class AppSettingsActionHandler: ActionRequireArgHandler() {

    /**
     * Arguments are optional (NOTHING), but any that are given are read as one string.
     */
    override val argRequireMode: Pair<ActionArgMode, List<ActionArgType>> =
        ActionArgMode.NOTHING to ActionArgType.STRING.singleList()

    override fun getFuncPageResults(): List<ActionKeywordFuncPageContentResult> {
        // The page opened from the keyword starts with an empty argument.
        return listOf(getFuncContent(""))
    }

    override fun queryArgAction(param: ActionParam): List<ActionResult> {
        // Multiple arguments are joined with single spaces into one string.
        return listOf(getFuncResult(param.argsToString(" ")))
    }

    override fun triggerOnHotEvent(hotEventType: HotEventType) {
        val actionWindowProvider: ActionWindowProvider? = Composes.actionWindowProvider
        // If no action window provider is set, the hot event is silently ignored. The id must
        // match the one used in getFuncResult.
        actionWindowProvider?.pinOrOpenExist(
            "top.myrest.myflow.builtin",
            getFuncContent("")
        )
    }

    override fun isSupportHotEventTrigger(): Boolean {
        return true
    }

}
