/*
 * Runs a chosen result's callbacks in order. Only GOTO_FUNC_PAGE acts: it pins the result's page
 * under its plugin id, or re-activates that page if it is already open.
 */
package top.myrest.myflow.baseimpl.action

import top.myrest.myflow.action.ActionKeywordFuncPageContentResult
import top.myrest.myflow.action.ActionResult
import top.myrest.myflow.component.Composes
import top.myrest.myflow.enumeration.ActionMethod

/**
 * Runs the callbacks of a chosen result.
 */
open class ActionResultExecutor {
    open fun execute(result: ActionResult) {
        for (callback in result.callbacks) {
            when (callback.method) {
                // The payload must be an ActionKeywordFuncPageContentResult; any other type makes
                // the cast throw ClassCastException.
                ActionMethod.GOTO_FUNC_PAGE -> Composes.actionWindowProvider?.pinOrOpenExist(
                    result.pluginId,
                    result.result as ActionKeywordFuncPageContentResult
                )
            }
        }
    }
}
