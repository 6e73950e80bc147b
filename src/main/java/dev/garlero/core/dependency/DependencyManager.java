/*
 * Downloads JAR files for registered dependencies into a "libs" folder under the plugin's data
 * folder and adds each one to the plugin's class loader at runtime. Callers queue entries with add
 * (Maven coordinates) or addUrl (a direct link), both chainable, and then call loadAll or
 * loadAllAsync. For each entry, loadDependency reuses a file of the same name if one exists and
 * otherwise downloads it, then injectJar tries the PluginClassLoader's addURL method and falls
 * back to URLClassLoader's. Failures are logged per dependency, so one bad entry does not stop the
 * rest from loading.
 */
package dev.garlero.core.dependency;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.bukkit.plugin.Plugin;

/**
 * 의존성 자동 다운로드 및 로드
 *
 * ⚠️ DEPRECATED: Paper 1.19.4 이상에서는 동적 JAR 로딩이 차단됩니다.
 * plugin.yml의 'libraries:' 섹션을 사용하거나 의존성을 shade 처리하세요.
 *
 * 동적 라이브러리 로딩을 지원하는 서버 (Spigot, Paper 1.19.3 이하)에서만 작동합니다.
 *
 * @deprecated Use plugin.yml libraries section or dependency shading instead
 */
@Deprecated(since = "3.0.0", forRemoval = true)
public class DependencyManager {

    private final Plugin plugin;
    /**
     * Resolved once in the constructor, so it follows the data folder as it was at construction
     * time.
     */
    private final Path libsDir;
    /**
     * Entries are loaded in the order they were added, and duplicates are kept: a repeated entry
     * skips the download because the file already exists, but it is injected again.
     */
    private final List<Dependency> dependencies = new ArrayList<>();

    public DependencyManager(Plugin plugin) {
        this.plugin = plugin;
        this.libsDir = plugin.getDataFolder().toPath().resolve("libs");
    }

    /**
     * Maven Central 의존성 추가
     */
    public DependencyManager add(String groupId, String artifactId, String version) {
        // The file name is derived from the coordinates; for example, add("com.example", "lib",
        // "1.2") stores the entry as "lib-1.2.jar".
        dependencies.add(new Dependency(groupId, artifactId, version));
        return this;
    }

    /**
     * 직접 URL로 의존성 추가
     */
    public DependencyManager addUrl(String url, String fileName) {
        dependencies.add(new Dependency(url, fileName));
        return this;
    }

    /**
     * 모든 의존성 다운로드 및 로드
     */
    public void loadAll() {
        // An empty list returns before the libs folder is created, so nothing is written to disk.
        if (dependencies.isEmpty()) {
            return;
        }

        try {
            Files.createDirectories(libsDir);
        } catch (Exception e) {
            plugin.getLogger().severe("Failed to create libs directory: " + e.getMessage());
            // Without the folder no download could succeed, so every dependency is skipped.
            return;
        }

        for (Dependency dep : dependencies) {
            // The try is per entry, so an exception is logged with the dependency's toString and
            // the loop moves on to the next one.
            try {
                loadDependency(dep);
            } catch (Exception e) {
                plugin.getLogger().severe("Failed to load dependency " + dep + ": " + e.getMessage());
            }
        }
    }

    /**
     * 비동기로 모든 의존성 로드
     */
    public CompletableFuture<Void> loadAllAsync() {
        // runAsync with no executor runs on the common ForkJoinPool. Per-dependency errors are
        // logged inside loadAll and do not complete the future exceptionally.
        return CompletableFuture.runAsync(this::loadAll);
    }

    private void loadDependency(Dependency dep) throws Exception {
        // Reuse depends only on whether a file with this name exists. A Maven entry with a new
        // version gets a new file name and so triggers a fresh download.
        Path jarPath = libsDir.resolve(dep.getFileName());

        // 이미 존재하는지 확인
        if (!Files.exists(jarPath)) {
            plugin.getLogger().info("Downloading dependency: " + dep);
            downloadDependency(dep, jarPath);
        }

        // ClassPath에 추가
        injectJar(jarPath);
        plugin.getLogger().info("Loaded dependency: " + dep.getFileName());
    }

    private void downloadDependency(Dependency dep, Path target) throws Exception {
        String urlString = dep.getDownloadUrl();

        // The jar is written to a temporary file in the same folder and moved to the target path
        // only once complete, so a failed or cut-off download leaves nothing there.
        Path part = Files.createTempFile(target.getParent(), target.getFileName().toString(), ".part");
        try (InputStream in = URI.create(urlString).toURL().openStream()) {
            // REPLACE_EXISTING is needed because createTempFile has already created the empty part
            // file.
            Files.copy(in, part, StandardCopyOption.REPLACE_EXISTING);
            Files.move(part, target, StandardCopyOption.REPLACE_EXISTING);
        } finally {
            // After a successful move the part file is gone, so this is a no-op; after a failed
            // copy or move it removes the partial file.
            Files.deleteIfExists(part);
        }
    }

    private void injectJar(Path jarPath) throws Exception {
        // This is the loader that defined the plugin's main class, so classes added here become
        // visible to the plugin's code.
        ClassLoader classLoader = plugin.getClass().getClassLoader();

        // PluginClassLoader 지원
        try {
            // The class is looked up by name, so the code does not need it at compile time; if it
            // is absent, the exception is swallowed and the URLClassLoader fallback runs.
            Class<?> pluginClassLoaderClass = Class.forName("org.bukkit.plugin.java.PluginClassLoader");
            if (pluginClassLoaderClass.isInstance(classLoader)) {
                // getDeclaredMethod finds only methods declared in PluginClassLoader itself, not
                // inherited ones, so a missing override throws and falls through to the next
                // attempt.
                Method addURL = pluginClassLoaderClass.getDeclaredMethod("addURL", URL.class);
                addURL.setAccessible(true);
                addURL.invoke(classLoader, jarPath.toUri().toURL());
                return;
            }
        } catch (Exception ignored) {
            // PluginClassLoader not available
        }

        // URLClassLoader 지원 (fallback)
        if (classLoader instanceof URLClassLoader) {
            try {
                // addURL is protected on URLClassLoader, so it is reached reflectively and made
                // accessible. If the JVM refuses access, the exception is swallowed and the
                // UnsupportedOperationException below is thrown.
                Method addURL = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
                addURL.setAccessible(true);
                addURL.invoke(classLoader, jarPath.toUri().toURL());
                return;
            } catch (Exception ignored) {
                // Continue to throw exception below
            }
        }

        // 모든 방법 실패
        throw new UnsupportedOperationException(
            "Cannot inject JAR: runtime dependency loading is not supported on this server.\n" +
            "Paper 1.19.4+ blocks this for security. Solutions:\n" +
            "1. Add dependencies to plugin.yml 'libraries:' section (recommended)\n" +
            "2. Shade dependencies into your plugin JAR\n" +
            "3. Use --add-opens java.base/java.net=ALL-UNNAMED JVM flag (not recommended)\n" +
            "ClassLoader type: " + classLoader.getClass().getName()
        );
    }

    /**
     * Holds either Maven coordinates or a direct URL. A null directUrl marks the Maven form, and
     * getDownloadUrl and toString branch on it.
     */
    private static class Dependency {
        private final String groupId;
        private final String artifactId;
        private final String version;
        private final String directUrl;
        private final String fileName;

        // Maven dependency
        Dependency(String groupId, String artifactId, String version) {
            this.groupId = groupId;
            this.artifactId = artifactId;
            this.version = version;
            this.directUrl = null;
            this.fileName = artifactId + "-" + version + ".jar";
        }

        // Direct URL dependency
        Dependency(String directUrl, String fileName) {
            this.groupId = null;
            this.artifactId = null;
            this.version = null;
            this.directUrl = directUrl;
            this.fileName = fileName;
        }

        String getDownloadUrl() {
            if (directUrl != null) {
                return directUrl;
            }

            // The group's dots become path segments. For example, com.example with artifact lib
            // and version 1.2 resolves to com/example/lib/1.2/lib-1.2.jar under the Maven Central
            // base path.
            String path = groupId.replace('.', '/');
            return String.format(
                    "https://repo1.maven.org/maven2/%s/%s/%s/%s-%s.jar",
                    path, artifactId, version, artifactId, version
            );
        }

        String getFileName() {
            return fileName;
        }

        @Override
        public String toString() {
            // Used in log messages: the file name for URL entries, and group:artifact:version for
            // Maven entries.
            if (directUrl != null) {
                return fileName;
            }
            return groupId + ":" + artifactId + ":" + version;
        }
    }
}
