/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * VideoCompositionSettings VIDEO_START_TIME event, taking an object of type T and a boolean
 * immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_VideoCompositionSettings_VIDEO_START_TIME {
    interface Synchrony<T> {
        void $callEvent_VideoCompositionSettings_VIDEO_START_TIME(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_VideoCompositionSettings_VIDEO_START_TIME_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_VideoCompositionSettings_VIDEO_START_TIME_WORKER_THREAD(T object, boolean immediate);
    }
}
