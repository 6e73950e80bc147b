// Stand-in host (no registry serves a Minecraft server): block data as a material and its properties, parsed from
// and printed as "minecraft:oak_stairs[facing=north]". Which of the Directional, Stairs, Orientable and Rail views
// a material has, and its default properties, follow from its name.
package standin;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.bukkit.Axis;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Orientable;
import org.bukkit.block.data.Rail;
import org.bukkit.block.data.type.Stairs;

public class StandinBlockData implements BlockData {
    private final Material material;
    protected Map<String, String> properties = new TreeMap<>();

    StandinBlockData(Material material) {
        this.material = material;
    }

    /** New data of the material's kind with its default properties. */
    public static StandinBlockData of(Material material) {
        String name = material.name();
        if (name.endsWith("_STAIRS")) {
            return new StairsData(material);
        }
        if (name.endsWith("_LOG")) {
            return new OrientableData(material);
        }
        if (material == Material.RAIL || material == Material.POWERED_RAIL) {
            return new RailData(material);
        }
        return switch (material) {
            // These get only a facing, north by default, while on the server a hopper starts
            // facing down and chests, doors and furnaces have more properties such as waterlogged,
            // hinge or lit.
            case CHEST, TRAPPED_CHEST, BARREL, HOPPER, FURNACE, DISPENSER, OAK_DOOR -> new DirectionalData(material);
            default -> new StandinBlockData(material);
        };
    }

    /** Parses "minecraft:type[key=value,...]"; unknown types and malformed properties are refused. */
    public static StandinBlockData parse(String data) {
        int bracket = data.indexOf('[');
        String type = bracket < 0 ? data : data.substring(0, bracket);
        Material material = Material.matchMaterial(type);
        if (material == null || !material.isBlock()) {
            throw new IllegalArgumentException("Could not parse data: " + data);
        }
        StandinBlockData result = of(material);
        if (bracket >= 0) {
            if (!data.endsWith("]")) {
                throw new IllegalArgumentException("Could not parse data: " + data);
            }
            String body = data.substring(bracket + 1, data.length() - 1);
            for (String pair : body.isEmpty() ? new String[0] : body.split(",")) {
                String[] kv = pair.split("=", 2);
                if (kv.length != 2 || !result.properties.containsKey(kv[0].trim())) {
                    throw new IllegalArgumentException("Could not parse data: " + data);
                }
                // Only the key is checked, not the value, so
                // "minecraft:oak_stairs[facing=sideways]" parses here and getFacing throws later,
                // while the server refuses it when parsing.
                result.properties.put(kv[0].trim(), kv[1].trim().toLowerCase(Locale.ROOT));
            }
        }
        return result;
    }

    @Override public Material getMaterial() { return material; }

    @Override
    public String getAsString() {
        String props = properties.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue())
            .collect(Collectors.joining(","));
        return material.getKey() + (props.isEmpty() ? "" : "[" + props + "]");
    }

    @Override
    public StandinBlockData clone() {
        try {
            StandinBlockData copy = (StandinBlockData) super.clone();
            copy.properties = new TreeMap<>(properties);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    String get(String key) { return properties.get(key); }
    void set(String key, Enum<?> value) { properties.put(key, value.name().toLowerCase(Locale.ROOT)); }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandinBlockData d && d.getAsString().equals(getAsString());
    }

    @Override public int hashCode() { return getAsString().hashCode(); }
    @Override public String toString() { return "BlockData{" + getAsString() + "}"; }

    static class DirectionalData extends StandinBlockData implements Directional {
        DirectionalData(Material material) {
            super(material);
            properties.put("facing", "north");
        }

        @Override public BlockFace getFacing() { return BlockFace.valueOf(get("facing").toUpperCase(Locale.ROOT)); }
        @Override public void setFacing(BlockFace facing) { set("facing", facing); }
    }

    static class StairsData extends DirectionalData implements Stairs {
        StairsData(Material material) {
            super(material);
            properties.put("half", "bottom");
            properties.put("shape", "straight");
        }

        @Override public Half getHalf() { return Half.valueOf(get("half").toUpperCase(Locale.ROOT)); }
        @Override public void setHalf(Half half) { set("half", half); }
        @Override public Shape getShape() { return Shape.valueOf(get("shape").toUpperCase(Locale.ROOT)); }
        @Override public void setShape(Shape shape) { set("shape", shape); }
    }

    static class OrientableData extends StandinBlockData implements Orientable {
        OrientableData(Material material) {
            super(material);
            properties.put("axis", "y");
        }

        @Override public Axis getAxis() { return Axis.valueOf(get("axis").toUpperCase(Locale.ROOT)); }
        @Override public void setAxis(Axis axis) { set("axis", axis); }
    }

    static class RailData extends StandinBlockData implements Rail {
        RailData(Material material) {
            super(material);
            properties.put("shape", "north_south");
        }

        @Override public Shape getShape() { return Shape.valueOf(get("shape").toUpperCase(Locale.ROOT)); }
        @Override public void setShape(Shape shape) { set("shape", shape); }
    }
}
