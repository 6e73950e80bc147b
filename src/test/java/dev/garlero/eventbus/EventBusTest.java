/*
 * Tests the dev.garlero.eventbus EventBus, which finds @Subscribe methods on a registered object
 * and calls them in descending priority order. Once an event is cancelled, later subscribers are
 * skipped unless they set ignoreCancelled to false. Subscribers may register or unregister during
 * a post without disturbing the post in progress.
 */
package dev.garlero.eventbus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EventBusTest {

    static class TradeEvent implements LoEvent, CancellableEvent {
        final List<String> calls = new ArrayList<>();
        private boolean cancelled;

        @Override public boolean isCancellable() { return true; }
        @Override public boolean isCancelled() { return cancelled; }
        @Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
    }

    static class ChatEvent implements LoEvent {
        final List<String> calls = new ArrayList<>();
    }

    static class Market {
        boolean cancel;

        @Subscribe(priority = -5)
        public void audit(TradeEvent e) { e.calls.add("audit"); }

        /**
         * ignoreCancelled = false keeps this lowest-priority subscriber running even after guard
         * cancels.
         */
        @Subscribe(priority = -10, ignoreCancelled = false)
        public void log(TradeEvent e) { e.calls.add("log"); }

        @Subscribe(priority = 10)
        public void guard(TradeEvent e) {
            e.calls.add("guard");
            // guard has the highest priority, 10, so it decides cancellation before trade at the
            // default, audit at −5 and log at −10.
            e.setCancelled(cancel);
        }

        @Subscribe
        public void trade(TradeEvent e) { e.calls.add("trade"); }
    }

    @Test
    void higherPriorityRunsFirstAndCancelledEventsSkipIgnoringSubscribers() {
        EventBus bus = new EventBus();
        Market market = new Market();
        bus.register(market);
        assertEquals(4, bus.getSubscriberCount(TradeEvent.class));

        assertEquals(List.of("guard", "trade", "audit", "log"), bus.post(new TradeEvent()).calls);
        market.cancel = true;
        // With cancel set, trade and audit are skipped and only the non-ignoring log follows
        // guard.
        assertEquals(List.of("guard", "log"), bus.post(new TradeEvent()).calls);

        bus.unregister(market);
        assertEquals(List.of(), bus.post(new TradeEvent()).calls);
        // A @Subscribe method whose parameter is not an event type is refused at registration.
        assertThrows(IllegalArgumentException.class, () -> bus.register(new Object() {
            @Subscribe
            public void on(String notAnEvent) {}
        }));
    }

    @Test
    void subscribersMayUnregisterOrRegisterDuringAPost() {
        EventBus bus = new EventBus();
        class Once {
            @Subscribe(priority = 1)
            public void on(ChatEvent e) {
                e.calls.add("once");
                // Unregistering itself and registering another subscriber in mid-post must not
                // break the current post's iteration.
                bus.unregister(this);
                bus.register(new Object() {
                    @Subscribe(priority = 2)
                    public void on(ChatEvent e) { e.calls.add("late"); }
                });
            }
        }
        bus.register(new Once());
        bus.register(new Object() {
            @Subscribe
            public void on(ChatEvent e) { e.calls.add("always"); }
        });

        // First post: once, at priority 1, runs before always, and the subscriber it adds is not
        // called yet. Second post: late, at priority 2, runs first, and once is gone.
        assertEquals(List.of("once", "always"), bus.post(new ChatEvent()).calls);
        assertEquals(List.of("late", "always"), bus.post(new ChatEvent()).calls);
    }
}
