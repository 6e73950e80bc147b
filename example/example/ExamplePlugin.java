package example;

import dev.garlero.core.LoPlugin;

/**
 * A small plug-in built on GarleRo. Its listeners in this package are registered by LoPlugin's
 * auto-registration after {@link #enable()}.
 */
public class ExamplePlugin extends LoPlugin {

    @Override
    protected void enable() {
        loLogger().info("ExamplePlugin enabled");
    }
}
