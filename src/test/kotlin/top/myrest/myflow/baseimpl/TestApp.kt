/*
 * Boots the whole app once per test JVM, the first time TestApp is touched, on a throwaway home
 * directory. The init block points user.home at a temp directory and writes a config.yml there,
 * then enables dev mode and runs configApp on an anonymous FlowApp whose loadPlugins adds a test
 * plugin after the shipped ones. The toolbar classes and PlainHandler below are what that plugin
 * declares: some toolbars support the main scene and one does not, some are enabled in the config
 * and one is not, and all keywords share one handler that counts hot events.
 */
package top.myrest.myflow.baseimpl

import androidx.compose.runtime.Composable
import java.io.File
import java.nio.file.Files
import top.myrest.myflow.action.ActionKeywordHandler
import top.myrest.myflow.action.ActionParam
import top.myrest.myflow.action.ActionResult
import top.myrest.myflow.actionwindow.MyActionWindowProvider
import top.myrest.myflow.baseimpl.plugin.PluginRegistry
import top.myrest.myflow.baseimpl.setting.AppSettingsToolbar
import top.myrest.myflow.component.ActionKeywordPin
import top.myrest.myflow.component.ActionKeywordToolbar
import top.myrest.myflow.component.ActionToolbar
import top.myrest.myflow.component.Composes
import top.myrest.myflow.enumeration.HotEventType
import top.myrest.myflow.plugin.PluginSpecification
import top.myrest.myflow.plugin.PluginSpecification.ActionKeywordProps

/**
 * Starts the app once, as runApp does in dev mode, with the shipped plugin-spec.yml, on a temporary user.home whose
 * config.yml enables some main toolbars; a test plugin adds toolbars and a handler.
 */
object TestApp {
    val home: File = Files.createTempDirectory("myflow-home").toFile()

    init {
        // This is set before anything else runs, so every path the app builds from user.home lands
        // under the temp home.
        System.setProperty("user.home", home.path)
        File(home, ".myflow").mkdirs()
        val enabled = listOf(MainToolbarB::class, AppSettingsToolbar::class, MainToolbarA::class, SideToolbar::class)
        // List.toString gives a YAML flow list, as in enabledMainToolbar:
        // [top.myrest.myflow.baseimpl.MainToolbarB, …]. MainToolbarC is left out, and this order
        // differs from the registration order below.
        File(home, ".myflow/config.yml").writeText("enabledMainToolbar: ${enabled.map { it.java.name }}\n")
        enableDevEnv()
        object : FlowApp() {
            override fun loadPlugins() {
                // The shipped plugins load first, and the test plugin is registered after them.
                super.loadPlugins()
                val actions = listOf(MainToolbarC::class, MainToolbarA::class, MainToolbarB::class, SideToolbar::class).map {
                    // Each keyword and its name id are the toolbar's simple name, and all four
                    // keywords use PlainHandler.
                    ActionKeywordProps(it.simpleName!!, PlainHandler::class.java.name, it.java.name, it.simpleName!!)
                }
                PluginRegistry.register("", PluginSpecification("test.plugin", actions = actions), null, javaClass.classLoader)
            }
        }.configApp()
    }

    /**
     * This is read again on every access, and the cast throws if the provider is unset or of
     * another type.
     */
    val provider get() = Composes.actionWindowProvider as MyActionWindowProvider
}

/** Counts hot events, which it does not support. */
object PlainHandler : ActionKeywordHandler {
    /**
     * There is one counter for all four keywords, and nothing here resets it.
     */
    var hotEvents = 0

    override fun queryAction(param: ActionParam) = emptyList<ActionResult>()

    override fun triggerOnHotEvent(hotEventType: HotEventType) {
        hotEvents++
    }
}

/**
 * This is open so that MainToolbarB and MainToolbarC inherit main-scene support.
 */
open class MainToolbarA : ActionKeywordToolbar {
    override val toolbar = @Composable { _: ActionKeywordPin, _: ActionToolbar -> }

    override fun isSupportMainScene() = true
}

class MainToolbarB : MainToolbarA()

class MainToolbarC : MainToolbarA()

/**
 * It keeps the interface default for isSupportMainScene.
 */
class SideToolbar : ActionKeywordToolbar {
    override val toolbar = @Composable { _: ActionKeywordPin, _: ActionToolbar -> }
}
