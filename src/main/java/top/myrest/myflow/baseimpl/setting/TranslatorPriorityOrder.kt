/*
 * Puts enabled entries first; both arguments must be Pairs whose second element is a
 * TranslatorPriority, or the casts throw ClassCastException.
 */
package top.myrest.myflow.baseimpl.setting

import top.myrest.myflow.config.ConfigProps

class TranslatorPriorityOrder<T> : Comparator<Any> {

    override fun compare(a: Any, b: Any): Int {
        val x = if (((a as Pair<*, *>).second as ConfigProps.TranslatorPriority).enabled) 0 else 1
        val y = if (((b as Pair<*, *>).second as ConfigProps.TranslatorPriority).enabled) 0 else 1

        return compareValues(x, y)
    }
}
