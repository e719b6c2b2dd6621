/*
 * Immutable record of a context value. The shorter constructors delegate to the full one and fill
 * the missing origin and step with null.
 */
package com.cyvevex.dp4mobile.common.managers;

/**
 * One value of the context data, with its type, origin and step (null when not given).
 */
final class ContextEntry {
	/**
	 * The fields are final and package-visible. Nothing here checks the value against its declared
	 * type.
	 */
	final Object value;
	final ContextDataManager.Type type;
	final ContextDataManager.Origin origin;
	final ContextDataManager.FlowStep step;

	ContextEntry(Object value, ContextDataManager.Type type) {
		this(value, type, null, null);
	}

	ContextEntry(Object value, ContextDataManager.Type type, ContextDataManager.Origin origin) {
		this(value, type, origin, null);
	}

	ContextEntry(Object value, ContextDataManager.Type type, ContextDataManager.Origin origin, ContextDataManager.FlowStep step) {
		this.value = value;
		this.type = type;
		this.origin = origin;
		this.step = step;
	}
}
