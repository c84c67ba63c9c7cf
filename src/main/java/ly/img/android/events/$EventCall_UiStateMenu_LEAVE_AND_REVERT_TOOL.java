/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * UiStateMenu LEAVE_AND_REVERT_TOOL event, taking an object of type T and an immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL {
    interface Synchrony<T> {
        void $callEvent_UiStateMenu_LEAVE_AND_REVERT_TOOL(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_UiStateMenu_LEAVE_AND_REVERT_TOOL_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_UiStateMenu_LEAVE_AND_REVERT_TOOL_WORKER_THREAD(T object, boolean immediate);
    }
}
