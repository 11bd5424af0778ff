/*
 * Lets a func page register callbacks for text changes, for the file chooser button and for window
 * activation, plus a flag for dropping its saved state when it is unpinned. Each goes into a
 * shared map keyed by pin id, so a page holds at most one of each, and registering again replaces
 * the earlier entry.
 */
package top.myrest.myflow.baseimpl.action

import top.myrest.myflow.action.ActionParam
import top.myrest.myflow.component.ActionKeywordPin
import top.myrest.myflow.component.FuncPageScope

/**
 * Stores a page's listeners under its pin's id, in ActionFuncPageResultImpl's maps.
 */
internal class FuncPageScopeImpl(private val pin: ActionKeywordPin, val arg: String) : FuncPageScope {
    override fun onActionTextChanged(listener: (ActionParam) -> Unit) {
        ActionFuncPageResultImpl.textListeners[pin.pinId] = listener
    }

    override fun onFileChooser(block: () -> Unit) {
        ActionFuncPageResultImpl.fileChooserListeners[pin.pinId] = block
    }

    override fun onActionWindowShow(block: () -> Unit) {
        ActionFuncPageResultImpl.actionWindowShowListeners[pin.pinId] = block
    }

    override fun removeStateOnUnpin(remove: Boolean) {
        ActionFuncPageResultImpl.removeStats[pin.pinId] = remove
    }
}
