/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * ColorAdjustmentSettings CLARITY event, taking an object of type T and an immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_ColorAdjustmentSettings_CLARITY {
    interface Synchrony<T> {
        void $callEvent_ColorAdjustmentSettings_CLARITY(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_ColorAdjustmentSettings_CLARITY_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_ColorAdjustmentSettings_CLARITY_WORKER_THREAD(T object, boolean immediate);
    }
}
