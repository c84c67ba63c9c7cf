package ly.img.android.pesdk.backend.model.state.manager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Base of the event accessors: holds the objects of one class that are registered with a
 * StateHandler and calls their handlers for the events that the accessor lists.
 */
public abstract class $EventSet {

    /**
     * The events that the handler has dispatched so far; an object added later runs the handlers
     * of those already raised.
     */
    protected Set<String> initStates = Collections.emptySet();
    private StateHandler stateHandler;
    private final Set<Object> objects = Collections.newSetFromMap(new WeakHashMap<>());

    void bind(StateHandler stateHandler, Set<String> initStates) {
        this.stateHandler = stateHandler;
        this.initStates = initStates;
    }

    public synchronized void add(Object object) {
        objects.add(object);
    }

    public synchronized void remove(Object object) {
        objects.remove(object);
    }

    public abstract String[] getSynchronyEventNames();

    public abstract String[] getMainThreadEventNames();

    public abstract String[] getWorkerThreadEventNames();

    public <T extends StateObservable<?>> T getStateModel(Class<T> stateClass) {
        return stateHandler.getStateModel(stateClass);
    }

    /**
     * Calls $callEvent_Class_EVENT plus the thread suffix of this accessor on each object.
     */
    void callEvent(String eventName, String suffix, boolean immediate) {
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<>(objects);
        }
        if (targets.isEmpty()) {
            return;
        }
        try {
            Method method = getClass().getMethod("$callEvent_" + eventName.replace('.', '_') + suffix, Object.class, boolean.class);
            for (Object target : targets) {
                method.invoke(this, target, immediate);
            }
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException(getClass().getName() + " lists " + eventName + " without its handler", e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        }
    }
}
