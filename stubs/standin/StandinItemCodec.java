// Stand-in host (no registry serves a Minecraft server): the byte form of an item behind
// ItemStack.serializeAsBytes/deserializeBytes. Type, amount and the meta this stand-in keeps (name and lore as
// MiniMessage, flags, unbreakable, custom model data, persistent data, book pages) go through Java serialization.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.minimessage.MiniMessage;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

public final class StandinItemCodec {
    private static final MiniMessage MM = MiniMessage.miniMessage();

    private StandinItemCodec() {}

    public static byte[] encode(ItemStack item) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", item.getType().name());
        m.put("amount", item.getAmount());
        if (item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();
            if (meta.hasDisplayName()) {
                m.put("name", MM.serialize(meta.displayName()));
            }
            if (meta.hasLore()) {
                m.put("lore", new ArrayList<>(meta.lore().stream().map(MM::serialize).toList()));
            }
            m.put("unbreakable", meta.isUnbreakable());
            m.put("flags", new ArrayList<>(meta.getItemFlags().stream().map(Enum::name).toList()));
            if (meta.hasCustomModelData()) {
                m.put("model", meta.getCustomModelData());
            }
            // Enchantments, attribute modifiers and a book's title are not written, so a round
            // trip through these bytes drops them. The server's byte form keeps the whole item.
            m.put("data", toMap((StandinDataContainer) meta.getPersistentDataContainer()));
            if (meta instanceof BookMeta book) {
                m.put("pages", new ArrayList<>(book.getPages()));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // This uses Java serialization, not the server's compressed NBT, so bytes from a real
            // server cannot be decoded here, nor can these bytes be read by a server.
            out.writeObject(m);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public static ItemStack decode(byte[] data) {
        Map<String, Object> m;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            m = (Map<String, Object>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Not an item: " + e.getMessage(), e);
        }
        ItemStack item = new ItemStack(Material.valueOf((String) m.get("type")), (Integer) m.get("amount"));
        if (m.containsKey("data")) {
            ItemMeta meta = item.getItemMeta();
            if (m.containsKey("name")) {
                meta.displayName(MM.deserialize((String) m.get("name")));
            }
            if (m.containsKey("lore")) {
                meta.lore(((List<String>) m.get("lore")).stream().map(MM::deserialize).toList());
            }
            meta.setUnbreakable((Boolean) m.get("unbreakable"));
            ((List<String>) m.get("flags")).forEach(f -> meta.addItemFlags(ItemFlag.valueOf(f)));
            meta.setCustomModelData((Integer) m.get("model"));
            fromMap((Map<String, Object>) m.get("data"), (StandinDataContainer) meta.getPersistentDataContainer());
            if (meta instanceof BookMeta book) {
                book.setPages((List<String>) m.get("pages"));
            }
            item.setItemMeta(meta);
        }
        return item;
    }

    private static Map<String, Object> toMap(StandinDataContainer container) {
        Map<String, Object> map = new LinkedHashMap<>();
        container.raw().forEach((key, value) -> map.put(key.toString(),
            value instanceof StandinDataContainer nested ? toMap(nested) : value));
        return map;
    }

    @SuppressWarnings("unchecked")
    private static void fromMap(Map<String, Object> map, StandinDataContainer container) {
        map.forEach((key, value) -> {
            Object stored = value;
            if (value instanceof Map<?, ?> nested) {
                StandinDataContainer inner = new StandinDataContainer();
                fromMap((Map<String, Object>) nested, inner);
                stored = inner;
            }
            container.raw().put(NamespacedKey.fromString(key), stored);
        });
    }
}
