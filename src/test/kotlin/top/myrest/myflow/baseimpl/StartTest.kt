/*
 * Checks the setup done by TestApp and FlowApp: the database file, language bundle, built-in
 * plugin settings, default theme, main toolbar order, proxy properties, theme selection, a plugin
 * compiled during the test, and full-text search in Nitrite. Several tests change process-wide
 * state such as runtime props, system properties and DevProps. They restore it in finally blocks,
 * so later tests see the defaults again.
 */
package top.myrest.myflow.baseimpl

import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.ui.graphics.Color
import cn.hutool.core.lang.JarClassLoader
import java.io.File
import javax.tools.ToolProvider
import org.dizitart.no2.Document
import org.dizitart.no2.IndexOptions
import org.dizitart.no2.IndexType
import org.dizitart.no2.filters.Filters
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import top.myrest.myflow.AppInfo
import top.myrest.myflow.baseimpl.setting.MainToolbarsProvider
import top.myrest.myflow.baseimpl.setting.ThemeServices
import top.myrest.myflow.baseimpl.setting.pluginSettings
import top.myrest.myflow.component.ThemeProvider
import top.myrest.myflow.db.MyDb
import top.myrest.myflow.dev.DevProps
import top.myrest.myflow.language.LanguageBundle
import top.myrest.myflow.plugin.PluginCycleListener

/**
 * A dark palette provider, picked below by class name to check that configTheme can load a
 * ThemeProvider class.
 */
class DarkTestTheme : ThemeProvider {
    override fun provideTheme() = darkColors()
}

class StartTest {
    /**
     * Referring to TestApp makes its one-time setup run before any test here.
     */
    private val app = TestApp

    @Test
    fun `configApp opens the database and registers the built-in plugin`() {
        assertTrue(DevProps.dev)
        // The database lives at .myflow/my.db under the test home.
        assertTrue(File(app.home, ".myflow/my.db").isFile)
        assertEquals("Open", AppInfo.currLanguageBundle.shared.open)
        assertTrue(pluginSettings.containsKey("top.myrest.myflow.builtin"))
        assertEquals(lightColors().primary, AppInfo.themeColors.primary)
        assertEquals(listOf("Light"), ThemeServices().map { it.nameBundleId })
        assertEquals("General Settings", replacement.settingKeys.getSettingKeys()[0].name)
    }

    @Test
    fun `main toolbars follow the enabled order and need the main scene`() {
        val names = AppInfo.mainToolbars.get().map { it.javaClass.simpleName }
        // Enabled toolbars follow their enabled order, not declaration order.
        assertEquals(listOf("MainToolbarB", "AppSettingsToolbar", "MainToolbarA"), names)
        // Strips the package from each key, e.g. "a.b.MainToolbarA" gives "MainToolbarA". The
        // disabled MainToolbarC is still listed, with false.
        val pairs = MainToolbarsProvider().value.map { it.toolbarKey.substringAfterLast('.') to it.enabled }
        assertEquals(
            listOf("AppSettingsToolbar" to true, "MainToolbarA" to true, "MainToolbarB" to true, "MainToolbarC" to false),
            pairs
        )
    }

    @Test
    fun `proxy is set from host and port, and cleared otherwise`() {
        val flowApp = FlowApp()
        for ((proxy, host) in listOf("http://localhost:3128" to "localhost", "localhost" to null, "" to null, ":3128" to null)) {
            AppInfo.runtimeProps = AppInfo.runtimeProps.copy(proxy = proxy)
            flowApp.configProxy()
            // The proxy string is the assertion message, so a failure names its case.
            assertEquals(host, System.getProperty("https.proxyHost"), proxy)
            assertEquals(host?.let { "3128" }, System.getProperty("http.proxyPort"), proxy)
        }
    }

    @Test
    fun `theme is light, a json file over light, or a provider class`() {
        val themeFile = File(app.home, "theme.json")
        // The file sets only primary, so background must still come from the light palette.
        themeFile.writeText("""{"primary": "#112233"}""")
        try {
            AppInfo.runtimeProps = AppInfo.runtimeProps.copy(theme = themeFile.path)
            FlowApp().configTheme()
            assertEquals(Color(0xFF112233), AppInfo.themeColors.primary)
            assertEquals(lightColors().background, AppInfo.themeColors.background)

            // A class name in place of a file path selects that ThemeProvider.
            AppInfo.runtimeProps = AppInfo.runtimeProps.copy(theme = DarkTestTheme::class.java.name)
            FlowApp().configTheme()
            assertEquals(darkColors().primary, AppInfo.themeColors.primary)
        } finally {
            // Resets to the default theme even on failure, so later tests see light colours.
            AppInfo.runtimeProps = AppInfo.runtimeProps.copy(theme = "")
            FlowApp().configTheme()
        }
    }

    @Test
    fun `plugin classes and bundle load from compiledClassDir`() {
        val pluginDir = File(app.home, "compiled-plugin").apply { mkdirs() }
        val classes = File(pluginDir, "classes").apply { mkdirs() }
        // Writes a Java cycle listener that stores the class name of its own class loader in a
        // system property.
        File(classes, "CompiledListener.java").writeText(
            "public class CompiledListener implements ${PluginCycleListener::class.java.name} {\n" +
                "  public void onLoaded() { System.setProperty(\"compiledListener\", getClass().getClassLoader().getClass().getName()); }\n}\n"
        )
        File(classes, "compiled.properties").writeText("hello=Hello\n")
        val interfacePath = PluginCycleListener::class.java.protectionDomain.codeSource.location.path
        // Compiles the listener with the JDK compiler against the location holding
        // PluginCycleListener; 0 means it compiled.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", interfacePath, File(classes, "CompiledListener.java").path))
        // A minimal spec naming the listener class and the bundle.
        File(pluginDir, "plugin-spec.yml").writeText("id: test.compiled\ncycleListener: CompiledListener\nlanguageBundleName: compiled\n")

        val workDir = System.getProperty("user.dir")
        // loadPlugins runs with user.dir at the plugin dir and compiledClassDir at the classes
        // dir. Both are restored in finally.
        System.setProperty("user.dir", pluginDir.path)
        DevProps.compiledClassDir = classes.path
        try {
            FlowApp().loadPlugins()
        } finally {
            System.setProperty("user.dir", workDir)
            DevProps.compiledClassDir = ""
        }
        // Shows that the plugin's classes were loaded by hutool's JarClassLoader.
        assertEquals(JarClassLoader::class.java.name, System.getProperty("compiledListener"))
        // The bundle was found beside the compiled class.
        assertEquals("Hello", LanguageBundle.getBy("test.compiled", "hello"))
    }

    @Test
    fun `a text indexed field can be searched`() {
        val notes = MyDb.db.getCollection("notes")
        // A full-text index on body, which Filters.text searches.
        notes.createIndex("body", IndexOptions.indexOptions(IndexType.Fulltext))
        notes.insert(Document.createDocument("body", "Lucene keeps the index"), Document.createDocument("body", "nothing else"))
        // "lucene" finds "Lucene", so the search ignores case, and the other document does not
        // match.
        val found = notes.find(Filters.text("body", "lucene")).toList()
        assertEquals(listOf("Lucene keeps the index"), found.map { it["body"] })
    }
}
