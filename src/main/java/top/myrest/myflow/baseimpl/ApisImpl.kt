/*
 * Wraps a plugin's func-page content result as an ActionFuncPageResult, keeping the result's own
 * plugin id unless it is blank, when the caller's pluginId is used.
 */
package top.myrest.myflow.baseimpl

import top.myrest.myflow.action.ActionKeywordFuncPageContentResult
import top.myrest.myflow.baseimpl.action.ActionFuncPageResultImpl
import top.myrest.myflow.component.ActionFuncPageResult
import top.myrest.myflow.component.AppApis

open class ApisImpl : AppApis{
    override fun convertFuncPage(
        pluginId: String,
        result: ActionKeywordFuncPageContentResult
    ): ActionFuncPageResult {
        return ActionFuncPageResultImpl(
            result.pluginId.ifBlank { pluginId },
            result
        )
    }
}
