/*
 * Checks CTimeZone.timeAdjusted, which shifts a time between numbered zones in the given format
 * and leaves the resulting date for getDate.
 */
package com.galrero.mhdxh.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Time-zone shifts of quote times. */
@RunWith(RobolectricTestRunner.class)
public class CTimeZoneTest {

	@Test
	public void movesATimeAcrossZonesCarryingTheDate() throws Exception {
		// The instance is shared, and getDate reads the date left by the latest timeAdjusted call,
		// so each date check must follow its own call.
		CTimeZone zone = CTimeZone.getInstance();
		// 23:30:00 in zone 8 is 00:30:00 of the next day in zone 9, across a year end.
		assertEquals(3000, zone.timeAdjusted(233000, CTimeZone.LOCAL_TIME_FORMAT_HHMMSS, "NONE", 8, 9, 20261231));
		assertEquals(20270101, zone.getDate());
		// 01:15 in zone 8 is 20:15 of the day before in zone 3.
		assertEquals(2015, zone.timeAdjusted(115, CTimeZone.LOCAL_TIME_FORMAT_HHMM, "NONE", 8, 3, 20260301));
		assertEquals(20260228, zone.getDate());
	}

	@Test
	public void rejectsAZoneOutOfRange() throws Exception {
		// Zone 13 is outside the accepted range, so timeAdjusted answers -1 instead of a time.
		assertEquals(-1, CTimeZone.getInstance().timeAdjusted(120000, CTimeZone.LOCAL_TIME_FORMAT_HHMMSS, "NONE", 8, 13, 20260101));
	}
}
