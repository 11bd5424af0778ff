package top.myrest.myflow.baseimpl.setting

import top.myrest.myflow.event.AppEvent

/**
 * used to re-render setting menu view.
 */
class ShouldReRenderSettingMenuEvent : AppEvent
