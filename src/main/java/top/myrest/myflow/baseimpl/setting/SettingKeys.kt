/*
 * Supplies the settings entries; by default only the general entry, named by joining the current
 * bundle's shared general and settings words with its word separator.
 */
package top.myrest.myflow.baseimpl.setting

import top.myrest.myflow.AppInfo

open class SettingKeys {

    /**
     * get settings keys.
     */
    open fun getSettingKeys(): MutableList<SettingKey> {
        return mutableListOf(
            SettingKey(
                "app.general",
                AppInfo.currLanguageBundle.shared.run {
                    "$general${AppInfo.currLanguageBundle.wordSep}$settings"
                             },
                "logos/settings.png",
                GeneralSettings()
            )
        )
    }
}
