/*
 * Checks ContextDataManager's static store, where values are keyed by type, origin and flow step.
 * The store is static and shared by every test, so clearAll runs after each test and no value
 * carries into the next one.
 */
package com.cyvevex.dp4mobile.common.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

public class ContextDataManagerTest {
	private static final ContextDataManager.Type TYPE = ContextDataManager.Type.SECURE_CHANNEL_MESSAGE;

	@After
	public void clear() {
		ContextDataManager.clearAll();
	}

	@Test
	public void primaryKeepsFindsAndRemovesByTypeAndOrigin() {
		// The null value stored first does not stop the SCREEN value below from being returned,
		// and it does not win over it either.
		ContextDataManager.putPrimary(null, TYPE);
		ContextDataManager.putPrimaryWithOrigin("screen", TYPE, ContextDataManager.Origin.SCREEN);
		ContextDataManager.putPrimaryWithOrigin("api", TYPE, ContextDataManager.Origin.API);
		assertEquals("screen", ContextDataManager.getPrimary(TYPE));
		assertEquals("api", ContextDataManager.getPrimaryWithOrigin(TYPE, ContextDataManager.Origin.API));
		assertNull(ContextDataManager.getPrimary(ContextDataManager.Type.RESPONSE));
		// Removing the SCREEN entry makes getPrimary fall back to the API entry. So getPrimary
		// chooses among several origins for a type; it does not keep a single value per type.
		ContextDataManager.removePrimaryWithOrigin(TYPE, ContextDataManager.Origin.SCREEN);
		assertEquals("api", ContextDataManager.getPrimary(TYPE));
		ContextDataManager.removePrimary(TYPE);
		assertNull(ContextDataManager.getPrimary(TYPE));
	}

	@Test
	public void secondaryMatchesStepAndTriesOriginsInOrder() {
		ContextDataManager.putSecondaryWithStep("next", TYPE, ContextDataManager.Origin.API, ContextDataManager.FlowStep.NEXT);
		ContextDataManager.putSecondaryWithOrigin("screen", TYPE, ContextDataManager.Origin.SCREEN);
		// The only stepped entry has step NEXT. A lookup for CURRENT with no origin therefore
		// finds nothing, and the same lookup with NEXT finds it.
		assertNull(ContextDataManager.findSecondary(TYPE, null, ContextDataManager.FlowStep.CURRENT));
		assertEquals("next", ContextDataManager.findSecondary(TYPE, null, ContextDataManager.FlowStep.NEXT));
		// Origins are tried in the order of the array. SCREEN wins here even though the API entry
		// was stored first.
		assertEquals("screen", ContextDataManager.getSecondaryAnyOrigin(TYPE,
				new ContextDataManager.Origin[] {ContextDataManager.Origin.SCREEN, ContextDataManager.Origin.API}));
		ContextDataManager.removeSecondary(TYPE);
		assertNull(ContextDataManager.getSecondary(TYPE));
	}
}
