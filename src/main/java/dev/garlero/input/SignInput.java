package dev.garlero.input;


import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.sign.Side;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.SignChangeEvent;

/**
 * Sign-based input prompt for players.
 *
 * <p>Holds up to 4 pre-filled lines. Opening it shows the player a sign editor
 * with those lines; the written lines go to the complete handler, and the
 * timeout runs the cancel handler.
 */
public class SignInput {

    /**
     * Four lines by default, matching the limit checked in lines().
     */
    private List<String> lines = List.of("", "Enter text", "here", "");
    private BiConsumer<Player, List<String>> completeHandler;
    private Consumer<Player> cancelHandler;
    private long timeoutTicks = 0; // 0 = no timeout

    SignInput() {
    }

    /**
     * Sets the initial lines on the sign.
     *
     * @param lines up to 4 lines of text
     * @return this builder
     */
    public SignInput lines(String... lines) {
        // More than four lines is rejected; fewer, including none, is accepted.
        if (lines.length > 4) {
            throw new IllegalArgumentException("Max 4 lines");
        }
        // List.of copies the array and throws NullPointerException on a null line.
        this.lines = List.of(lines);
        return this;
    }

    /**
     * Sets the completion handler.
     *
     * @param handler called with player and list of lines
     * @return this builder
     */
    public SignInput onComplete(BiConsumer<Player, List<String>> handler) {
        this.completeHandler = handler;
        return this;
    }

    /**
     * Sets the cancellation handler.
     *
     * @param handler called when player cancels or times out
     * @return this builder
     */
    public SignInput onCancel(Consumer<Player> handler) {
        this.cancelHandler = handler;
        return this;
    }

    /**
     * Sets the timeout in seconds.
     *
     * @param seconds timeout in seconds (0 = no timeout)
     * @return this builder
     */
    public SignInput timeout(int seconds) {
        // Stored in ticks, 20 per second; for example, 15 seconds gives 300 ticks.
        this.timeoutTicks = seconds * 20L;
        return this;
    }

    /**
     * Opens the sign input for a player.
     *
     * @param player the player
     */
    public void open(Player player) {
        // The editor needs a real sign: one is placed at the player's feet with the lines on it, and
        // the block it replaced is put back when the input ends.
        Block block = player.getWorld().getBlockAt(player.getLocation());
        BlockData previous = block.getBlockData();
        block.setType(Material.OAK_SIGN);
        Sign sign = (Sign) block.getState();
        for (int i = 0; i < lines.size(); i++) {
            sign.getSide(Side.FRONT).line(i, Component.text(lines.get(i)));
        }
        sign.update();

        new SignListener(player, block, previous).start(timeoutTicks, cancelHandler);
        player.openSign(sign, Side.FRONT);
    }

    /**
     * Internal listener for the edit of the temporary sign.
     */
    private class SignListener extends PromptListener {
        private final Block block;
        private final BlockData previous;

        SignListener(Player player, Block block, BlockData previous) {
            super(player);
            this.block = block;
            this.previous = previous;
        }

        @Override
        void release() {
            block.setBlockData(previous);
        }

        @EventHandler
        public void onSignChange(SignChangeEvent event) {
            if (!event.getPlayer().equals(player) || !event.getBlock().equals(block) || !finish()) return;
            // The lines go to the handler; the sign itself is already gone.
            event.setCancelled(true);
            if (completeHandler != null) {
                completeHandler.accept(player, event.lines().stream()
                        .map(PlainTextComponentSerializer.plainText()::serialize).toList());
            }
        }
    }
}
