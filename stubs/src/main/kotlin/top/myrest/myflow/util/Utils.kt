// Stand-in for the maker's plugin kit: shared helpers.
package top.myrest.myflow.util

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import kotlin.system.exitProcess

/** yamlMapper reads JSON too. */
object Jackson {
    val yamlMapper: ObjectMapper = ObjectMapper(YAMLFactory()).registerKotlinModule()
        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
}

class PlatformProperty(val key: String, val value: String)

class PlatformInfo(val osName: PlatformProperty, val osArch: PlatformProperty, val javaVersion: PlatformProperty)

object Platforms {
    private fun property(key: String) = PlatformProperty(key, System.getProperty(key))

    fun getPlatformInfo() = PlatformInfo(property("os.name"), property("os.arch"), property("java.version"))
}

object Threads {
    fun newThread(name: String, runnable: Runnable) = Thread(runnable, name)
}

fun getCurrWorkDir(): String = System.getProperty("user.dir")

fun Any.getJavaClassName(): String = javaClass.name

/** The Kotlin object of that name, or a new instance of the class. */
@Suppress("UNCHECKED_CAST")
fun <T> initClass(className: String, classLoader: ClassLoader): T? {
    val type = Class.forName(className, true, classLoader)
    return (type.kotlin.objectInstance ?: type.getDeclaredConstructor().newInstance()) as T?
}

fun <T> T.singleList() = listOf(this)

object Runtimes {
    /** Starts the same command line again, then exits. */
    fun restart() {
        val info = ProcessHandle.current().info()
        ProcessBuilder(listOf(info.command().get()) + info.arguments().get()).inheritIO().start()
        exitProcess(0)
    }
}
