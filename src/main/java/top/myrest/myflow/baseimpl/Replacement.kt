/*
 * Bundles the action dispatcher, result executor, event and native configuration, setting keys,
 * app and API into one holder, reached through a single top-level lateinit property; reading it
 * before assignment throws UninitializedPropertyAccessException.
 */
package top.myrest.myflow.baseimpl

import top.myrest.myflow.baseimpl.action.ActionHandlerDispatcher
import top.myrest.myflow.baseimpl.action.ActionResultExecutor
import top.myrest.myflow.baseimpl.event.AppEventConfigure
import top.myrest.myflow.baseimpl.event.NativeConfigure
import top.myrest.myflow.baseimpl.setting.SettingKeys
import top.myrest.myflow.component.AppApis

data class Replacement(
    val actionHandlerDispatcher: ActionHandlerDispatcher,
    val actionResultExecutor: ActionResultExecutor,
    val appEventConfigure: AppEventConfigure,
    val nativeConfigure: NativeConfigure,
    val settingKeys: SettingKeys,
    val flowApp: FlowApp,
    val api: AppApis
)

/**
 * Set by FlowApp.configApp; the window reaches the dispatcher and executor through it.
 */
lateinit var replacement: Replacement
