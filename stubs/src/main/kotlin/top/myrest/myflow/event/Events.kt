// Stand-in for the maker's plugin kit: app events, their listeners and emit.
package top.myrest.myflow.event

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.slf4j.LoggerFactory
import top.myrest.myflow.component.ActionKeywordPin
import top.myrest.myflow.dev.DevProps

interface AppEvent

class EventExtraDetail

/** Emitted by the global hotkey bound to a keyword of a plugin. */
data class HotkeyEvent(val pluginId: String, val keyword: String) : AppEvent
data class ActionKeywordUnpinEvent(val unpin: ActionKeywordPin) : AppEvent
data class ShouldOpenFileChooserDialogEvent(val pin: ActionKeywordPin) : AppEvent
class ActionWindowShowEvent : AppEvent
class ActionWindowDraggedEvent : AppEvent
class NativeKeyPressedEvent : AppEvent
class NativeKeyReleasedEvent : AppEvent
class NativeKeyTypedEvent : AppEvent
class NativeMouseClickedEvent : AppEvent
class NativeMouseDraggedEvent : AppEvent
class NativeMouseMovedEvent : AppEvent
class NativeMousePressedEvent : AppEvent
class NativeMouseReleasedEvent : AppEvent
class NativeMouseWheelEvent : AppEvent
class SecondScheduleEvent : AppEvent
class CreateFileEvent : AppEvent
class DeleteFileEvent : AppEvent
class ModifyFileEvent : AppEvent

abstract class BaseEventListener<T : AppEvent>(private val eventClass: Class<T>) {
    abstract fun onEvent(detail: EventExtraDetail, event: T)

    fun listen() {
        listeners.computeIfAbsent(eventClass) { CopyOnWriteArrayList() } += this
    }

    internal companion object {
        val listeners = ConcurrentHashMap<Class<*>, MutableList<BaseEventListener<*>>>()
    }
}

private val log = LoggerFactory.getLogger(AppEvent::class.java)

/** Calls the listeners of this event's class. */
@Suppress("UNCHECKED_CAST")
fun AppEvent.emit() {
    if (DevProps.printEventEmitLog && javaClass !in DevProps.eventLogExcludeEvents) log.info("emit event: {}", this)
    val detail = EventExtraDetail()
    BaseEventListener.listeners[javaClass]?.forEach { (it as BaseEventListener<AppEvent>).onEvent(detail, this) }
}
