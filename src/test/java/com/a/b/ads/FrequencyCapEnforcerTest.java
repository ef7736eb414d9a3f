/*
 * Checks the daily ad cap that FrequencyCapEnforcer reads from SettingsStore under
 * GLOBAL_MAX_ADS_PER_DAY, counting impressions per day. Impressions are recorded with a timestamp
 * through onImpression. The cap and the remaining count are then read back for that time or for
 * the current day.
 */
package com.a.b.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.b.util.TimeProvider;
import com.settings.store.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrequencyCapEnforcerTest {
    /**
     * Both tests use the shared instance from getInstance rather than a new enforcer, so they
     * check the counts the app itself would see.
     */
    private final FrequencyCapEnforcer cap = FrequencyCapEnforcer.getInstance();
    private final long now = TimeProvider.getInstance().now();

    @Test
    public void capIsMetOnceTodaysImpressionsReachIt() {
        SettingsStore.put(FrequencyCapEnforcer.GLOBAL_MAX_ADS_PER_DAY, 2);
        cap.onImpression(now);
        assertFalse(cap.isFrequencyCapMet(now));
        // getImpressionLeftForToday takes no time, so it counts against the current day: with a
        // max of 2 and one impression, 2 - 1 = 1 is left.
        assertEquals(1, cap.getImpressionLeftForToday());
        cap.onImpression(now);
        assertTrue(cap.isFrequencyCapMet(now));
        assertEquals(0, cap.getImpressionLeftForToday());
    }

    @Test
    public void aNewDayStartsAgainAtOneAndZeroDisablesTheCap() {
        SettingsStore.put(FrequencyCapEnforcer.GLOBAL_MAX_ADS_PER_DAY, 2);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day back. The cap met for yesterday leaves both
        // of today's 2 impressions free.
        long yesterday = now - 24 * 60 * 60 * 1000L;
        cap.onImpression(yesterday);
        cap.onImpression(yesterday);
        assertTrue(cap.isFrequencyCapMet(yesterday));
        assertFalse(cap.isFrequencyCapMet(now));
        assertEquals(2, cap.getImpressionLeftForToday());
        cap.onImpression(now);
        // After two impressions yesterday and one today, today's count is 1, not 3, so counting
        // starts again on each new day.
        assertEquals(1, cap.getInterstitialImpressionCountForToday());

        cap.onImpression(now);
        // Today holds 2 impressions, yet with a max of 0 the cap reads as not met: zero turns the
        // cap off instead of blocking every ad.
        SettingsStore.put(FrequencyCapEnforcer.GLOBAL_MAX_ADS_PER_DAY, 0);
        assertFalse(cap.isFrequencyCapMet(now));
    }
}
