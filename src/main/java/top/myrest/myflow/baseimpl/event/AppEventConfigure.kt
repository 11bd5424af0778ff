/*
 * Connects hotkey events to keyword handlers. init registers a listener that passes each
 * HotkeyEvent's plugin id and keyword to the dispatcher's triggerHotEvent as a HOTKEY trigger.
 */
package top.myrest.myflow.baseimpl.event

import top.myrest.myflow.baseimpl.replacement
import top.myrest.myflow.enumeration.HotEventType
import top.myrest.myflow.event.BaseEventListener
import top.myrest.myflow.event.EventExtraDetail
import top.myrest.myflow.event.HotkeyEvent

open class AppEventConfigure {
    /**
     * A hotkey runs the hot event of the keyword it is bound to.
     */
    open fun init() {
        object : BaseEventListener<HotkeyEvent>(HotkeyEvent::class.java) {
            override fun onEvent(detail: EventExtraDetail, event: HotkeyEvent) {
                // An unknown plugin or keyword, or a handler without hot event support, makes this
                // a no-op.
                replacement.actionHandlerDispatcher.triggerHotEvent(event.pluginId, event.keyword, HotEventType.HOTKEY)
            }
        }.listen()
    }
}
