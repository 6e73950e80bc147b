/*
 * Covers the NBT helpers that read and write typed values in Bukkit persistent data containers.
 * NBTItem collects changes on a wrapper and writes them only to the copy returned by build.
 * NBTEntity writes straight into the entity's container. NBTUtils converts whole containers to
 * JSON and Base64 and back, compares them, lists their differences and merges them. Keys made with
 * NBTKey.of(name) land in the garlero namespace, as the diff keys below show.
 */
package dev.garlero.nbt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import standin.StandinDataContainer;
import standin.StandinPlayer;
import standin.StandinServer;

class NBTTest {

    /** A small record stored as a nested container. */
    static final class Aura implements NbtSerializable {
        double range;
        String effect;

        /**
         * Writes both fields into the container it is handed, and readFrom reads the same two keys
         * back, so the key names in the two methods must match.
         */
        @Override
        public void writeTo(PersistentDataContainer c) {
            c.set(NBTKey.of("range"), PersistentDataType.DOUBLE, range);
            c.set(NBTKey.of("effect"), PersistentDataType.STRING, effect);
        }

        @Override
        public void readFrom(PersistentDataContainer c) {
            range = c.get(NBTKey.of("range"), PersistentDataType.DOUBLE);
            effect = c.get(NBTKey.of("effect"), PersistentDataType.STRING);
        }
    }

    @Test
    void itemDataIsWrittenToABuiltCopyAndReadBack() {
        ItemStack original = new ItemStack(Material.DIAMOND_SWORD);
        UUID owner = UUID.randomUUID();
        Aura aura = new Aura();
        aura.range = 5.0;
        aura.effect = "resistance";
        // The chain mixes String keys, a TypedKey and a nested NbtSerializable, and each set
        // returns the wrapper so the calls can be chained.
        ItemStack built = new NBTItem(original)
            .set("damage", 10)
            .set("speed", 1.6)
            .set("soulbound", true)
            .set("owner", owner)
            .set(TypedKey.longKey("mined"), 42L)
            .set("aura", aura)
            .build();

        // The original stack stays untouched, because build writes the tags only to a new item.
        assertFalse(new NBTItem(original).has("damage"));
        NBTItem read = new NBTItem(built);
        assertEquals(Optional.of(10), read.getInt("damage"));
        assertEquals(Optional.of(1.6), read.getDouble("speed"));
        assertEquals(Optional.of(true), read.getBoolean("soulbound"));
        assertEquals(Optional.of(owner), NBTItem.read(built, "owner", UUID.class));
        assertEquals(Optional.of(42L), read.get(TypedKey.longKey("mined")));
        // The String API and a TypedKey of the same name reach the same slot.
        assertEquals(Optional.of(10), read.get(TypedKey.integer("damage")));
        // The factory supplies an empty Aura, which readFrom then fills from the nested container.
        Aura back = read.get("aura", Aura::new).orElseThrow();
        assertEquals(5.0, back.range);
        assertEquals("resistance", back.effect);
        // When nothing is stored under the key, the result is empty rather than a freshly made
        // Aura.
        assertEquals(Optional.empty(), read.get("missing", Aura::new));
    }

    @Test
    void aKeyRemovedThroughTheWrapperIsGoneFromTheBuiltItem() {
        ItemStack tagged = new NBTItem(new ItemStack(Material.DIAMOND)).set("a", 1).set("b", "x").build();
        ItemStack built = new NBTItem(tagged).remove("a").build();
        assertFalse(new NBTItem(built).has("a"));
        assertEquals(Optional.of("x"), new NBTItem(built).getString("b"));
        // remove only changes what build writes, so the item the wrapper was made from still holds
        // "a".
        assertTrue(new NBTItem(tagged).has("a"));
    }

    @Test
    void entityDataLivesOnTheEntityAtOnce() {
        StandinServer server = StandinServer.start();
        StandinPlayer player = server.join("Alex");
        UUID target = UUID.randomUUID();
        // There is no build call: each set is visible at once to a second wrapper and to the
        // player's own container.
        new NBTEntity(player).set("id", "bank_teller").set("level", 3).set("target", target);

        NBTEntity read = new NBTEntity(player);
        assertEquals(Optional.of("bank_teller"), read.getString("id"));
        assertEquals(Optional.of(3), read.getInt("level"));
        assertEquals(Optional.of(target), read.getUUID("target"));
        assertEquals("bank_teller",
            player.getPersistentDataContainer().get(NBTKey.of("id"), PersistentDataType.STRING));
        read.remove("level");
        assertFalse(new NBTEntity(player).has("level"));
    }

    @Test
    void jsonAndBase64RoundTripKeepNumbersBooleansAndText() {
        StandinDataContainer source = new StandinDataContainer();
        source.set(NBTKey.of("name"), PersistentDataType.STRING, "Sword");
        source.set(NBTKey.of("cost"), PersistentDataType.INTEGER, 1500);
        source.set(NBTKey.of("range"), PersistentDataType.DOUBLE, 5.0);
        // This key uses its own namespace, so the round trips must keep namespaces other than the
        // default.
        source.set(NBTKey.of("myplugin", "glowing"), PersistentDataType.BOOLEAN, true);

        StandinDataContainer fromJson = new StandinDataContainer();
        NBTUtils.fromJson(fromJson, NBTUtils.toJson(source));
        assertEquals(source, fromJson);
        // The typed read checks that 5.0 came back from JSON as a DOUBLE and not as an integer 5.
        assertEquals(5.0, fromJson.get(NBTKey.of("range"), PersistentDataType.DOUBLE));

        StandinDataContainer fromBase64 = new StandinDataContainer();
        NBTUtils.fromBase64(fromBase64, NBTUtils.toBase64(source));
        assertTrue(NBTUtils.equals(source, fromBase64));
    }

    @Test
    void diffListsChangedAndMissingValuesOfAnyType() {
        StandinDataContainer a = new StandinDataContainer();
        a.set(NBTKey.of("cost"), PersistentDataType.INTEGER, 1);
        a.set(NBTKey.of("glowing"), PersistentDataType.BOOLEAN, true);
        a.set(NBTKey.of("name"), PersistentDataType.STRING, "same");
        StandinDataContainer b = new StandinDataContainer();
        b.set(NBTKey.of("cost"), PersistentDataType.DOUBLE, 1.0);
        b.set(NBTKey.of("name"), PersistentDataType.STRING, "same");

        // Diff maps each key, written as namespace:key, to the pair of its value in a and in b.
        // Keys whose values match, like name, are left out.
        Map<String, Object[]> diff = NBTUtils.diff(a, b);
        assertEquals(2, diff.size());
        // The same number stored as INTEGER and as DOUBLE still counts as changed, because the
        // stored types differ.
        assertArrayEquals(new Object[] {1, 1.0}, diff.get("garlero:cost"));
        assertArrayEquals(new Object[] {true, null}, diff.get("garlero:glowing"));
        assertFalse(NBTUtils.equals(a, b));

        // After merge, neither the clashing cost types nor the one-sided glowing key may still
        // differ.
        NBTUtils.merge(a, b);
        assertTrue(NBTUtils.equals(a, b));
    }

    @Test
    void aKeyOnOneSideOnlyDiffersWhateverItsType() {
        StandinDataContainer a = new StandinDataContainer();
        a.set(NBTKey.of("mined"), PersistentDataType.LONG, 42L);
        StandinDataContainer b = new StandinDataContainer();

        // The key must be listed even though neither value is filled in, and equals must still
        // report the containers as different.
        assertArrayEquals(new Object[] {null, null}, NBTUtils.diff(a, b).get("garlero:mined"));
        assertFalse(NBTUtils.equals(a, b));
    }
}
