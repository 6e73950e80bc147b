/*
 * Collects class names under a package path from every location the class loader reports, reading
 * jar entries or walking directories. It then loads each name without initializing it. Names go
 * into one ordered set first, so a class reached through overlapping locations loads once. Any I/O
 * or URI failure at any location makes the whole result empty.
 */
package dev.garlero.core;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the classes of one package (and its subpackages) through a class loader, whether they
 * sit in a jar or in a directory.
 */
public final class PackageScanner {

    private PackageScanner() {}

    /**
     * Classes that cannot be loaded are skipped; an unreadable location yields no classes.
     */
    public static Class<?>[] getClassesInPackage(String packageName, ClassLoader loader) {
        // Resource paths use slashes, so "dev.garlero.core" becomes "dev/garlero/core".
        String path = packageName.replace('.', '/');
        // A set: the same location can be reached through the loader and its parent.
        Set<String> names = new LinkedHashSet<>();
        try {
            Enumeration<URL> resources = loader.getResources(path);
            while (resources.hasMoreElements()) {
                URL url = resources.nextElement();
                if ("jar".equals(url.getProtocol())) {
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    // With caching off, the JarFile belongs to this connection alone, so closing
                    // it below leaves any shared cached copy open.
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            String entry = entries.nextElement().getName();
                            // The trailing slash keeps the package "a.b" from matching entries
                            // under "a/bc". Entries of subpackages still pass, because only the
                            // prefix is tested.
                            if (entry.startsWith(path + "/") && entry.endsWith(".class")) {
                                // Six is the length of ".class": "dev/garlero/Foo.class" becomes
                                // "dev.garlero.Foo". Nested classes appear as names such as
                                // "Foo$Bar".
                                names.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
                            }
                        }
                    }
                } else if ("file".equals(url.getProtocol())) {
                    collect(new File(url.toURI()), packageName, names);
                }
            }
        } catch (IOException | URISyntaxException e) {
            return new Class<?>[0];
        }

        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith("package-info") || name.endsWith("module-info")) {
                continue;
            }
            try {
                // Passing false loads the class without running its static initializers.
                classes.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException | LinkageError ignored) {
                // A class whose dependencies are missing is skipped.
            }
        }
        return classes.toArray(new Class<?>[0]);
    }

    private static void collect(File dir, String packageName, Set<String> names) {
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read; such a path
        // adds nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Each directory level extends the package name, so pkg/a/b/X.class becomes
                // "pkg.a.b.X".
                collect(file, packageName + "." + file.getName(), names);
            } else if (file.getName().endsWith(".class")) {
                names.add(packageName + "." + file.getName().substring(0, file.getName().length() - 6));
            }
        }
    }
}
