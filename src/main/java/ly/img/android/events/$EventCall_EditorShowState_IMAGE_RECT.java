/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * EditorShowState IMAGE_RECT event, taking a T object and an immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_EditorShowState_IMAGE_RECT {
    interface Synchrony<T> {
        void $callEvent_EditorShowState_IMAGE_RECT(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_EditorShowState_IMAGE_RECT_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_EditorShowState_IMAGE_RECT_WORKER_THREAD(T object, boolean immediate);
    }
}
