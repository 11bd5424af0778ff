// Stand-in for the maker's plugin kit: development switches.
package top.myrest.myflow.dev

object DevProps {
    var dev = false
    var disableMouseListener = false
    var printEventEmitLog = false
    val eventLogExcludeEvents = mutableSetOf<Class<*>>()

    /** A directory of compiled plugin classes to load the plugin from instead of the app's class path. */
    var compiledClassDir: String = System.getProperty("compiledClassDir").orEmpty()
}
