// Stand-in host (no registry serves a Minecraft server): a plug-in's description, read from the plugin.yml in the
// package of its main class (a stand-in plug-in's own package is what its jar is on a server).
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.papermc.paper.plugin.configuration.PluginMeta;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class StandinPluginMeta implements PluginMeta {
    private final String version;
    private final List<String> authors = new ArrayList<>();

    private StandinPluginMeta(Map<?, ?> description) {
        // A plugin.yml without a version gives the string "null" here. Bukkit refuses to load such
        // a description, because the version is required.
        this.version = String.valueOf(description.get("version"));
        if (description.get("author") != null) {
            authors.add(String.valueOf(description.get("author")));
        }
        if (description.get("authors") instanceof List<?> list) {
            list.forEach(author -> authors.add(String.valueOf(author)));
        }
    }

    public static StandinPluginMeta read(Class<?> mainClass) {
        try (InputStream in = mainClass.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalStateException("No plugin.yml beside " + mainClass.getName());
            }
            return new StandinPluginMeta(new Yaml(new SafeConstructor(new LoaderOptions())).load(in));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override public String getVersion() { return version; }
    @Override public List<String> getAuthors() { return List.copyOf(authors); }
}
