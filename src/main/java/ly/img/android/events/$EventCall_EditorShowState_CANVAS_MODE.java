/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * EditorShowState CANVAS_MODE event, taking a T object and an immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_EditorShowState_CANVAS_MODE {
    interface Synchrony<T> {
        void $callEvent_EditorShowState_CANVAS_MODE(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_EditorShowState_CANVAS_MODE_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_EditorShowState_CANVAS_MODE_WORKER_THREAD(T object, boolean immediate);
    }
}
