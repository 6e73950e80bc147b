// Stand-in for the Bukkit API (no registry serves it): a configuration kept as a YAML file. SnakeYAML reads and
// writes the text; nested mappings become sections, and the comment lines above keys are kept.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.comments.CommentLine;
import org.yaml.snakeyaml.comments.CommentType;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends MemorySection {

    /** Reads the file; a file that is missing or no valid YAML mapping is logged and gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            // Bukkit quietly returns an empty configuration when the file is missing; in this stub
            // the missing file surfaces as an IOException and is logged as SEVERE like any other
            // read failure.
            config.loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            Logger.getLogger(YamlConfiguration.class.getName()).log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    private void loadFromString(String contents) {
        LoaderOptions options = new LoaderOptions();
        options.setProcessComments(true);
        Yaml yaml = new Yaml(new SafeConstructor(options), new Representer(new DumperOptions()), new DumperOptions(),
            options);
        Object data = yaml.load(contents);
        if (data == null) {
            return;
        }
        if (!(data instanceof Map<?, ?> root)) {
            throw new IllegalArgumentException("Top level is not a Map.");
        }
        fill(this, root);
        readComments(yaml.compose(new StringReader(contents)), this);
    }

    private static void fill(ConfigurationSection section, Map<?, ?> values) {
        values.forEach((key, value) -> {
            if (value instanceof Map<?, ?> nested) {
                fill(section.createSection(String.valueOf(key)), nested);
            } else {
                section.set(String.valueOf(key), value);
            }
        });
    }

    private static void readComments(Node node, ConfigurationSection section) {
        if (!(node instanceof MappingNode mapping)) {
            return;
        }
        for (NodeTuple tuple : mapping.getValue()) {
            if (tuple.getKeyNode() instanceof ScalarNode key) {
                List<String> lines = new ArrayList<>();
                // Only the block comments above a key are read; a comment after a value on the
                // same line is dropped, while Bukkit keeps those as inline comments.
                if (key.getBlockComments() != null) {
                    key.getBlockComments().forEach(c -> lines.add(c.getCommentType() == CommentType.BLANK_LINE
                        ? "" : c.getValue().startsWith(" ") ? c.getValue().substring(1) : c.getValue()));
                }
                section.setComments(key.getValue(), lines);
                if (section.get(key.getValue()) instanceof ConfigurationSection child) {
                    readComments(tuple.getValueNode(), child);
                }
            }
        }
    }

    /** Writes the configuration as YAML, creating the file's folders. */
    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            Files.createDirectories(parent.toPath());
        }
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    private String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setIndent(2);
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setProcessComments(true);
        Yaml yaml = new Yaml(new Representer(options), options);
        Node node = yaml.represent(toMap(this));
        writeComments(node, this);
        StringWriter out = new StringWriter();
        yaml.serialize(node, out);
        String dump = out.toString();
        return dump.equals("{}\n") ? "" : dump;
    }

    private static Map<String, Object> toMap(ConfigurationSection section) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String key : section.getKeys(false)) {
            Object value = section.get(key);
            map.put(key, value instanceof ConfigurationSection child ? toMap(child) : value);
        }
        return map;
    }

    private static void writeComments(Node node, ConfigurationSection section) {
        if (!(node instanceof MappingNode mapping)) {
            return;
        }
        for (NodeTuple tuple : mapping.getValue()) {
            String key = ((ScalarNode) tuple.getKeyNode()).getValue();
            List<CommentLine> lines = new ArrayList<>();
            for (String line : section.getComments(key)) {
                lines.add(line.isEmpty() ? new CommentLine(null, null, "", CommentType.BLANK_LINE)
                    : new CommentLine(null, null, " " + line, CommentType.BLOCK));
            }
            tuple.getKeyNode().setBlockComments(lines.isEmpty() ? null : lines);
            if (section.get(key) instanceof ConfigurationSection child) {
                writeComments(tuple.getValueNode(), child);
            }
        }
    }
}
