/*
 * Checks SizeCatalog's passport list: eleven sizes, all in millimetres, with the sixth entry being
 * A4 and carrying its header string.
 */
package com.elvavik.passportsize.share;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.elvavik.passportsize.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SizeCatalogTest {

    @Test
    public void passportSizesAreTheElevenPrintSizesInMillimetres() {
        Context context = RuntimeEnvironment.getApplication();
        List<PhotoSize> sizes = SizeCatalog.getPassportSizes(context);
        // Every entry must use the millimetre unit, not only the A4 entry.
        assertEquals(11, sizes.size());
        for (PhotoSize size : sizes) {
            assertEquals(PhotoSize.UNIT_MM, size.unit);
        }
        // Index 5, the sixth entry, is 210x297 mm, and its header text comes from the ps_h_6
        // string resource.
        PhotoSize a4 = sizes.get(5);
        assertEquals(210, a4.width);
        assertEquals(297, a4.height);
        assertEquals(context.getString(R.string.ps_h_6), a4.headText);
    }
}
