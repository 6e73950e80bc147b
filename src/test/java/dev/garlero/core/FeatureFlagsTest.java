/*
 * Tests FeatureFlags keyed by an enum and SimpleFeatureFlags keyed by strings compared without
 * regard to case.
 */
package dev.garlero.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

class FeatureFlagsTest {

    enum Feature { SHOP, PVP, CHAT }

    @Test
    void enumFlagsTrackEnabledAndDisabled() {
        // enableAll returns the flags for chaining. After CHAT is disabled again only SHOP is on,
        // so PVP and CHAT are reported as disabled.
        FeatureFlags<Feature> flags = FeatureFlags.allDisabled(Feature.class).enableAll(Feature.SHOP, Feature.CHAT);
        flags.disable(Feature.CHAT);

        assertTrue(flags.isEnabled(Feature.SHOP));
        assertTrue(flags.isDisabled(Feature.CHAT));
        assertEquals(EnumSet.of(Feature.PVP, Feature.CHAT), flags.getDisabled());
        assertEquals(EnumSet.allOf(Feature.class), FeatureFlags.allEnabled(Feature.class).getEnabled());
    }

    @Test
    void stringFlagsIgnoreCase() {
        // Names are stored in lower case: enabling Shop makes SHOP match, and getEnabled returns
        // shop.
        SimpleFeatureFlags flags = SimpleFeatureFlags.create().enable("Shop");
        AtomicBoolean ran = new AtomicBoolean();
        flags.ifEnabled("SHOP", () -> ran.set(true));

        assertTrue(ran.get());
        assertEquals(Set.of("shop"), flags.getEnabled());
        // clear leaves no flag enabled.
        flags.clear();
        assertFalse(flags.isEnabled("shop"));
    }
}
