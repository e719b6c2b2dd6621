package com.cyvevex.dp4mobile.common.managers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Contextual data manager.
 * Holds a primary and a secondary list of typed entries.
 */
public final class ContextDataManager {

	/**
	 * Types of the values kept.
	 */
	public enum Type {
		GEOLOCATION_STATUS_ACQUIRED, SECURE_CHANNEL_MESSAGE, SELECTED_TRANSACTION, TRANSACTION_LIST, RESPONSE
	}

	/**
	 * Where a value comes from: the app's own screens or a caller of its API.
	 */
	public enum Origin {
		SCREEN, API
	}

	/**
	 * Flow step where a value is used.
	 */
	public enum FlowStep {
		CURRENT, NEXT
	}

	/**
	 * Secondary entries.
	 */
	private static final List secondaryEntries = new ArrayList();

	/**
	 * Primary entries.
	 */
	private static final List primaryEntries = new ArrayList();

	/**
	 * Initialization hook; does nothing.
	 */
	public static void initialize() {
	}

	/**
	 * Puts a new value in the primary table with no origin.
	 * 
	 * @param value value to store
	 * @param type type of value
	 */
	public static void putPrimary(Object value, ContextDataManager.Type type) {
		// Null values are dropped silently, so a later lookup returns null both when nothing was
		// put and when null was put. Duplicates are allowed: putting the same type again appends a
		// second entry and does not replace the first.
		synchronized (primaryEntries) {
			if (value != null) {
				primaryEntries.add(new ContextEntry(value, type));
			}
		}
	}

	/**
	 * Puts a new value in the primary table with an origin.
	 * 
	 * @param value value to store
	 * @param type type of value
	 * @param origin where this data comes from
	 */
	public static void putPrimaryWithOrigin(Object value, ContextDataManager.Type type, ContextDataManager.Origin origin) {
		synchronized (primaryEntries) {
			if (value != null) {
				primaryEntries.add(new ContextEntry(value, type, origin));
			}
		}
	}

	/**
	 * Returns a value from primary with a type and no origin specified.
	 * 
	 * @param type type for the value accessed
	 * @return value for the type and origin given
	 */
	public static Object getPrimary(ContextDataManager.Type type) {
		// A null origin matches any origin in findPrimary, so this returns the first entry of the
		// type whatever its origin.
		return findPrimary(type, null, null);
	}

	/**
	 * Returns a value from primary for a given type and origin.
	 * 
	 * @param type type for the value accessed
	 * @param origin origin for the value accessed
	 * @return value for the type and origin given
	 */
	public static Object getPrimaryWithOrigin(ContextDataManager.Type type, ContextDataManager.Origin origin) {
		return findPrimary(type, origin, null);
	}

	/**
	 *  Returns a value from primary for a given type and origin.
	 * 
	 * @param type type for the value accessed
	 * @param origin origin for the value accessed
	 * @param step ignored
	 * @return value for the type and origin given
	 */
	private static Object findPrimary(ContextDataManager.Type type, ContextDataManager.Origin origin, ContextDataManager.FlowStep step) {
		// Lookups return the first match in insertion order. Because puts append, an older entry
		// of the same type hides newer ones until it is removed. The step argument is never
		// compared here.
		synchronized (primaryEntries) {
			final Iterator it = primaryEntries.iterator();
			while (it.hasNext()) {
				final ContextEntry entry = (ContextEntry) it.next();
				// A null type matches every entry.
				final boolean typeMatches = (type == null || entry.type == type);
				final boolean originMatches = (origin == null || entry.origin == origin);
				if (typeMatches && originMatches) {
					return entry.value;
				}
			}
			return null;
		}
	}

	/**
	 * Removes all entries from primary for a given type. Removes all entries for a
	 * type, regardless of origin.
	 * 
	 * @param type type to remove from primary
	 */
	public static void removePrimary(ContextDataManager.Type type) {
		// A null type removes nothing. This is unlike lookups, where a null type matches
		// everything. Iterator.remove is used so that removal during traversal does not throw
		// ConcurrentModificationException.
		synchronized (primaryEntries) {
			if (type != null) {
				Iterator it = primaryEntries.iterator();
				while (it.hasNext()) {
					ContextEntry entry = (ContextEntry) it.next();
					if (entry.type == type) {
						it.remove();
					}
				}
			}
		}
	}

	/**
	 * Removes all entries from primary that match given type and origin.
	 * 
	 * @param type type to remove from primary
	 * @param origin origin of the data to remove
	 */
	public static void removePrimaryWithOrigin(ContextDataManager.Type type, ContextDataManager.Origin origin) {
		synchronized (primaryEntries) {
			if (type != null) {
				final Iterator it = primaryEntries.iterator();
				while (it.hasNext()) {
					final ContextEntry entry = (ContextEntry) it.next();
					// Origin is compared exactly here and is not a wildcard: a null origin removes
					// only entries whose origin is null.
					if (entry.type == type && entry.origin == origin) {
						it.remove();
					}
				}	
			}
		}
	}

	/**
	 * Puts a new value in the secondary table for any origin and step.
	 * 
	 * @param value value to store
	 * @param type type of value
	 */
	public static void putSecondary(Object value, ContextDataManager.Type type) {
		synchronized (secondaryEntries) {
			if (value != null) {
				secondaryEntries.add(new ContextEntry(value, type));
			}
		}
	}

	/**
	 * Puts a new value in the secondary table.
	 * 
	 * @param value value to store
	 * @param type type of value
	 * @param origin where this data comes from
	 */
	public static void putSecondaryWithOrigin(Object value, ContextDataManager.Type type, ContextDataManager.Origin origin) {
		synchronized (secondaryEntries) {
			if (value != null) {
				secondaryEntries.add(new ContextEntry(value, type, origin));
			}
		}
	}

	/**
	 * Puts a new value in the secondary table.
	 * 
	 * @param value value to store
	 * @param type type of value
	 * @param origin where this data comes from
	 * @param step step where this value is used
	 */
	public static void putSecondaryWithStep(Object value, ContextDataManager.Type type, ContextDataManager.Origin origin, ContextDataManager.FlowStep step) {
		synchronized (secondaryEntries) {
			if (value != null) {
				secondaryEntries.add(new ContextEntry(value, type, origin, step));
			}
		}
	}

	/**
	 * Returns a value from secondary for any origin and step.
	 * 
	 * @param type type of the value accessed
	 * @return value for the type and origin
	 */
	public static Object getSecondary(ContextDataManager.Type type) {
		return findSecondary(type, null, null);
	}

	/**
	 * Returns a value from secondary.
	 * 
	 * @param type type of the value accessed
	 * @param origin origin of the value accessed
	 * @return value for the type and origin
	 */
	public static Object getSecondaryWithOrigin(ContextDataManager.Type type, ContextDataManager.Origin origin) {
		return findSecondary(type, origin, null);
	}

	/**
	 * Returns a value from secondary.
	 * 
	 * @param type type of the value accessed
	 * @param origin origin of the value accessed
	 * @param step step where this value is used
	 * @return corresponding value
	 */
	public static Object findSecondary(ContextDataManager.Type type, ContextDataManager.Origin origin, ContextDataManager.FlowStep step) {
		// Same first-match rule as the primary list, with step also compared. Any null argument
		// matches all entries.
		synchronized (secondaryEntries) {
			final Iterator it = secondaryEntries.iterator();
			while (it.hasNext()) {
				ContextEntry entry = (ContextEntry) it.next();
				final boolean typeMatches = (type == null || entry.type == type);
				final boolean originMatches = (origin == null || entry.origin == origin);
				final boolean stepMatches = (step == null || entry.step == step);
				if (typeMatches && originMatches && stepMatches) {
					return entry.value;
				}
			}
			return null;
		}
	}

	/**
	 * Returns the first secondary value of the given type found for one of the given origins.
	 * 
	 * @param type type of the value accessed
	 * @param origins origins to look up, in order
	 * @return the first value found, or null
	 */
	public static Object getSecondaryAnyOrigin(ContextDataManager.Type type, ContextDataManager.Origin[] origins) {
		// Origins are tried in array order, so an earlier origin wins over a later one. Each probe
		// takes the lock on its own, so the list may change between probes. An empty array returns
		// null.
		for (int i = 0; i < origins.length; i++) {
			Object value = findSecondary(type, origins[i], null);
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	/**
	 * Removes all entries for a given type.
	 * 
	 * @param type type to remove from secondary
	 */
	public static void removeSecondary(ContextDataManager.Type type) {
		synchronized (secondaryEntries) {
			if (type != null) {
				final Iterator it = secondaryEntries.iterator();
				while (it.hasNext()) {
					ContextEntry entry = (ContextEntry) it.next();
					if (entry.type == type) {
						it.remove();
					}
				}
			}
		}
	}

	/**
	 * Clears the secondary context.
	 */
	public static void clearSecondary() {
		synchronized (secondaryEntries) {
			secondaryEntries.clear();
		}
	}

	/**
	 * Clears the context completely.
	 */
	public static void clearAll() {
		// Each list is locked separately, so another thread may see secondary already empty while
		// primary still holds entries.
		clearSecondary();
		synchronized (primaryEntries) {
			primaryEntries.clear();
		}
	}

}
