/*
 * Base for state models that reach their settings holder only through a weak reference and use it
 * to look up other models, check features and forward events. A model is bound by one of the two
 * onBind overloads: each adopts the holder's product, throws if a different product was already
 * set, marks the object as bound and runs onCreate, and the StateHandler overload also registers
 * the model as an event listener. Lookups throw StateUnboundedException only when no holder is
 * present and the object was never bound. The product is the only state this class writes to and
 * reads from a Parcel.
 */
package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcel;
import android.util.Log;

import java.lang.ref.WeakReference;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

import ly.img.android.Feature;
import ly.img.android.IMGLYProduct;
import ly.img.android.pesdk.utils.CallSet;
import ly.img.android.utils.ParcelGuard;

public abstract class StateObservable<EventEnum extends Enum<?>> {


    /**
     * Set to true only by onBind(SettingsHolderInterface); binding to a StateHandler leaves it
     * unchanged.
     */
    protected boolean isConfigObject = false;

    /**
     * Held weakly, so this model does not keep its holder alive; it starts with a null referent,
     * so getSettingsHolder returns null until a bind or preset.
     */
    private WeakReference<SettingsHolderInterface> settingsHolderWeakReference = new WeakReference<>(null);

    /**
     * Set by either onBind and cleared by presetStateHandlerReference; once set, lookups no longer
     * throw after the holder has been collected but fall through to their fallbacks.
     */
    private boolean wasBoundToStateHandler = false;
    private EventCallSet eventCallSet = new EventCallSet();

    private IMGLYProduct product = IMGLYProduct.UNKNOWN;

    public StateObservable() {
    }

    public synchronized void addCallback(EventListenerInterface listener) {
        // A frozen object silently drops new listeners with a warning, while removeCallback throws
        // instead; the base isFrozen never reports frozen.
        if (isFrozen()) {
            Log.w("Settings", getClass().getName() + " Object is frozen and can not have an callback");
            return;
        }
        eventCallSet.add(listener);
    }

    public void dispatchEvent(String eventName) {
        dispatchEvent(eventName, false);
    }

    public final IMGLYProduct getProduct() {
        // The product comes from a bind or from a Parcel; while it is still UNKNOWN, the holder is
        // asked, so a holder must be present then.
        if (product != IMGLYProduct.UNKNOWN) {
            return product;
        } else {
            return getSettingsHolder().getProduct();
        }
    }

    public StateHandler getSettingsHandler() {
        SettingsHolderInterface holder = getSettingsHolder();

        // Yields null both when unbound and when the holder is a plain settings holder such as a
        // settings list.
        return holder instanceof StateHandler ? (StateHandler) holder : null;
    }

    public SettingsHolderInterface getSettingsHolder() {
        return settingsHolderWeakReference.get();
    }

    /**
     * Resolution order: a StateHandler supplies its own model; otherwise a Settings subclass comes
     * from the holder's getSettingsModel; otherwise a SettingsList resolves it; failing all three,
     * a fresh instance is built. For example, after binding, if the holder has been collected,
     * even a Settings class falls through to a new default instance.
     */
    public <StateClass extends StateObservable<?>> StateClass getStateModel(final Class<StateClass> stateClass) throws StateUnboundedException {
        SettingsHolderInterface holder = settingsHolderWeakReference.get();
        if (holder == null) {
            if (!wasBoundToStateHandler) {
                throw new StateUnboundedException();
            }
        }
        if (holder instanceof StateHandler) {
            return ((StateHandler) holder).getStateModel(stateClass);
        } else {


            if (holder != null && Settings.class.isAssignableFrom(stateClass)) {
                return (StateClass) holder.getSettingsModel((Class) stateClass);
            }
            if (holder instanceof SettingsList) {
                return ((SettingsList) holder).getStateModel(stateClass);
            }
            // newInstance needs an accessible no-argument constructor; its checked reflection
            // exceptions are rethrown wrapped in RuntimeException.
            try {
                return stateClass.newInstance();
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public <StateClass extends StateObservable<?>> StateClass getStateModel(final KClass<StateClass> stateClass) {
        return getStateModel(JvmClassMappingKt.getJavaClass(stateClass));
    }

    protected final boolean hasFeature(Feature feature) {
        return getProduct().hasFeature(feature);
    }

    protected boolean hasModelNonDefaultValue(String actionName) throws StateUnboundedException {
        SettingsHolderInterface holder = settingsHolderWeakReference.get();
        if (holder == null) {
            if (!wasBoundToStateHandler) {
                throw new StateUnboundedException();
            }
        }
        // Returns false whenever the holder is not a StateHandler, including after a bound holder
        // has been collected.
        return holder instanceof StateHandler && ((StateHandler) holder).hasModelNonDefaultValues(actionName);
    }

    protected boolean hasStateHandler() {
        return getSettingsHolder() instanceof StateHandler;
    }

    /**
     * Subclasses that return true here make addCallback ignore listeners, removeCallback throw and
     * dispatchEvent do nothing.
     */
    public boolean isFrozen() {
        return false;
    }

    protected void onBind(StateHandler stateHandler) {
        IMGLYProduct oldProduct = product;
        IMGLYProduct newProduct = product = stateHandler.getProduct();

        // The check runs before the reference changes, so a mismatch leaves the old holder in
        // place. For example, a model already carrying product A that is bound to a handler
        // reporting B throws here.
        if (oldProduct != IMGLYProduct.UNKNOWN && newProduct != oldProduct) {
            // By the time this throws, product already holds the handler's value, as the message
            // shows.
            throw new IllegalArgumentException("Mixed Settings, found " + oldProduct + " Settings in " + product + " config");
        }
        settingsHolderWeakReference = new WeakReference<>(stateHandler);

        wasBoundToStateHandler = true;

        // onCreate runs before the model is registered as a listener, so it can prepare state
        // without receiving events.
        onCreate();
        stateHandler.registerSettingsEventListener(this);
    }

    protected void onCreate() {
    }

    /**
     * Points at a handler without binding: it unregisters from a different previous StateHandler
     * and clears the bound flag, so lookups throw again if this reference is collected before
     * onBind runs.
     */
    protected void presetStateHandlerReference(StateHandler settingsInstance) {
        SettingsHolderInterface settingsHolderInterface = settingsHolderWeakReference.get();
        if (settingsHolderInterface instanceof StateHandler && settingsHolderInterface != settingsInstance) {
            ((StateHandler) settingsHolderInterface).unregisterSettingsEventListener(this);
        }
        wasBoundToStateHandler = false;
        settingsHolderWeakReference = new WeakReference<>(settingsInstance);
    }

    public synchronized void removeCallback(EventListenerInterface listener) {
        if (isFrozen()) {
            throw new RuntimeException(getClass().getName() + " is frozen and can not have an callback");
        }
        eventCallSet.remove(listener);
    }

    /**
     * Do not use for public use only for internal use!
     * Write the ui settingsModels into a Parcel for transport these ui settingsModels
     *
     * @param dest  the destination Parcel
     * @param flags describing how the parcelable should be written
     * @see #StateObservable(Parcel) whats the reverse function
     * @see Parcel#writeParcelable(Parcelable, int) usage is the same as this method
     */
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ParcelGuard marker first and then the product; the Parcel constructor reads
        // them in the same order.
        ParcelGuard.startWriteOf(getClass(), dest);
        dest.writeSerializable(product);
    }

    protected void dispatchEvent(String actionName, boolean all) {
        if (isFrozen()) {
            return;
        }
        // Without a StateHandler holder nothing happens, not even local listener notification;
        // with one, the handler dispatches first and this model's own listeners follow.
        StateHandler handler = getSettingsHandler();
        if (handler != null) {
            handler.dispatchEvent(actionName, all);
            eventCallSet.notifyPropertyChanged(actionName);
        }
    }

    protected boolean hasModelNonDefaultValue(Class<? extends Settings<?>> uiModelClass) {
        SettingsHolderInterface holder = settingsHolderWeakReference.get();
        if (holder == null) {
            if (!wasBoundToStateHandler) {
                throw new StateUnboundedException();
            }
        }
        return holder instanceof StateHandler && ((StateHandler) holder).hasModelNonDefaultValues(uiModelClass);
    }

    @Deprecated
    public StateObservable(Class<? extends Enum> eventEnumClass) {
    }

    protected void onBind(SettingsHolderInterface settingsHolder) {
        IMGLYProduct oldProduct = product;
        IMGLYProduct newProduct = product = settingsHolder.getProduct();

        if (oldProduct != IMGLYProduct.UNKNOWN && newProduct != oldProduct) {
            throw new IllegalArgumentException("Mixed Settings, found " + oldProduct + " Settings in " + product + " config");
        }
        // Unlike the StateHandler overload, this binding marks the model as a config object and
        // registers no event listener.
        isConfigObject = true;
        settingsHolderWeakReference = new WeakReference<>(settingsHolder);

        wasBoundToStateHandler = true;

        onCreate();
    }

    /**
     * The reverse function to writeToParcel
     *
     * @param in the source Parcel
     * @see #writeToParcel(Parcel, int) whats the reverse function
     */
    protected StateObservable(Parcel in) {
        // A null Parcel leaves the product UNKNOWN, so getProduct later defers to the holder.
        if (in != null) {
            ParcelGuard.startReadOf(getClass(), in);
            product = (IMGLYProduct) in.readSerializable();
        }
    }

    /**
     * Calls each registered listener with the action name in the set's iteration order.
     */
    private static final class EventCallSet extends CallSet<EventListenerInterface> {
        public void notifyPropertyChanged(String actionName) {
            for (EventListenerInterface callback : this) {
                callback.onStateChangeEvent(actionName);
            }
        }
    }

    /**
     * Extends the deprecated type, so catch blocks written for either name still catch it.
     */
    static public class StateUnboundedException extends StateUnbindedException {
    }

    @Deprecated
    static public class StateUnbindedException extends RuntimeException {
        StateUnbindedException() {
            super("This stateClass model must be attached to a StateHandler before you can call this action");
        }
    }
}
