/*
 * Checks the number mappings behind the logging enums. ELogType maps to its ordinal and back, with
 * Status for codes out of range. ELogPart maps each part to one bit so that parts combine into a
 * mask. LogMessage.AddValueList refuses a name/value list of odd length and records nothing from
 * it.
 */
package com.telvitia.snap.util.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.telvitia.snap.util.logging.ILog.ELogPart;
import com.telvitia.snap.util.logging.ILog.ELogType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogRulesTest {

	@Test
	public void logTypesMapToCodesAndBack() {
		for (ELogType type : ELogType.values()) {
			assertEquals(type.ordinal(), ELogType.toInt(type));
			assertEquals(type, ELogType.fromInt(type.ordinal()));
		}
		// 6 and -1 are not ordinals of any type, and both map to Status.
		assertEquals(ELogType.Status, ELogType.fromInt(6));
		assertEquals(ELogType.Status, ELogType.fromInt(-1));
	}

	@Test
	public void logPartsMapToSingleBits() {
		int all = 0;
		for (ELogPart part : ELogPart.values()) {
			assertEquals(1, Integer.bitCount(ELogPart.toInt(part)));
			all |= ELogPart.toInt(part);
		}
		// Together the parts cover 0x1FF0F, so bits 4 to 7 are unused and every part has a bit of
		// its own.
		assertEquals(0x1FF0F, all);
		assertEquals(0x0200, ELogPart.toInt(ELogPart.MessageLevel));
		// checkMask tests whether the part's bit is set: 0x0201 holds Terminal and MessageLevel,
		// but not Location.
		assertTrue(ELogPart.checkMask(0x0201, ELogPart.Terminal));
		assertTrue(ELogPart.checkMask(0x0201, ELogPart.MessageLevel));
		assertFalse(ELogPart.checkMask(0x0201, ELogPart.Location));
	}

	@Test
	public void oddValueListIsRefusedWhole() {
		LogMessage message = new LogMessage("store", "", "");
		// Puts two name/value pairs into value set 2.
		message.AddValueList(2, new Object[] { "a", 1, "b", 2 });

		// Three items cannot form pairs, so the call throws and no set is added.
		assertThrows(IllegalArgumentException.class, () -> message.AddValueList("a", 1, "b"));

		// The next empty set is 3, one past set 2, and only set 2 exists, holding its two pairs.
		assertEquals(3, message.GetNextEmptySet());
		assertEquals(1, message.getLogMessageInfo().getValues().size());
		assertEquals(2, message.getLogMessageInfo().getValues().get(2).size());
	}
}
