/*
 * Exercises the built-in settings keyword through dispatch, executing the result, openFuncPages
 * and hotkeys, and checks that its page opens once and is re-activated after that. Every open page
 * is closed after each test.
 */
package top.myrest.myflow.baseimpl

import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Test
import top.myrest.myflow.action.ActionKeywordFuncPageContentResult
import top.myrest.myflow.event.HotkeyEvent
import top.myrest.myflow.event.emit

class SettingsKeywordTest {
    private val provider = TestApp.provider

    @AfterEach
    fun closePages() {
        // The list is copied first because closing changes the pages being iterated.
        provider.pages.toList().forEach(provider::close)
    }

    @Test
    fun `settings answers one result that opens the settings page with its args`() {
        // The double space collapses in the split, so the args are ["a","b"] and the page's arg is
        // "a b".
        val results = replacement.actionHandlerDispatcher.dispatch("settings a  b")
        assertEquals(1, results.size)
        assertEquals("Open Settings", results[0].title.joinToString("") { it.text })
        assertEquals("a b", (results[0].result as ActionKeywordFuncPageContentResult).arg)
        assertEquals(emptyList<Any>(), replacement.actionHandlerDispatcher.dispatch("nosuchkeyword a"))
    }

    @Test
    fun `choosing the result again, or Tab, re-activates the open page`() {
        val result = replacement.actionHandlerDispatcher.dispatch("settings")[0]
        replacement.actionResultExecutor.execute(result)
        val page = provider.activePage!!
        assertEquals("top.myrest.myflow.builtin:*:Settings", page.pin.pinId)
        provider.activePage = null
        // With no page active, executing again and then openFuncPages both reuse the open page
        // instead of adding one.
        replacement.actionResultExecutor.execute(result)
        replacement.actionHandlerDispatcher.openFuncPages("settings")
        assertEquals(listOf(page), provider.pages.toList())
        assertEquals(page, provider.activePage)

        // A different arg gives a distinct page.
        val second = page.newFuncPage("-2")
        assertNotEquals(page, second)
    }

    @Test
    fun `a hotkey opens the settings page once, and skips handlers without hot events`() {
        HotkeyEvent("top.myrest.myflow.builtin", "settings").emit()
        HotkeyEvent("top.myrest.myflow.builtin", "settings").emit()
        // Two hotkeys still leave only one page.
        assertEquals(listOf("Settings"), provider.pages.map { it.pin.pinName })

        HotkeyEvent("test.plugin", "MainToolbarA").emit()
        // PlainHandler does not support hot events, so triggerHotEvent skips it.
        assertEquals(0, PlainHandler.hotEvents)
    }
}
