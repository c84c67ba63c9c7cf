/*
 * Three nested interfaces, Synchrony, MainThread and WorkerThread, each declare one call for the
 * TransformSettings ASPECT event, taking a T object and an immediate flag.
 */
package ly.img.android.events;

public interface $EventCall_TransformSettings_ASPECT {
    interface Synchrony<T> {
        void $callEvent_TransformSettings_ASPECT(T object, boolean immediate);
    }

    interface MainThread<T> {
        void $callEvent_TransformSettings_ASPECT_MAIN_THREAD(T object, boolean immediate);
    }

    interface WorkerThread<T> {
        void $callEvent_TransformSettings_ASPECT_WORKER_THREAD(T object, boolean immediate);
    }
}
