/*
 * Checks the money string helpers of NumberUtil: rounding half up and rounding down to two
 * decimals, and dividing two number strings.
 */
package com.telvebex.core;

import static org.junit.Assert.assertEquals;

import com.telvebex.core.utils.NumberUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberUtilTest {
    @Test
    public void roundsMoneyStrings() {
        // 12.345 half up gives 12.35 because the dropped digit is 5, while 12.349 rounded down
        // keeps 12.34 by simply dropping the extra digit.
        assertEquals("12.35", NumberUtil.transToHalfUpString("12.345", 2));
        assertEquals("12.34", NumberUtil.transRoundDownPlainString("12.349", 2));
        // a quotient that does not terminate is rounded instead of throwing
        assertEquals("0.3333333333333333333333333333333333", NumberUtil.divideStringNumbers("1", "3").toPlainString());
    }
}
