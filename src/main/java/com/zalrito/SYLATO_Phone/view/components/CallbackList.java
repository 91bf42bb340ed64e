package com.zalrito.SYLATO_Phone.view.components;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A public helper class for managing callbacks.
 */
public class CallbackList<CallbackClass> implements Iterable<CallbackClass> {
	private final Set<CallbackClass> callbacks = new HashSet<CallbackClass>();
	private Set<CallbackClass> unmodifiableCallbacks = null;

	@Override
	public Iterator<CallbackClass> iterator() {
		// The read-only view is built lazily and reused until the set changes. It is a view over
		// the live set, not a copy.
		if (unmodifiableCallbacks == null)
			unmodifiableCallbacks = Collections.unmodifiableSet(callbacks);

		return unmodifiableCallbacks.iterator();
	}

	/**
	 * Register a callback.
	 * 
	 * @param callback
	 *            the new callback
	 */
	public synchronized void addCallback(final CallbackClass callback) {
		callbacks.add(callback);
		// Dropped so the next iterator call wraps the changed set.
		unmodifiableCallbacks = null;
	}

	/**
	 * Unregister a callback.
	 * 
	 * @param callback
	 *            the callback to remove
	 */
	public synchronized void removeCallback(final CallbackClass callback) {
		callbacks.remove(callback);
		unmodifiableCallbacks = null;
	}
}
