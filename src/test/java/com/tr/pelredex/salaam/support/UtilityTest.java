/*
 * Robolectric tests of Utility's helpers. They cover buildPrice with and without a lower sale
 * price, buildOnSale's label text and visibility, URL and e-mail checks, number parsing, and a
 * round trip of date parsing and formatting.
 */
package com.tr.pelredex.salaam.support;

import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The branches of the helpers the screens show prices, sale labels and checked input with. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void priceAndSaleLabels() {
        // A sale price of 89.5 below the regular 120 gives the sale price first, two spaces, and
        // then the regular price.
        Spanned sale = (Spanned) Utility.buildPrice(RuntimeEnvironment.getApplication(), true, 120, 89.5, "USD");
        assertEquals("USD 89.5  USD 120", sale.toString());
        // Only the regular price carries the strikethrough.
        StrikethroughSpan struck = sale.getSpans(0, sale.length(), StrikethroughSpan.class)[0];
        assertEquals("USD 120", sale.subSequence(sale.getSpanStart(struck), sale.getSpanEnd(struck)).toString());
        // A sale price of 130 above the regular 120 gives only the regular price.
        assertEquals("USD 120", Utility.buildPrice(RuntimeEnvironment.getApplication(), true, 120, 130, "USD").toString());
        // Not on sale with a regular price of -1 gives empty text.
        assertEquals("", Utility.buildPrice(RuntimeEnvironment.getApplication(), false, -1, 0, "USD").toString());

        TextView label = new TextView(RuntimeEnvironment.getApplication());
        // Stock 0 gives "Sold out".
        Utility.buildOnSale(label, 0, false, true, 0);
        assertEquals("Sold out", label.getText().toString());
        Utility.buildOnSale(label, 3, true, true, 0);
        assertEquals("On sale - Only 3 items left", label.getText().toString());
        Utility.buildOnSale(label, 1, true, false, 0);
        assertEquals("Only 1 item left", label.getText().toString());
        // With 9 left and not on sale, the label is hidden, while 1 left shows its count.
        Utility.buildOnSale(label, 9, true, false, 0);
        assertEquals(View.GONE, label.getVisibility());
    }

    @Test
    public void inputChecks() {
        // The host matches with or without a scheme and www, but a host that only ends in the name
        // fails.
        assertTrue(Utility.isValidUrl("twitter.com/salaam", "twitter"));
        assertTrue(Utility.isValidUrl("https://www.twitter.com/salaam", "twitter"));
        assertFalse(Utility.isValidUrl("https://nottwitter.com/salaam", "twitter"));
        // Spaces around the address are accepted.
        assertTrue(Utility.isValidEMail(" amina@example.com "));
        assertFalse(Utility.isValidEMail("amina@"));
        assertEquals(2.5, Utility.getDouble(" 2.5 "), 0);
        // Text that is not a number gives -1.
        assertEquals(-1, Utility.getDouble("two"), 0);
        // Text that does not fit the pattern gives null.
        assertNull(Utility.parseDateString("8 March", "yyyy-MM-dd"));
        assertEquals("2019-03-08", Utility.formatDateStringEnglish(Utility.parseDateString("2019-03-08", "yyyy-MM-dd"), "yyyy-MM-dd"));
    }
}
