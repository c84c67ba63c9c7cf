/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * EditorSaveState EXPORT_DONE event, taking a T object and an immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_EditorSaveState_EXPORT_DONE {
    interface Synchrony<T> {
        void $callEvent_EditorSaveState_EXPORT_DONE(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_EditorSaveState_EXPORT_DONE_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_EditorSaveState_EXPORT_DONE_WORKER_THREAD(T object, boolean immediate);
    }
}
