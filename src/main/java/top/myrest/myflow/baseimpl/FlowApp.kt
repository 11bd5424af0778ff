/*
 * Boots the application in a fixed order driven by configApp. It loads the saved config, applies
 * the proxy, opens the embedded Nitrite store and installs the Replacement bundle of handlers. It
 * then registers the plugin found in the working directory and resolves the action window, theme
 * and main toolbar from registered plugins, before starting the HTTP server and data sync. Plugin
 * services are created by class name through the declaring plugin's class loader, or this class's
 * loader when no plugin declares them. Subclasses can swap parts through the open methods, notably
 * getReplacement.
 */
package top.myrest.myflow.baseimpl

import cn.hutool.core.io.FileUtil
import cn.hutool.core.lang.JarClassLoader
import cn.hutool.core.util.ReflectUtil
import cn.hutool.system.oshi.OshiUtil
import org.dizitart.no2.Nitrite
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import top.myrest.myflow.AppInfo
import top.myrest.myflow.actionwindow.MyActionWindowProvider
import top.myrest.myflow.baseimpl.action.ActionHandlerDispatcher
import top.myrest.myflow.baseimpl.action.ActionResultExecutor
import top.myrest.myflow.baseimpl.event.AppEventConfigure
import top.myrest.myflow.baseimpl.event.NativeConfigure
import top.myrest.myflow.baseimpl.plugin.PluginConfigInitializer
import top.myrest.myflow.baseimpl.plugin.PluginRegistry
import top.myrest.myflow.baseimpl.setting.SettingKeys
import top.myrest.myflow.baseimpl.theme.LightTheme
import top.myrest.myflow.baseimpl.theme.readThemeByJsonFile
import top.myrest.myflow.component.ActionKeywordToolbar
import top.myrest.myflow.component.Composes
import top.myrest.myflow.component.ThemeProvider
import top.myrest.myflow.config.ConfigProps
import top.myrest.myflow.data.DataSyncServices
import top.myrest.myflow.db.MyDb
import top.myrest.myflow.db.NitriteLuceneService
import top.myrest.myflow.dev.DevProps
import top.myrest.myflow.http.HttpServices
import top.myrest.myflow.language.LanguageBundle
import top.myrest.myflow.plugin.PluginCycleListener
import top.myrest.myflow.plugin.PluginSpecification
import top.myrest.myflow.plugin.Plugins
import top.myrest.myflow.util.Jackson
import top.myrest.myflow.util.PlatformProperty
import top.myrest.myflow.util.Platforms
import top.myrest.myflow.util.Threads
import top.myrest.myflow.util.getCurrWorkDir
import top.myrest.myflow.util.getJavaClassName
import top.myrest.myflow.util.initClass
import java.io.File
import java.nio.file.Paths
import java.util.concurrent.atomic.AtomicLong

open class FlowApp {
    internal val log: Logger = LoggerFactory.getLogger(FlowApp::class.java)
    internal val reduceNativeMoveEvent = AtomicLong(0)

    open fun configApp(){
        registerShutdownHook()

        printLaunchLog()

        FileUtil.mkdir(AppInfo.appDir)

        ConfigProps.load()

        // This step runs after ConfigProps.load because it reads the proxy from
        // AppInfo.runtimeProps.
        configProxy()

        openDb()

        // replacement must be set before any later step uses it, and its API object is then
        // published through Composes.apis.
        replacement = getReplacement()
        replacement.appEventConfigure.init()

        Composes.apis = replacement.api

        // Plugins are registered before the steps below, since provideActionWindow, configTheme
        // and configMainToolbar search Plugins.listPluginInfo for the plugin that declares a
        // service; loadPlugins also fills in the default action window provider.
        loadPlugins()

        LanguageBundle.load()

        provideActionWindow()

        configTheme()

        configMainToolbar()

        HttpServices.startHttpServer()

        PluginConfigInitializer.initPluginConfigure()

        DataSyncServices.init()

        FileUtil.mkdir(AppInfo.tempDir)
    }

    internal fun configProxy() {
        configProxy(AppInfo.runtimeProps.proxy)
    }

    /**
     * On JVM exit this copies the runtime properties over the stored config and writes them, so
     * settings changed during the session are kept.
     */
    protected open fun registerShutdownHook(){
        Runtime.getRuntime().addShutdownHook(
            Threads.newThread("shutdown-hook", {
                @Suppress("DEPRECATION")
                AppInfo.configProps = AppInfo.runtimeProps
                ConfigProps.write()
            })
        )
    }

    private fun configProxy(proxy: String) {
        if(proxy.isEmpty()){
            System.clearProperty("http.proxyHost")
            System.clearProperty("https.proxyHost")
            System.clearProperty("http.proxyPort")
            System.clearProperty("https.proxyPort")
            log.info("clear proxy properties")
            return
        }
        val hostWithPort = proxy.removePrefix("http://")
            .removePrefix("https://")
        if(hostWithPort.contains(':')) {
            // Only the first two colon-separated tokens are used, and an input such as host: with
            // an empty port falls through to clearing.
            val tokens = hostWithPort.split(':')
            val host = tokens[0]
            val port = tokens[1]
            if(host.isNotBlank() && port.isNotBlank()) {
                System.setProperty("http.proxyHost", host)
                System.setProperty("https.proxyHost", host)

                System.setProperty("http.proxyPort", port)
                System.setProperty("https.proxyPort", port)

                log.info("set proxy: {}", proxy)
                return
            }
        }
        // malformed proxy: fall back to clearing the properties
        configProxy("")
    }

    /**
     * Bundles the dispatcher, the executor, the event and native configurers, the setting keys,
     * this app and the API implementation; subclasses override it to substitute any of them.
     */
    protected open fun getReplacement(): Replacement {
        return Replacement(
            ActionHandlerDispatcher(),
            ActionResultExecutor(),
            AppEventConfigure(),
            NativeConfigure(),
            SettingKeys(),
            this,
            ApisImpl()
        )
    }

    private fun printLaunchLog() {
        log.info("start myflow")

        val os = OshiUtil.getOs()
        log.info("${os.manufacturer} ${os.family} ${os.versionInfo.version} ${os.versionInfo.buildNumber}")

        // Reads every field value of the platform info object by reflection and logs only the
        // values that are PlatformProperty instances.
        val platformProperties = ReflectUtil.getFieldsValue(Platforms.getPlatformInfo())
        for (platformProperty in platformProperties) {
            if(platformProperty !is PlatformProperty) continue

            log.info("${platformProperty.key}: ${platformProperty.value}")

        }
    }

    private fun provideActionWindow(){
        // An explicit provider setting wins; otherwise the first listed provider is used, and
        // first() throws if the list is empty.
        val serviceId = AppInfo.runtimeProps.actionWindowProvider.ifBlank {
            AppInfo.listActionWindowProvider().first().service
        }

        val plugin = Plugins.listPluginInfo(true).find {
            return@find it.specification.actionWindows.any { actionWindow ->
                actionWindow.service == serviceId
            }
        }

        // The class is loaded through the declaring plugin's class loader when one is found,
        // otherwise through this class's loader; the !! throws if initClass returns null.
        Composes.actionWindowProvider = initClass(
            serviceId,
            plugin?.classLoader ?: javaClass.classLoader
        )!!

        log.info("action window provider: {}", serviceId)
    }

    private fun configMainToolbar(){
        // Maps each enabled toolbar key to its position in the settings list, so [b, a] gives b→0
        // and a→1; a repeated key keeps its last position.
        val enabledMainToolbars = AppInfo.runtimeProps.enabledMainToolbar.mapIndexed { index, s ->
            s to index
        }.toMap()

        val toolbars = mutableListOf<Pair<Int, ActionKeywordToolbar>>()

        Plugins.listPluginInfo(true).flatMap { it.toolbarMap.toList() }.forEach {
            // Toolbars whose key is not enabled are skipped, as are toolbars that do not support
            // the main scene.
            val order = enabledMainToolbars[it.first] ?: return@forEach

            if(it.second.isSupportMainScene()) toolbars += order to it.second
        }

        // Sorting by the stored position makes the main toolbar follow the settings order rather
        // than the plugin order.
        AppInfo.mainToolbars.set(toolbars.sortedBy {
            it.first
        }.map {
            it.second
        })
    }

    open fun uninstallPlugin(
        path: String,
        @Suppress("UNUSED_PARAMETER")
        shouldDeleteSavedData: Boolean
    ){

    }

    @Suppress("kotlin:S6508")
    open fun loadPlugins(){
        // Defaults the provider here so that provideActionWindow finds a value to read.
        if(AppInfo.runtimeProps.actionWindowProvider.isEmpty()){
            AppInfo.runtimeProps.actionWindowProvider = MyActionWindowProvider::class.java.name
        }

        val pluginDir = getCurrWorkDir()

        val pluginSpecFile = Paths.get(pluginDir, "plugin-spec.yml").toFile()
        log.info("prepare to load plugin spec yaml: {}", pluginSpecFile.absolutePath)

        // With no plugin-spec.yml in the working directory, nothing is registered and the method
        // returns.
        if(!pluginSpecFile.exists()) return

        val content = FileUtil.readUtf8String(pluginSpecFile)
        val pluginSpec = Jackson.yamlMapper.readValue(
            content,
            PluginSpecification::class.java
        )

        val cycleListener: PluginCycleListener?
        val classLoader: ClassLoader

        // A non-empty DevProps.compiledClassDir loads the plugin's classes from that directory
        // through a separate JarClassLoader; otherwise the app's own loader is used, and in both
        // branches a blank cycleListener yields no listener.
        if(DevProps.compiledClassDir.isNotEmpty()){
            classLoader = JarClassLoader().also {
                it.addURL(File(DevProps.compiledClassDir))
            }

            cycleListener = if(pluginSpec.cycleListener.isBlank()) null
                                else initClass(pluginSpec.cycleListener, classLoader)
        }else{
            classLoader = javaClass.classLoader

            cycleListener = if(pluginSpec.cycleListener.isBlank()) null
                                else initClass(pluginSpec.cycleListener, classLoader)
        }

        // The plugin is registered first, then its language bundle is built and attached to it by
        // id.
        PluginRegistry.register(pluginDir, pluginSpec, cycleListener, classLoader)

        val languageBundle = PluginRegistry.bundleLanguage(
            pluginSpec.id, pluginDir, pluginSpec.languageBundleName, classLoader)
        Plugins.reBundleLanguage(pluginSpec.id, languageBundle)
    }

    /**
     * The setting picks the colours in one of three ways: an empty value uses LightTheme, a value
     * ending in .json is read as a theme file, and any other value is a ThemeProvider class name
     * looked up among plugin-declared themes.
     */
    open fun configTheme() {
        var theme = AppInfo.runtimeProps.theme

        @Suppress("DEPRECATION")
        if(theme.isEmpty()) {
            val lightTheme = LightTheme()
            AppInfo.themeColors = lightTheme.provideTheme()

            // The class name is kept only for the log line below.
            theme = lightTheme.getJavaClassName()
        }else if(!theme.endsWith(".json")){
            val plugin = Plugins.listPluginInfo(true).find {
                return@find it.specification.themes.any { s->
                    s.service == theme
                }
            }
            AppInfo.themeColors = initClass<ThemeProvider>(
                theme,
                plugin?.classLoader ?: javaClass.classLoader
            )!!.provideTheme()
        }else{
            AppInfo.themeColors = readThemeByJsonFile(
                FileUtil.file(theme)
            )
        }

        log.info("theme provider: {}", theme)
    }

    open fun openDb(){
        // Creates or opens a compressed Nitrite database at appDir/my.db, with Lucene-backed text
        // indexing also rooted in appDir.
        val path = Paths.get(AppInfo.appDir, "my.db").toAbsolutePath().toString()
        MyDb.db = Nitrite.builder()
            .textIndexingService(NitriteLuceneService(AppInfo.appDir))
            .compressed()
            .filePath(path)
            .openOrCreate("myflow", "password")
    }
}
