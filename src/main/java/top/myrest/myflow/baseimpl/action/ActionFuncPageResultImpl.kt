/*
 * Wraps a plugin's function-page result as an ActionFuncPageResult whose identity is its pin.
 * Per-pin callbacks live in companion maps keyed by pinId, shared by every instance. The companion
 * registers three event listeners that consult those maps for file-chooser requests, unpin cleanup
 * and window-show notifications.
 */
package top.myrest.myflow.baseimpl.action

import androidx.compose.runtime.Composable
import com.fasterxml.jackson.annotation.JsonIgnore
import java.util.concurrent.ConcurrentHashMap
import javax.swing.SwingUtilities
import top.myrest.myflow.AppInfo
import top.myrest.myflow.action.ActionKeywordFuncPageContentResult
import top.myrest.myflow.action.ActionParam
import top.myrest.myflow.component.ActionFuncPageResult
import top.myrest.myflow.component.ActionKeywordPin
import top.myrest.myflow.component.Composes
import top.myrest.myflow.component.FuncPageScope
import top.myrest.myflow.enumeration.ActionKeywordScene
import top.myrest.myflow.event.ActionKeywordUnpinEvent
import top.myrest.myflow.event.ActionWindowShowEvent
import top.myrest.myflow.event.BaseEventListener
import top.myrest.myflow.event.EventExtraDetail
import top.myrest.myflow.event.ShouldOpenFileChooserDialogEvent

open class ActionFuncPageResultImpl(
    val pluginId: String,
    private val result: ActionKeywordFuncPageContentResult
) : ActionFuncPageResult {
    val logo = result.logo
    override val height = result.height
    val nameBundleId = result.nameBundleId
    val pinName = result.pinName
    val toolbar = result.toolbar
    override val hideActionTextField = result.hideActionTextField
    val initSelect = result.initSelect
    val placeholderBundleId = result.placeholderBundleId
    /**
     * Every pin built here uses keyword "*" and the FUNC_PAGE scene; its pinId keys the companion
     * maps.
     */
    override val pin = ActionKeywordPin(
        pluginId,
        pinName,
        keyword = "*",
        nameBundleId,
        ActionKeywordScene.FUNC_PAGE,
        null,
        toolbar = toolbar,
        logo = logo,
        initSelect = initSelect,
        placeholderBundleId = placeholderBundleId
    )

    /**
     * Created on first composition and then kept, so recompositions reuse one FuncPageScopeImpl.
     */
    private var scope: FuncPageScope? = null

    @JsonIgnore
    override val content: @Composable (() -> Unit) = {
        if (scope == null) {
            scope = FuncPageScopeImpl(pin, result.arg)
        }
        scope?.let { result.content(it) }
    }

    override fun newFuncPage(suffix: String): ActionFuncPageResult {
        // For example, pinName "Notes" with suffix "#2" gives "Notes#2"; createImpl lets a
        // subclass return its own type.
        return createImpl(pluginId, result.copy(pinName = pinName + suffix))
    }

    protected open fun createImpl(
        pluginId: String,
        result: ActionKeywordFuncPageContentResult
    ): ActionFuncPageResult {
        return ActionFuncPageResultImpl(pluginId, result)
    }

    /**
     * Hash and equals both rest on pin alone, keeping them consistent; equals also demands the
     * same runtime class, so a subclass never equals a base instance with an equal pin.
     */
    override fun hashCode(): Int {
        return pin.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ActionFuncPageResultImpl

        return pin == other.pin
    }

    override fun removeCache() {
        removeCache(pin.pinId)
    }


    companion object {
        private fun removeCache(pinId: String) {
            textListeners.remove(pinId)
            fileChooserListeners.remove(pinId)
            removeStats.remove(pinId)
            actionWindowShowListeners.remove(pinId)
        }

        internal val textListeners = ConcurrentHashMap<String, (ActionParam) -> Unit>()
        internal val fileChooserListeners = ConcurrentHashMap<String, () -> Unit>()
        internal val removeStats = ConcurrentHashMap<String, Boolean>()
        internal val actionWindowShowListeners = ConcurrentHashMap<String, () -> Unit>()

        private val fileChooserListener: BaseEventListener<ShouldOpenFileChooserDialogEvent> =
            object : BaseEventListener<ShouldOpenFileChooserDialogEvent>(ShouldOpenFileChooserDialogEvent::class.java) {
                override fun onEvent(
                    detail: EventExtraDetail,
                    event: ShouldOpenFileChooserDialogEvent
                ) {
                    // The block is looked up when the Swing event thread runs this, not when the
                    // event arrives.
                    SwingUtilities.invokeLater {
                        val block = fileChooserListeners[event.pin.pinId]
                        if (block == null) {
                            // With no registered block, only the first chosen file is used, its
                            // absolute path becoming the pin's action text; an empty selection
                            // does nothing.
                            AppInfo.actionWindow.showFileChooser().firstOrNull()?.also { file ->
                                Composes.actionWindowProvider?.setAction(event.pin, file.absolutePath, true)
                            }
                        } else {
                            block()
                        }
                    }
                }
            }

        private val unpinListener: BaseEventListener<ActionKeywordUnpinEvent> =
            object : BaseEventListener<ActionKeywordUnpinEvent>(ActionKeywordUnpinEvent::class.java) {
                override fun onEvent(detail: EventExtraDetail, event: ActionKeywordUnpinEvent) {
                    val pinId = event.unpin.pinId
                    // A missing flag reads as null, not true, so the Compose state cache is
                    // dropped only for flagged pins, while the maps are cleared either way.
                    if (true == removeStats[pinId]) {
                        Composes.removeStateCache(pinId)
                    }
                    removeCache(pinId)
                }
            }

        private val actionWindowShowListener: BaseEventListener<ActionWindowShowEvent> =
            object : BaseEventListener<ActionWindowShowEvent>(ActionWindowShowEvent::class.java) {
                override fun onEvent(detail: EventExtraDetail, event: ActionWindowShowEvent) {
                    // Only the callback of the pin the window provider reports as active runs;
                    // with no provider or pin the key falls back through orEmpty.
                    val pinId = Composes.actionWindowProvider?.getActiveKeywordPin(
                        true
                    )?.pinId.orEmpty()
                    actionWindowShowListeners[pinId]?.invoke()
                }
            }

        /**
         * Companion members initialize in declaration order, so this block must stay after the
         * listener properties or listen() would hit null fields.
         */
        init {
            fileChooserListener.listen()
            unpinListener.listen()
            actionWindowShowListener.listen()
        }
    }
}
