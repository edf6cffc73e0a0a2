/*
 * Checks that date and time text the parsers can't read gives no date and an empty time.
 */
package com.dordador.sales.goals.full.types;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateAndTimeTextTest {

    @Test
    public void textThatDoesNotParseGivesNoDateAndAnEmptyTime() {
        assertNull(ECLDate.extToInt("Tomorrow"));
        // The time parser returns an empty value, not null, and that value has no text.
        ECLTime time = ECLTime.parseExt("noon");
        assertTrue(time.isEmpty());
        assertNull(time.asStringExt());
        assertTrue(ECLTime.parseInt("noon").isEmpty());
    }
}
