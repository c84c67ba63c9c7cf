/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * EditorShowState RESUME event, taking a T object and an immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_EditorShowState_RESUME {
    interface Synchrony<T> {
        void $callEvent_EditorShowState_RESUME(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_EditorShowState_RESUME_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_EditorShowState_RESUME_WORKER_THREAD(T object, boolean immediate);
    }
}
