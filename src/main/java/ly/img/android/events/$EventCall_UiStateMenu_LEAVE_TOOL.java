/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * UiStateMenu LEAVE_TOOL event, taking a T object and an immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_UiStateMenu_LEAVE_TOOL {
    interface Synchrony<T> {
        void $callEvent_UiStateMenu_LEAVE_TOOL(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_UiStateMenu_LEAVE_TOOL_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_UiStateMenu_LEAVE_TOOL_WORKER_THREAD(T object, boolean immediate);
    }
}
