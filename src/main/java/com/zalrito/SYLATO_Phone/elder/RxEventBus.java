/*
 * Provides per-screen event buses keyed by an identity string and kept in a static map, so any
 * code using the same identity gets the same bus. forActivity and forFragment use the owner's hash
 * code as that identity. post wraps an event type and a payload into one Bundle and pushes it
 * through a PublishSubject; observe filters that stream by the event type's class. Once
 * bindLifecycle has been called, ON_DESTROY completes the subject and removes the bus from the
 * map, and a later lookup with the same identity creates a fresh bus.
 */
package com.zalrito.SYLATO_Phone.elder;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.Flowable;

import android.app.Activity;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.Serializable;
import java.util.Map;

public class RxEventBus implements LifecycleObserver {
    private final String identity;
    private final io.reactivex.BackpressureStrategy strategy = io.reactivex.BackpressureStrategy.BUFFER;
    /**
     * A PublishSubject delivers only events posted after a subscriber joins; nothing is replayed
     * to late subscribers.
     */
    private final io.reactivex.subjects.PublishSubject<Bundle> subject;

    private RxEventBus(@NonNull String identity) {
        this.identity = identity;
        this.subject = io.reactivex.subjects.PublishSubject.create();
    }

    public static RxEventBus forActivity(ComponentActivity activity) {
        return forIdentity(identityOf(activity));
    }

    public static RxEventBus forFragment(Fragment fragment) {
        return forIdentity(identityOfFragment(fragment));
    }

    public static RxEventBus forIdentity(@NonNull String identity) {
        // A bus is created and registered only on the first request for an identity; later calls
        // return that same instance until unregister removes it.
        RxEventBus bus = RegistryHolder.registry.get(identity);
        if (bus == null) {
            bus = new RxEventBus(identity);
            RegistryHolder.registry.put(identity, bus);
        }
        return bus;
    }

    public static String identityOf(Activity activity) {
        // The identity is the object's hash code written as a decimal string, so it stays the same
        // for the life of that object.
        return String.valueOf(activity.hashCode());
    }

    public static String identityOfFragment(Fragment fragment) {
        return String.valueOf(fragment.hashCode());
    }

    public static void putIdentity(@NonNull Bundle bundle, @NonNull String identity) {
        bundle.putString("s_receiver_identity", identity);
    }

    public static String getIdentity(@NonNull Bundle bundle) {
        return bundle.getString("s_receiver_identity");
    }

    public void bindLifecycle(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
    }

    public void unregister() {
        // Completing the subject ends every current subscription. Any posts made afterward through
        // a kept reference are ignored by the completed subject.
        subject.onComplete();
        RegistryHolder.registry.remove(identity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        // The observer is removed before unregistering so this bus gets no further lifecycle
        // callbacks.
        owner.getLifecycle().removeObserver(this);
        unregister();
    }

    public void post(@NonNull Serializable eventType, @NonNull Bundle bundle) {
        Bundle warp = new Bundle();
        // The type goes under s_event_type_key and the payload under p_event_value_key; observe
        // and TypedBundleListener read back these same keys.
        warp.putSerializable("s_event_type_key", eventType);
        warp.putBundle("p_event_value_key", bundle);
        subject.onNext(warp);
    }

    public <T extends Serializable> Flowable<Bundle> observe(Class<T> type) {
        // Matching uses isInstance, so observing a superclass or an interface also delivers events
        // of its subtypes.
        return subject.filter((Predicate<Bundle>) bundle -> matchesType(type, bundle)).toFlowable(strategy);
    }

    private static boolean matchesType(Class type, Bundle bundle) throws Exception {
        Serializable eventType = bundle.getSerializable("s_event_type_key");
        if (eventType == null) {
            return false;
        }
        return type.isInstance(eventType);
    }

    /**
     * Adapts the raw Bundles from observe into typed onEvent calls. An event whose type cannot be
     * cast to an enum, or that has no payload Bundle, is skipped without an error.
     */
    public abstract static class TypedBundleListener<T extends Enum<?>> implements Consumer {
        @Override
        public void accept(Object input) throws Exception {
            dispatch((Bundle) input);
        }

        public void dispatch(Bundle input) throws Exception {
            Enum<?> s_event_type_key = null;
            try {
                s_event_type_key = (Enum<?>) input.getSerializable("s_event_type_key");
            } catch (Exception ignore) {
            }
            Bundle p_event_value_key = input.getBundle("p_event_value_key");
            if (s_event_type_key == null || p_event_value_key == null) {
                return;
            }
            onEvent((T) s_event_type_key, p_event_value_key);
        }

        public abstract void onEvent(@NonNull T type, @NonNull Bundle bundle) throws Exception;
    }

    private static class RegistryHolder {
        private static final Map<String, RxEventBus> registry = new ArrayMap<>();
    }
}
