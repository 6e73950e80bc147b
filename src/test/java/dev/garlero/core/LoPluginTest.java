/*
 * Checks two things LoPlugin does as a plugin starts: it registers listeners marked @AutoRegister,
 * and it downloads runtime libraries into the plugin's libs folder and class loader. Each test
 * roots its server in the JUnit temporary folder. TestPlugin reads its library URLs from a system
 * property, which is cleared after every test so it cannot reach the next one.
 */
package dev.garlero.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import dev.garlero.core.testplugin.TestPlugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandinPlayer;
import standin.StandinServer;

class LoPluginTest {

    @TempDir
    Path dir;

    @AfterEach
    void clearProperty() {
        System.clearProperty("garlero.test.libs");
    }

    @Test
    void autoRegistersAnnotatedListenersOnceAfterEnable() {
        // The single greeting shows that the marked listener was registered once and
        // UnmarkedListener not at all.
        StandinServer server = StandinServer.start(dir.toFile());
        LoPlugin plugin = (LoPlugin) server.startPlugin(TestPlugin.class);
        StandinPlayer alex = server.join("Alex");

        assertEquals(List.of("greeted by TestPlugin"), alex.getPlainMessages());
        assertFalse(plugin.isFolia());
        assertNotNull(LoPlugin.gson());
    }

    @Test
    void loadsRuntimeLibraryFromFileUrlIntoPluginClassLoader() throws Exception {
        // Compiles a one-method class into a jar so that the last URL points at a working library.
        File jar = compileJar("lib.Hello", "package lib; public class Hello { public static String hi() { return \"hi\"; } }");
        // A missing library, and one whose download is cut off after its first bytes, are logged
        // and skipped; the next one of the same name still loads.
        ServerSocket http = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Serves one request: it reads header lines up to the blank one, then answers with a
        // chunked body of one two-byte chunk and no closing zero-length chunk. Closing the socket
        // then leaves the client with an incomplete download.
        new Thread(() -> {
            try (http; Socket client = http.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
                while (!request.readLine().isEmpty()) { }
                client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n2\r\nPK\r\n".getBytes(StandardCharsets.ISO_8859_1));
            } catch (IOException ignored) { }
        }).start();
        // Three comma-separated URLs in order: a file that does not exist, the local server, and
        // the compiled jar. TestPlugin names each file after the URL's last path segment, so the
        // last two both target hello.jar.
        System.setProperty("garlero.test.libs", dir.resolve("missing.jar").toUri() + ",http://127.0.0.1:" + http.getLocalPort() + "/hello.jar," + jar.toURI());
        StandinServer server = StandinServer.start(dir.resolve("server").toFile());

        JavaPlugin plugin = server.loadPlugin(TestPlugin.class);

        // The third URL's jar is saved under libs in the data folder, and its class loads through
        // the plugin's own class loader.
        assertTrue(new File(plugin.getDataFolder(), "libs/hello.jar").isFile());
        Class<?> hello = Class.forName("lib.Hello", true, plugin.getClass().getClassLoader());
        assertEquals("hi", hello.getMethod("hi").invoke(null));
        // The missing library leaves no file behind.
        assertFalse(new File(plugin.getDataFolder(), "libs/missing.jar").exists());
    }

    /**
     * Writes the source under dir/src, compiles it with the JDK compiler into dir/classes, and
     * packs that single class file into dir/hello.jar. A compiler exit code other than 0 fails the
     * test.
     */
    private File compileJar(String className, String source) throws Exception {
        Path src = dir.resolve("src/" + className.replace('.', '/') + ".java");
        Files.createDirectories(src.getParent());
        Files.writeString(src, source);
        Path classes = Files.createDirectories(dir.resolve("classes"));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(), src.toString()));
        File jar = dir.resolve("hello.jar").toFile();
        // Jar entry names use slashes that follow the class's package path.
        String entry = className.replace('.', '/') + ".class";
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry(entry));
            out.write(Files.readAllBytes(classes.resolve(entry)));
            out.closeEntry();
        }
        return jar;
    }
}
