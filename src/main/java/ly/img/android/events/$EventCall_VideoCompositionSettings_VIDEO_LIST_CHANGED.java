/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * VideoCompositionSettings VIDEO_LIST_CHANGED event, taking an object of type T and a boolean
 * immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_VideoCompositionSettings_VIDEO_LIST_CHANGED {
    interface Synchrony<T> {
        void $callEvent_VideoCompositionSettings_VIDEO_LIST_CHANGED(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_VideoCompositionSettings_VIDEO_LIST_CHANGED_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_VideoCompositionSettings_VIDEO_LIST_CHANGED_WORKER_THREAD(T object, boolean immediate);
    }
}
