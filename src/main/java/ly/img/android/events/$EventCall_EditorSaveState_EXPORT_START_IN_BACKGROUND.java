/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * EditorSaveState EXPORT_START_IN_BACKGROUND event, taking an object of type T and a boolean
 * immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_EditorSaveState_EXPORT_START_IN_BACKGROUND {
    interface Synchrony<T> {
        void $callEvent_EditorSaveState_EXPORT_START_IN_BACKGROUND(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_EditorSaveState_EXPORT_START_IN_BACKGROUND_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_EditorSaveState_EXPORT_START_IN_BACKGROUND_WORKER_THREAD(T object, boolean immediate);
    }
}
