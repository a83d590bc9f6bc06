/*
 * Checks that PrintStringBuilder splits a 32-wide row by column weights, wraps a CJK title that
 * overflows its column onto an extra line, and pads every line to the full width.
 */
package com.telvebex.core.print;

import static org.junit.Assert.assertEquals;

import com.telvebex.core.print.builder.PrintStringBuilder;
import com.telvebex.core.print.entity.PrintStringLeftColumn;
import com.telvebex.core.print.entity.PrintStringRightColumn;
import com.telvebex.core.print.utils.PrintHelper;

import org.junit.Test;

import java.util.List;

public class PrintStringBuilderTest {

    @Test
    public void cjkTitleWrapsWithinItsColumnAndRowsKeep32Columns() {
        PrintStringBuilder b = new PrintStringBuilder(32);
        b.addLineRepeatChar('-');
        b.addColumnsToRow(new PrintStringLeftColumn("红烧牛肉面加大份a", 0.5f, ' '),
                new PrintStringRightColumn("2", 0.25f, ' '),
                new PrintStringRightColumn("36.00", 0.25f, ' '));
        List<String> lines = b.getPrintLineArray();
        assertEquals(3, lines.size());
        assertEquals("--------------------------------", lines.get(0));
        // Weights 0.5/0.25/0.25 give columns of 16, 8 and 8. The eight CJK characters count 2 each
        // and fill the first 16, so the trailing 'a' wraps. The right columns pad to 7 spaces +
        // '2' and 3 spaces + '36.00'.
        assertEquals("红烧牛肉面加大份       2   36.00", lines.get(1));
        assertEquals("a                               ", lines.get(2));
        for (String line : lines) {
            assertEquals(32, PrintHelper.printStringLength(line));
        }
        assertEquals(3, b.getPrintRowsArray().get(1).size());
    }
}
