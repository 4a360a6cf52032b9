/*
 * Checks DataSelector's page index, its empty answer for missing notes and its settings
 * notifications. Book pages run from 1 to 558, while suras are counted from 0. Sura index 8 starts
 * on page 156, so page 155 still belongs to index 7 and page 558 belongs to index 113.
 */
package com.allera.tahfeem_ul_quran.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.allera.tahfeem_ul_quran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page index and the stored settings that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DataSelectorTest {

    final DataSelector data = DataSelector.get();
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pageIndexMapsPagesSurasAndRukus() {
        assertEquals(558, data.getPagesCount());
        assertEquals(156, data.getSuraStartingPage(8));
        assertEquals(7, data.findSura(155));
        assertEquals(8, data.findSura(156));
        assertEquals(113, data.findSura(558));
        assertEquals(0, data.findSura(1));
        assertEquals(40, data.getRukuhByPage(41, 1));
        assertEquals(2, data.getRukuhByPage(157, 8));
        // isSuraStart takes a pager position: 402 is book page 558 - 402 = 156, the start of sura
        // index 8, and position 0 is page 558, where index 113 starts.
        assertTrue(data.isSuraStart(402));
        assertFalse(data.isSuraStart(401));
        assertTrue(data.isSuraStart(0));
    }

    @Test
    public void missingNoteReadsEmpty() {
        assertEquals("", data.getTafseerData(context, 1, 99));
        assertEquals("", data.getTafseerData(context, 50, 1));
    }

    @Test
    public void settingsTellObserversWhatChanged() {
        StringBuilder told = new StringBuilder();
        // Records each notification argument, which shows that each setter notifies once with its
        // own key, in call order.
        java.util.Observer observer = (o, arg) -> told.append(arg).append(' ');
        data.addObserver(observer);
        data.setUrduFont(context, "PDMS.ttf");
        data.setUrduFontSize(context, R.id.radioButtonLarge);
        data.setQuranFontSize(context, R.id.radioButtonLargeQuran);
        data.deleteObserver(observer);
        assertEquals("urdufont urdufontsize quranfontsize ", told.toString());
        assertEquals("PDMS.ttf", data.getUrduFont(context));
    }
}
