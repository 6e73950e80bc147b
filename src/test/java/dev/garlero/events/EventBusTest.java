/*
 * Tests the dev.garlero.events EventBus, whose handlers run by EventPriority from LOWEST to
 * MONITOR and are matched to the exact posted event class. A handler that throws does not stop the
 * others, and cancellation skips only handlers marked ignoreCancelled. The bus takes a plug-in,
 * given as null where nothing is scheduled, and postSync uses it to move handler calls onto the
 * main thread.
 */
package dev.garlero.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import dev.garlero.async.testplugin.HostPlugin;
import dev.garlero.events.annotation.Subscribe;
import org.junit.jupiter.api.Test;
import standin.StandinServer;

class EventBusTest {

    static class BuyEvent extends Event implements CancellableEvent {
        final List<String> calls = new CopyOnWriteArrayList<>();
        private boolean cancelled;

        @Override public boolean isCancelled() { return cancelled; }
        @Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
    }

    static class SubBuyEvent extends BuyEvent {}

    public static class Shop {
        @Subscribe(priority = EventPriority.MONITOR)
        public void monitor(BuyEvent e) { e.calls.add("monitor"); }

        @Subscribe(priority = EventPriority.HIGH, ignoreCancelled = true)
        public void charge(BuyEvent e) { e.calls.add("charge"); }

        @Subscribe(priority = EventPriority.LOWEST)
        public void check(BuyEvent e) {
            e.calls.add("check");
            e.setCancelled(cancel);
        }

        @Subscribe
        public void log(BuyEvent e) {
            e.calls.add("log");
            // post contains this exception: charge and monitor still run after it, and post
            // returns normally.
            throw new IllegalStateException("handler failure");
        }

        boolean cancel;
    }

    static class Broken {
        @Subscribe
        public void twoArgs(BuyEvent a, BuyEvent b) {}
    }

    static class NotAnEvent {
        @Subscribe
        public void on(String s) {}
    }

    @Test
    void handlersRunByPriorityAndCancelledEventsSkipIgnoreCancelledHandlers() {
        EventBus bus = new EventBus(null);
        Shop shop = new Shop();
        bus.register(shop);
        assertEquals(4, bus.getHandlerCount(BuyEvent.class));

        // LOWEST runs first and MONITOR last, with the default-priority log between check and HIGH
        // charge.
        assertEquals(List.of("check", "log", "charge", "monitor"), bus.post(new BuyEvent()).calls);

        shop.cancel = true;
        BuyEvent cancelled = bus.post(new BuyEvent());
        assertTrue(cancelled.isCancelled());
        // charge is ignoreCancelled, so it is skipped, while monitor still sees the cancelled
        // event.
        assertEquals(List.of("check", "log", "monitor"), cancelled.calls);

        // Handlers for BuyEvent are not called for a subclass event.
        assertEquals(List.of(), bus.post(new SubBuyEvent()).calls);
        bus.unregister(shop);
        assertEquals(List.of(), bus.post(new BuyEvent()).calls);
    }

    @Test
    void invalidHandlersAreRefused() {
        EventBus bus = new EventBus(null);
        // A handler must take exactly one parameter, and that parameter must be an Event type.
        assertThrows(IllegalArgumentException.class, () -> bus.register(new Broken()));
        assertThrows(IllegalArgumentException.class, () -> bus.register(new NotAnEvent()));
    }

    @Test
    void postSyncFromAnotherThreadRunsHandlersOnTheNextTick() {
        StandinServer server = StandinServer.start();
        EventBus bus = new EventBus(server.startPlugin(HostPlugin.class));
        List<Boolean> onMain = new CopyOnWriteArrayList<>();
        bus.register(new Object() {
            @Subscribe
            public void on(BuyEvent e) { onMain.add(org.bukkit.Bukkit.isPrimaryThread()); }
        });

        // Off the main thread, postSync only queues the call, so no handler has run until the next
        // tick.
        CompletableFuture.runAsync(() -> bus.postSync(new BuyEvent())).join();
        assertEquals(List.of(), onMain);
        server.tick();
        assertEquals(List.of(true), onMain);

        // On the main thread, postSync runs the handlers at once.
        bus.postSync(new BuyEvent());
        assertEquals(List.of(true, true), onMain);
    }
}
