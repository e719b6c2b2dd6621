package com.cyvevex.dp4mobile.common.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

public class ContextDataManagerTest {
	private static final ContextDataManager.Type T = ContextDataManager.Type.SECURE_CHANNEL_MESSAGE;

	@After
	public void clear() {
		ContextDataManager.clearAll();
	}

	@Test
	public void primaryKeepsFindsAndRemovesByTypeAndOrigin() {
		ContextDataManager.putPrimary(null, T);
		ContextDataManager.putPrimaryWithOrigin("screen", T, ContextDataManager.Origin.SCREEN);
		ContextDataManager.putPrimaryWithOrigin("api", T, ContextDataManager.Origin.API);
		assertEquals("screen", ContextDataManager.getPrimary(T));
		assertEquals("api", ContextDataManager.getPrimaryWithOrigin(T, ContextDataManager.Origin.API));
		assertNull(ContextDataManager.getPrimary(ContextDataManager.Type.RESPONSE));
		ContextDataManager.removePrimaryWithOrigin(T, ContextDataManager.Origin.SCREEN);
		assertEquals("api", ContextDataManager.getPrimary(T));
		ContextDataManager.removePrimary(T);
		assertNull(ContextDataManager.getPrimary(T));
	}

	@Test
	public void secondaryMatchesStepAndTriesOriginsInOrder() {
		ContextDataManager.putSecondaryWithStep("next", T, ContextDataManager.Origin.API, ContextDataManager.FlowStep.NEXT);
		ContextDataManager.putSecondaryWithOrigin("screen", T, ContextDataManager.Origin.SCREEN);
		assertNull(ContextDataManager.findSecondary(T, null, ContextDataManager.FlowStep.CURRENT));
		assertEquals("next", ContextDataManager.findSecondary(T, null, ContextDataManager.FlowStep.NEXT));
		assertEquals("screen", ContextDataManager.getSecondaryAnyOrigin(T,
				new ContextDataManager.Origin[] {ContextDataManager.Origin.SCREEN, ContextDataManager.Origin.API}));
		ContextDataManager.removeSecondary(T);
		assertNull(ContextDataManager.getSecondary(T));
	}
}
