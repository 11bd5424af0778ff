/*
 * Checks that a func page's scope listeners receive their events and are removed when the page
 * closes, and that closing drops saved state only for pages that asked. A fake state holder
 * replaces the real one, so removeState calls are recorded without a window.
 */
package top.myrest.myflow.baseimpl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.SaveableStateHolder
import javax.swing.SwingUtilities
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import top.myrest.myflow.action.ActionKeywordFuncPageContentResult
import top.myrest.myflow.action.ActionParam
import top.myrest.myflow.baseimpl.action.ActionFuncPageResultImpl
import top.myrest.myflow.baseimpl.action.FuncPageScopeImpl
import top.myrest.myflow.component.Composes
import top.myrest.myflow.event.ActionWindowShowEvent
import top.myrest.myflow.event.ShouldOpenFileChooserDialogEvent
import top.myrest.myflow.event.emit

class FuncPageListenersTest {
    private val provider = TestApp.provider
    private val removedStates = mutableListOf<Any>()

    /**
     * Installed per test instance. Its provider just composes the content, and each removed key is
     * recorded.
     */
    init {
        Composes.stateHolder = object : SaveableStateHolder {
            @Composable
            override fun SaveableStateProvider(key: Any, content: @Composable () -> Unit) = content()

            override fun removeState(key: Any) {
                removedStates += key
            }
        }
    }

    /**
     * Pins a new page for "test.plugin" and sets its remove-on-unpin flag.
     */
    private fun openPage(name: String, removeState: Boolean): ActionFuncPageResultImpl {
        provider.pinOrOpenExist("test.plugin", ActionKeywordFuncPageContentResult(null, "logos/settings.png", 100, name, name, false, "", null, null, false, {}))
        // Relies on the newly pinned page becoming active. The cast fails if the active page is of
        // another type.
        val page = provider.activePage as ActionFuncPageResultImpl
        FuncPageScopeImpl(page.pin, "").removeStateOnUnpin(removeState)
        return page
    }

    @Test
    fun `a page's listeners get its file chooser, window show and action text`() {
        val page = openPage("listening", false)
        val heard = mutableListOf<Any>()
        FuncPageScopeImpl(page.pin, "").apply {
            onFileChooser { heard += "chooser" }
            onActionWindowShow { heard += "show" }
            onActionTextChanged { heard += it }
        }
        ShouldOpenFileChooserDialogEvent(page.pin).emit()
        // An empty invokeAndWait returns only after the tasks already queued on the Swing event
        // thread have run, so anything the emit queued there is done first.
        SwingUtilities.invokeAndWait {}
        ActionWindowShowEvent().emit()
        // The active page's text listener takes the text, so dispatch yields no results.
        assertEquals(emptyList<Any>(), replacement.actionHandlerDispatcher.dispatch("settings"))
        // The listener gets the pin's keyword, here "*", and the whole text as a single arg.
        assertEquals(listOf("chooser", "show", ActionParam("*", listOf("settings"))), heard)

        provider.close(page)
        assertFalse(ActionFuncPageResultImpl.textListeners.containsKey(page.pin.pinId))
        // With the listener gone, "settings" reaches its keyword handler and gives that handler's
        // one result.
        assertEquals(1, replacement.actionHandlerDispatcher.dispatch("settings").size)
    }

    @Test
    fun `closing a page drops its state only when it asked for that`() {
        val keeping = openPage("keeping", false)
        val dropping = openPage("dropping", true)
        provider.close(keeping)
        provider.close(dropping)
        // Only the page that asked has its state removed.
        assertEquals(listOf<Any>(dropping.pin.pinId), removedStates)
        // The page's flag entry is gone after close.
        assertFalse(ActionFuncPageResultImpl.removeStats.containsKey(dropping.pin.pinId))
    }
}
