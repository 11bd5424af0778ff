/*
 * Describes one settings entry by key, name, logo path and content; equality and hashing use only
 * key and name, so entries differing just in logo or content are equal.
 */
package top.myrest.myflow.baseimpl.setting

import top.myrest.myflow.component.SettingsContent

data class SettingKey(val key: String, val name: String, val logo: String, val content: SettingsContent) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SettingKey

        if (key != other.key) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }
}
