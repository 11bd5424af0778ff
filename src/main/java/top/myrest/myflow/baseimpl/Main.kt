/*
 * Development launcher. main goes straight to runApp, which switches on dev mode and keeps noisy
 * events out of the emit log, configures the app through FlowApp, and then opens the action window
 * titled "RunFlowBaseImpl".
 */
package top.myrest.myflow.baseimpl

import top.myrest.myflow.dev.DevProps
import top.myrest.myflow.event.ActionWindowDraggedEvent
import top.myrest.myflow.event.CreateFileEvent
import top.myrest.myflow.event.DeleteFileEvent
import top.myrest.myflow.event.HotkeyEvent
import top.myrest.myflow.event.ModifyFileEvent
import top.myrest.myflow.event.NativeKeyPressedEvent
import top.myrest.myflow.event.NativeKeyReleasedEvent
import top.myrest.myflow.event.NativeKeyTypedEvent
import top.myrest.myflow.event.NativeMouseClickedEvent
import top.myrest.myflow.event.NativeMouseDraggedEvent
import top.myrest.myflow.event.NativeMouseMovedEvent
import top.myrest.myflow.event.NativeMousePressedEvent
import top.myrest.myflow.event.NativeMouseReleasedEvent
import top.myrest.myflow.event.NativeMouseWheelEvent
import top.myrest.myflow.event.SecondScheduleEvent

fun main() {
    runApp()
}

/**
 * Development entry point. Dev settings are applied before configApp, and the App window is
 * created only after setup completes.
 */
fun runApp(){
    enableDevEnv()

    FlowApp().configApp()
    App("RunFlowBaseImpl")
}

/**
 * This only changes the shared DevProps state, so it affects everything started afterwards in the
 * same process.
 */
fun enableDevEnv(){
    // Dev mode is on, disableMouseListener and printEventEmitLog are both set to false, and the
    // exclusion set below only grows.
    DevProps.dev = true
    DevProps.disableMouseListener = false
    DevProps.printEventEmitLog = false

    // Event classes added here are excluded from event emit logging. Mouse, key, per-second
    // schedule and file events fire often and would otherwise fill the log.
    DevProps.eventLogExcludeEvents += HotkeyEvent::class.java

    // custom
    DevProps.eventLogExcludeEvents += ActionWindowDraggedEvent::class.java
    DevProps.eventLogExcludeEvents += NativeMousePressedEvent::class.java
    DevProps.eventLogExcludeEvents += NativeMouseMovedEvent::class.java
    DevProps.eventLogExcludeEvents += NativeMouseDraggedEvent::class.java
    DevProps.eventLogExcludeEvents += NativeMouseClickedEvent::class.java
    DevProps.eventLogExcludeEvents += NativeMouseReleasedEvent::class.java
    DevProps.eventLogExcludeEvents += NativeMouseWheelEvent::class.java
    DevProps.eventLogExcludeEvents += NativeKeyPressedEvent::class.java
    DevProps.eventLogExcludeEvents += NativeKeyReleasedEvent::class.java
    DevProps.eventLogExcludeEvents += NativeKeyTypedEvent::class.java
    DevProps.eventLogExcludeEvents += SecondScheduleEvent::class.java

    DevProps.eventLogExcludeEvents += CreateFileEvent::class.java
    DevProps.eventLogExcludeEvents += DeleteFileEvent::class.java
    DevProps.eventLogExcludeEvents += ModifyFileEvent::class.java
}
