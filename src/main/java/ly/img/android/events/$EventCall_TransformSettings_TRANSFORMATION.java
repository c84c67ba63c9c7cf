/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * TransformSettings TRANSFORMATION event, taking an object of type T and an immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_TransformSettings_TRANSFORMATION {
    interface Synchrony<T> {
        void $callEvent_TransformSettings_TRANSFORMATION(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_TransformSettings_TRANSFORMATION_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_TransformSettings_TRANSFORMATION_WORKER_THREAD(T object, boolean immediate);
    }
}
