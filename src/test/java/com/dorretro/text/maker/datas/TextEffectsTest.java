/*
 * Checks that marketMap turns a known effect id into its display name and gives null for other
 * ids.
 */
package com.dorretro.text.maker.datas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TextEffectsTest {

	@Test
	public void givesDisplayNameOrNullForUnknownId() {
		assertEquals("In & Out", TextEffects.marketMap.get("whoosh"));
		assertNull(TextEffects.marketMap.get("unknown"));
	}
}
