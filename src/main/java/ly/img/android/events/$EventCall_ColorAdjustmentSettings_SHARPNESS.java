/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * ColorAdjustmentSettings SHARPNESS event, taking an object of type T and an immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_ColorAdjustmentSettings_SHARPNESS {
    interface Synchrony<T> {
        void $callEvent_ColorAdjustmentSettings_SHARPNESS(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_ColorAdjustmentSettings_SHARPNESS_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_ColorAdjustmentSettings_SHARPNESS_WORKER_THREAD(T object, boolean immediate);
    }
}
