/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * EditorSaveState EXPORT_START event, taking an object of type T and an immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_EditorSaveState_EXPORT_START {
    interface Synchrony<T> {
        void $callEvent_EditorSaveState_EXPORT_START(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_EditorSaveState_EXPORT_START_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_EditorSaveState_EXPORT_START_WORKER_THREAD(T object, boolean immediate);
    }
}
