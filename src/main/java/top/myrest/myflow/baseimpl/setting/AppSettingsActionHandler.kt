/*
 * Exposes settings as an action. A query returns one result, and its GOTO_FUNC_PAGE callback opens
 * the settings page. The function-page list offers that same page with an empty argument. A hot
 * event pins the page or opens it in the action window. getFuncResult wraps getFuncContent, so the
 * typed text reaches the page content as its arg, and each content gets a new
 * AppSettingFuncPageToolbar.
 */
package top.myrest.myflow.baseimpl.setting

import top.myrest.myflow.AppInfo
import top.myrest.myflow.action.ActionKeywordFuncPageContentResult
import top.myrest.myflow.action.ActionParam
import top.myrest.myflow.action.ActionRequireArgHandler
import top.myrest.myflow.action.ActionResult
import top.myrest.myflow.action.getHighlight
import top.myrest.myflow.action.getPlain
import top.myrest.myflow.action.getSeparateByBundledLanguage
import top.myrest.myflow.action.singleCallback
import top.myrest.myflow.component.Composes
import top.myrest.myflow.enumeration.ActionArgMode
import top.myrest.myflow.enumeration.ActionArgType
import top.myrest.myflow.enumeration.ActionMethod
import top.myrest.myflow.enumeration.HotEventType
import top.myrest.myflow.util.singleList

class AppSettingsActionHandler: ActionRequireArgHandler() {

    override val argRequireMode: Pair<ActionArgMode, List<ActionArgType>> =
        ActionArgMode.NOTHING to ActionArgType.STRING.singleList()

    override fun getFuncPageResults(): List<ActionKeywordFuncPageContentResult> {
        return listOf(getFuncContent(""))
    }

    override fun queryArgAction(param: ActionParam): List<ActionResult> {
        // The arguments are joined with single spaces, so the tokens a and b become "a b". A query
        // always returns exactly one result, even when there are no arguments.
        return listOf(getFuncResult(param.argsToString(" ")))
    }

    override fun triggerOnHotEvent(hotEventType: HotEventType) {
        // If actionWindowProvider is null, the hot event is ignored. Otherwise the page opens with
        // an empty argument.
        Composes.actionWindowProvider?.pinOrOpenExist(
            "top.myrest.myflow.builtin",
            getFuncContent("")
        )
    }

    override fun isSupportHotEventTrigger(): Boolean {
        return true
    }

}

/**
 * The label uses the current language bundle, so it reads "open", then a separator, then a
 * highlighted "settings".
 */
internal fun getFuncResult(arg: String): ActionResult {
    return ActionResult(
        "settings",
        "top.myrest.myflow.builtin",
        100,
        "logos/settings.png",
        listOf(
            getPlain(AppInfo.currLanguageBundle.shared.open),
            getSeparateByBundledLanguage(),
            getHighlight(AppInfo.currLanguageBundle.shared.settings)
        ),
        null,
        getFuncContent(arg),
        singleCallback(method = ActionMethod.GOTO_FUNC_PAGE)
    )
}

/**
 * Every call builds a new toolbar instance, while the content composable is shared between calls.
 */
internal fun getFuncContent(arg: String): ActionKeywordFuncPageContentResult {
    return ActionKeywordFuncPageContentResult(
        null,
        "logos/settings.png",
        500,
        "shared.settings",
        "Settings",
        false,
        arg,
        null,
        AppSettingFuncPageToolbar(),
        true,
        content
    )
}
