/*
 * Routes typed text and hotkey triggers to the keyword handlers that plugin specifications
 * declare. dispatch either gives the text to the active func page's listener or splits it into a
 * keyword and args. openFuncPages pins the pages a keyword offers, and triggerHotEvent forwards
 * hot events. All three find their handler through findHandler, which creates each handler on
 * first use and then reuses the cached one.
 */
package top.myrest.myflow.baseimpl.action

import java.util.concurrent.ConcurrentHashMap
import top.myrest.myflow.action.ActionKeywordHandler
import top.myrest.myflow.action.ActionParam
import top.myrest.myflow.action.ActionResult
import top.myrest.myflow.component.Composes
import top.myrest.myflow.enumeration.HotEventType
import top.myrest.myflow.plugin.Plugins
import top.myrest.myflow.util.initClass

/**
 * Hands the action text and hot events to the keyword handlers that the plugin specs name.
 */
open class ActionHandlerDispatcher {
    /**
     * Each handler is created once, keyed by plugin id and keyword.
     */
    private val handlers = ConcurrentHashMap<String, ActionKeywordHandler>()

    /**
     * On a func page with a text listener the text goes to that listener and gives no results.
     * Otherwise the first word is the keyword and the rest are its args; an unknown keyword gives
     * no results.
     */
    open fun dispatch(action: String): List<ActionResult> {
        // The listener is looked up under the pin's id, which is where FuncPageScopeImpl stores
        // it.
        val pin = Composes.actionWindowProvider?.getActiveKeywordPin(true)
        val textListener = pin?.let { ActionFuncPageResultImpl.textListeners[it.pinId] }
        if (pin != null && textListener != null) {
            textListener(ActionParam(pin.keyword, listOf(action)))
            return emptyList()
        }
        // "settings a  b" becomes ["settings","a","b"], so the keyword is "settings" and the args
        // are ["a","b"]. split always returns at least one element, so first() does not throw, and
        // blank text gives the keyword "".
        val words = action.trim().split(Regex("\\s+"))
        val param = ActionParam(words.first(), words.drop(1))
        val handler = findHandler(null, param.keyword)?.second ?: return emptyList()
        // The handler's direct results come first, then the results from the lazy wrapper around
        // the same handler.
        return handler.queryAction(param) + ActionKeywordLazyHandlerWrapper(handler).queryAction(param)
    }

    /**
     * Opens the func pages of the keyword's handler.
     */
    open fun openFuncPages(keyword: String) {
        // An unknown keyword does nothing.
        val (pluginId, handler) = findHandler(null, keyword) ?: return
        handler.getFuncPageResults().forEach {
            Composes.actionWindowProvider?.pinOrOpenExist(pluginId, it)
        }
    }

    open fun triggerHotEvent(pluginId: String, keyword: String, hotEventType: HotEventType) {
        val handler = findHandler(pluginId, keyword)?.second ?: return
        // Handlers that do not support hot events are skipped without error.
        if (handler.isSupportHotEventTrigger()) handler.triggerOnHotEvent(hotEventType)
    }

    /**
     * A null plugin id searches every plugin, in registration order.
     */
    private fun findHandler(pluginId: String?, keyword: String): Pair<String, ActionKeywordHandler>? {
        // With a null id the first plugin declaring the keyword wins, so a keyword declared by two
        // plugins always resolves to the earlier one.
        for (plugin in Plugins.listPluginInfo(true)) {
            val id = plugin.specification.id
            if (pluginId != null && pluginId != id) continue
            val action = plugin.specification.actions.find { it.keyword == keyword } ?: continue
            // The cache key is the id and keyword, e.g. "top.myrest.myflow.builtin:settings". If
            // the class can't be created, the !! throws and nothing is cached, so the next call
            // tries again.
            return id to handlers.getOrPut("$id:$keyword") { initClass(action.handler, plugin.classLoader)!! }
        }
        return null
    }
}
