/*
 * Checks under Robolectric how PhoneNumberParser validates numbers and turns them into
 * plus-prefixed international form, using the second argument as the default country calling code
 * and refusing numbers it does not accept.
 */
package app.qualaro.chat.Utils;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberParserTest {

	@Test
	public void validMobileBecomesE164() {
		assertTrue(PhoneNumberParser.isValid("07911123456", "44"));
		// The leading 0 is dropped and the default code is prefixed, so 07911123456 with 44 gives
		// +447911123456.
		assertEquals("+447911123456", PhoneNumberParser.parseContact("07911123456", "44"));
	}

	@Test
	public void invalidOrLandlineNumbersAreRefused() {
		assertFalse(PhoneNumberParser.isValid("12345", "44"));
		assertNull(PhoneNumberParser.parseContact("12345", "44"));
		// This is refused although it has the same eleven digits as the accepted number above, so
		// length alone does not decide.
		assertNull(PhoneNumberParser.parseContact("02079460000", "44"));
	}

	@Test
	public void foreignNumberWithPlusKeepsItsOwnCountry() {
		// A number that starts with + keeps its own code, 91, over the default 44, and its spaces
		// are removed.
		assertEquals("+919876543210", PhoneNumberParser.parseContact("+91 98765 43210", "44"));
		// Without a +, the default 91 is prefixed to the ten digits.
		assertEquals("+919876543210", PhoneNumberParser.parseContact("9876543210", "91"));
	}
}
