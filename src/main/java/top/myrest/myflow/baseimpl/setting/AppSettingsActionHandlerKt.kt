@file:JvmName("AppSettingsActionHandlerKt")

package top.myrest.myflow.baseimpl.setting

import top.myrest.myflow.AppInfo
import top.myrest.myflow.action.ActionKeywordFuncPageContentResult
import top.myrest.myflow.action.ActionResult
import top.myrest.myflow.action.getHighlight
import top.myrest.myflow.action.getPlain
import top.myrest.myflow.action.getSeparateByBundledLanguage
import top.myrest.myflow.action.singleCallback
import top.myrest.myflow.enumeration.ActionMethod

/**
 * Always returns exactly one result, whatever the argument. Choosing it goes to the settings page
 * built from the same argument.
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
 * A new toolbar instance is created on every call. The argument is passed through to the page
 * unchanged, and may be empty.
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
