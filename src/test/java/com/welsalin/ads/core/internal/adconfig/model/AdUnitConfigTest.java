/*
 * Checks that AdUnitConfig.filterLineItems keeps only the line items a LineItemFilter accepts, and
 * returns all of them when the filter is null. The line items are added straight into the config's
 * private list through reflection.
 */
package com.welsalin.ads.core.internal.adconfig.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.requestfilter.LineItemFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdUnitConfigTest {

    @Test
    public void lineItemFilterDropsTheLineItemsItRejects() throws Exception {
        AdUnitConfig adUnit = AdUnitConfig.create("unit-1", AdType.Banner);
        final AdLineItem kept = AdLineItem.createDefault();
        AdLineItem dropped = AdLineItem.createDefault();
        // line items join their unit when its config is parsed (hidden keys here)
        Field field = AdUnitConfig.class.getDeclaredField("lineItems");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<AdLineItem> lineItems = (List<AdLineItem>) field.get(adUnit);
        lineItems.add(kept);
        lineItems.add(dropped);

        // The filter compares by identity, so the two default items are told apart only by
        // reference.
        List<AdLineItem> filtered = adUnit.filterLineItems(new LineItemFilter() {
            @Override
            public boolean accept(ILineItem lineItem) {
                return lineItem == kept;
            }
        });

        assertEquals(1, filtered.size());
        assertSame(kept, filtered.get(0));
        // A null filter returns both items, which also shows the earlier filtered call left the
        // unit's own list at two.
        assertEquals(2, adUnit.filterLineItems(null).size());
    }
}
