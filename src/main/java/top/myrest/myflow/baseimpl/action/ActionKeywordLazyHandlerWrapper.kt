/*
 * Adapts a handler so queryAction returns its lazyQuery result as a one-element list, or an empty
 * list when lazyQuery yields null.
 */
package top.myrest.myflow.baseimpl.action

import top.myrest.myflow.action.ActionKeywordHandler
import top.myrest.myflow.action.ActionParam
import top.myrest.myflow.action.ActionResult

/**
 * lazyQuery 方法的 wrapper
 */
internal class ActionKeywordLazyHandlerWrapper(
    private val handler: ActionKeywordHandler
) : ActionKeywordHandler {
    override fun queryAction(param: ActionParam): List<ActionResult> {
        return handler.lazyQuery(param)?.let { listOf(it) } ?: emptyList()
    }
}
