/*
 * Opens the desktop window and draws the launcher in it: the action field, a tab row for the open
 * func pages, and then either the active page or the results for the current text. The action
 * window provider holds both the text and the active page, so a change to either one redraws the
 * window. Text becomes results through replacement's action handler dispatcher. A chosen result,
 * picked by Enter or a click, runs through its action result executor.
 */
package top.myrest.myflow.baseimpl

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.FolderOpen
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import kotlin.system.exitProcess
import top.myrest.myflow.AppInfo
import top.myrest.myflow.action.ActionResult
import top.myrest.myflow.actionwindow.MyActionWindowProvider
import top.myrest.myflow.component.ActionToolbar
import top.myrest.myflow.component.Composes
import top.myrest.myflow.event.ActionWindowShowEvent
import top.myrest.myflow.event.ShouldOpenFileChooserDialogEvent
import top.myrest.myflow.event.emit

/**
 * The action window. Closing it exits the app.
 */
fun App(title: String) = application {
    // exitProcess(0) stops the JVM at once, so closing does more than leave the application block.
    Window(onCloseRequest = { exitProcess(0) }, title = title) {
        // LaunchedEffect keyed on Unit runs once when the content enters composition, so the
        // listener is added once and not on every recomposition.
        LaunchedEffect(Unit) {
            window.addWindowListener(object : WindowAdapter() {
                // This fires every time the window gains focus, not only on first show.
                override fun windowActivated(e: WindowEvent) = ActionWindowShowEvent().emit()
            })
        }
        MaterialTheme(colors = AppInfo.themeColors) {
            Surface(Modifier.fillMaxSize()) {
                // The cast throws if the provider is null or of another type, so a
                // MyActionWindowProvider must be in place before the window is composed.
                ActionWindow(Composes.actionWindowProvider as MyActionWindowProvider)
            }
        }
    }
}

/**
 * The action field, then the open pages' tabs, then the active page or the results of the text.
 */
@Composable
private fun ActionWindow(provider: MyActionWindowProvider) {
    val page = provider.activePage
    val text = provider.action
    // Results are recomputed only when the text or the active page changes. dispatch also passes
    // the text to a page's text listener, so that listener hears each change once and not on every
    // recomposition.
    val results = remember(text, page) { replacement.actionHandlerDispatcher.dispatch(text) }
    val stateHolder = rememberSaveableStateHolder()
    // This is set on every composition so other code can drop a closed page's saved state through
    // the same holder used below.
    Composes.stateHolder = stateHolder
    Column(Modifier.padding(8.dp)) {
        // The field shows when no page is active, or when the active page does not ask to hide it.
        if (page?.hideActionTextField != true) Row(verticalAlignment = Alignment.CenterVertically) {
            TextField(text, { provider.action = it }, Modifier.weight(1f).onPreviewKeyEvent {
                if (it.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                when (it.key) {
                    // Enter runs only the first result. With no results it does nothing, but it
                    // still consumes the key.
                    Key.Enter -> results.firstOrNull()?.let(replacement.actionResultExecutor::execute)
                    // Tab on a bare keyword opens its handler's func pages.
                    Key.Tab -> replacement.actionHandlerDispatcher.openFuncPages(text.trim())
                    else -> return@onPreviewKeyEvent false
                }
                // Returning true consumes the key, so the field never receives it, and Tab does
                // not move focus away.
                true
            }, singleLine = true)
            // The button only emits an event for the active page's pin. A chooser listener that
            // the page registered reacts to it.
            if (page != null) IconButton({ ShouldOpenFileChooserDialogEvent(page.pin).emit() }) {
                Icon(Icons.Outlined.FolderOpen, "Choose a file")
            }
        }
        if (provider.pages.isNotEmpty()) Row(verticalAlignment = Alignment.CenterVertically) {
            provider.pages.forEach {
                TextButton({ provider.activePage = it }) {
                    Text(it.pin.pinName, fontWeight = if (it == page) FontWeight.Bold else FontWeight.Normal)
                }
            }
            if (page != null) {
                // The weighted spacer pushes the page's toolbar and the two buttons to the right
                // end of the row.
                Box(Modifier.weight(1f))
                page.pin.toolbar?.toolbar?.invoke(page.pin, ActionToolbar(20.dp))
                // Clearing the active page shows the results again and keeps the page open as a
                // tab.
                IconButton({ provider.activePage = null }) { Icon(Icons.AutoMirrored.Outlined.ArrowBack, "Results") }
                IconButton({ provider.close(page) }) { Icon(Icons.Outlined.Close, "Close") }
            }
        }
        if (page == null) LazyColumn {
            items(results) { ResultRow(it) }
        } else Box(Modifier.fillMaxWidth().height(page.height.dp)) {
            // Each page's saved state is keyed by its pin id, so leaving a tab and coming back
            // restores it.
            stateHolder.SaveableStateProvider(page.pin.pinId) { page.content() }
        }
    }
}

/**
 * One clickable result: its logo at 24 dp, then its title. A click runs the result just as Enter
 * runs the first one.
 */
@Composable
private fun ResultRow(result: ActionResult) {
    Row(
        Modifier.fillMaxWidth().clickable { replacement.actionResultExecutor.execute(result) }.padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(painterResource(result.logo), null, Modifier.size(24.dp))
        Text(buildAnnotatedString {
            // Title segments are appended in order, and highlighted segments are bold in the
            // primary colour. For example, "Set" highlighted followed by plain "tings" shows as
            // one word with only "Set" bold.
            result.title.forEach {
                if (it.highlight) withStyle(SpanStyle(fontWeight = FontWeight.Bold, color = MaterialTheme.colors.primary)) {
                    append(it.text)
                } else append(it.text)
            }
        }, Modifier.padding(start = 8.dp))
    }
}
