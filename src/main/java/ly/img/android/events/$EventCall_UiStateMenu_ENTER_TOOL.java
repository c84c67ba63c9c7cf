/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * UiStateMenu ENTER_TOOL event, taking a T object and an immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_UiStateMenu_ENTER_TOOL {
    interface Synchrony<T> {
        void $callEvent_UiStateMenu_ENTER_TOOL(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_UiStateMenu_ENTER_TOOL_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_UiStateMenu_ENTER_TOOL_WORKER_THREAD(T object, boolean immediate);
    }
}
