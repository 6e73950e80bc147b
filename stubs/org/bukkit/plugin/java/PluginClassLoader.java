// Stand-in for the Bukkit API (no registry serves it): the class loader of one plug-in. It defines the classes
// of the plug-in's own package from its code source itself and asks its parent for everything else.
package org.bukkit.plugin.java;

import java.net.URL;
import java.net.URLClassLoader;

public class PluginClassLoader extends URLClassLoader {
    static {
        ClassLoader.registerAsParallelCapable();
    }

    private final String ownPackage;

    public PluginClassLoader(URL codeSource, String ownPackage, ClassLoader parent) {
        super(new URL[] {codeSource}, parent);
        this.ownPackage = ownPackage + ".";
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null && name.startsWith(ownPackage)) {
                try {
                    c = findClass(name);
                } catch (ClassNotFoundException ignored) {
                    // not in the plug-in's own folder: the parent may have it
                }
            }
            if (c == null) {
                try {
                    c = getParent().loadClass(name);
                } catch (ClassNotFoundException e) {
                    c = findClass(name);
                }
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    /** Adds a library jar to this plug-in's class path (runtime libraries). */
    @Override
    public void addURL(URL url) {
        super.addURL(url);
    }
}
