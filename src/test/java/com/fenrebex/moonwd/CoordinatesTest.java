/*
 * Checks the text forms of Coordinate, Latitude and Longitude: the colon-separated store string
 * with its sign, the degree-minute-second display and the hemisphere letters. It also checks how
 * rounding carries, and what empty or malformed store strings do.
 */
package com.fenrebex.moonwd;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoordinatesTest {

	@Test
	public void storeStringsRoundTripWithSignAndHemisphere() {
		Coordinate coordinate = new Coordinate(-50.4862043);
		// The store form is sign:degrees:minutes:seconds. 0.4862043° is 29.17 minutes, that is 29'
		// and 10.3", which rounds to 10.
		assertEquals("-1:50:29:10", coordinate.toStoreString());
		assertEquals("-50°29'10\"", coordinate.toString());
		assertEquals(coordinate.toStoreString(), new Coordinate(coordinate.toStoreString()).toStoreString());

		Latitude south = new Latitude(-33.5);
		assertTrue(south.isSouth());
		// With true the display drops the seconds and shows a hemisphere letter instead of a minus
		// sign.
		assertEquals("33°30'S", south.toString(true));
		Latitude back = new Latitude(south.toStoreString());
		assertTrue(back.isSouth());
		assertEquals(-33.5, back.getDoubleValue(), 1e-9);

		Longitude west = new Longitude(-0.5);
		assertTrue(west.isWest());
		// With false the seconds stay, even when they are zero.
		assertEquals("0°30'0\"W", west.toString(false));
		assertEquals(-0.5, new Longitude(west.toStoreString()).getDoubleValue(), 1e-9);
		// Zero lies north and east.
		assertFalse(new Latitude(0.0).isSouth());
		assertFalse(new Longitude(0.0).isWest());
	}

	@Test
	public void roundedSecondsCarryIntoMinutesAndDegrees() {
		// 10.99999° is 10°59'59.96", so the seconds round up to 60 and carry through the minutes
		// into 11°0'0".
		Coordinate carried = new Coordinate(10.99999);
		assertEquals(11, carried.getDegrees());
		assertEquals(0, carried.getMinutes());
		assertEquals("11°0'0\"", carried.toString());
		// 10.4999999° is 10°29'59.9996", so the rounded seconds carry into exactly 30 minutes.
		Coordinate minutes = new Coordinate(10.4999999);
		assertEquals(10, minutes.getDegrees());
		assertEquals(30, minutes.getMinutes());
	}

	@Test
	public void badOrEmptyStoreStrings() {
		// Empty text keeps the value as it was.
		assertEquals(-33.5, storeOf("").getDoubleValue(), 1e-9);
		// A Coordinate store string needs four fields, so three are rejected.
		assertThrows(IllegalArgumentException.class, () -> new Coordinate("1:2:3"));
		// Four fields, which a Coordinate accepts, are rejected here, so the Latitude and
		// Longitude store forms have a different field count.
		assertThrows(IllegalArgumentException.class, () -> new Latitude("1:2:3:4"));
		assertThrows(IllegalArgumentException.class, () -> new Longitude("1:2:3:4"));
		// A non-numeric field throws NumberFormatException, which is a subclass of
		// IllegalArgumentException.
		assertThrows(NumberFormatException.class, () -> new Coordinate("a:2:3:4"));
	}

	private static Latitude storeOf(String text) {
		Latitude latitude = new Latitude(-33.5);
		latitude.fromStoreString(text);
		return latitude;
	}
}
