/*
 * Base class for plug-ins that makes Bukkit's load, enable and disable callbacks final and
 * forwards them to overridable hooks. Loading builds the logger and runs the dependency manager
 * before load(). After enable(), it scans the subclass's package for AutoRegister classes and
 * registers the event listeners among them, keeping them in a list that is cleared on disable. It
 * also offers a shared pretty-printing Gson, a cached Folia check and a reflective scheduler
 * lookup.
 */
package dev.garlero.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.garlero.core.annotation.AutoRegister;
import dev.garlero.core.dependency.DependencyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class LoPlugin extends JavaPlugin {
    
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    
    private final DependencyManager dependencyManager = new DependencyManager(this);
    private final List<Object> autoRegistered = new ArrayList<>();
    private LoLogger logger;
    private Boolean isFolia;
    
    public static Gson gson() {
        return GSON;
    }
    
    /**
     * The first LoPlugin the server lists, which owns the tasks that the library's static helpers
     * schedule. A plug-in that shades the library extends its own copy of this class.
     */
    public static Optional<Plugin> first() {
        // Searches the plugin manager's array in order and returns empty when no listed plug-in is
        // an instance of this class.
        return Arrays.stream(Bukkit.getPluginManager().getPlugins()).filter(LoPlugin.class::isInstance).findFirst();
    }
    
    @Override
    public final void onLoad() {
        // Set here so that loLogger() and the auto-register error paths find the logger already
        // built.
        this.logger = new LoLogger(getLogger());
        
        dependencies(dependencyManager);
        // Dependencies declared by the subclass are loaded before its load() hook runs.
        dependencyManager.loadAll();
        
        load();
    }
    
    @Override
    public final void onEnable() {
        enable();
        
        // Runs after enable(), so listeners built here can use what enable() set up; override
        // shouldAutoRegister to return false to skip the package scan.
        if (shouldAutoRegister()) {
            autoRegisterComponents();
        }
    }
    
    @Override
    public final void onDisable() {
        disable();
        autoRegistered.clear();
    }
    
    protected void load() {}
    protected void enable() {}
    protected void disable() {}
    
    
    @Deprecated(since = "3.0.0", forRemoval = true)
    protected void dependencies(DependencyManager manager) {}
    
    protected boolean shouldAutoRegister() {
        return true;
    }
    
    public LoLogger loLogger() {
        // Fallback for calls made before onLoad has set the logger.
        if (logger == null) {
            logger = new LoLogger(getLogger());
        }
        return logger;
    }
    
    public boolean isFolia() {
        // Null means not yet checked; the presence of the named Folia class decides the result,
        // which is then kept for the plug-in's lifetime.
        if (isFolia == null) {
            try {
                Class.forName("io.papermc.paper.threadedregions.RegionizedServer");
                isFolia = true;
            } catch (ClassNotFoundException e) {
                isFolia = false;
            }
        }
        return isFolia;
    }
    
    
    @Deprecated(since = "3.0.0", forRemoval = true)
    protected DependencyManager getDependencyManager() {
        return dependencyManager;
    }
    
    
    @Deprecated(since = "3.0.0", forRemoval = true)
    public Object getScheduler() {
        try {
            Class<?> schedulerClass = Class.forName("dev.garlero.scheduler.Scheduler");
            Method getMethod = schedulerClass.getMethod("get", Plugin.class);
            // Calls the static get(Plugin) on the scheduler class; any failure to find or invoke
            // it is rethrown as IllegalStateException.
            return getMethod.invoke(null, this);
        } catch (Exception e) {
            throw new IllegalStateException(
                "Scheduler module not found in classpath. Add 'implementation(project(\":gameplay:scheduler\"))' to your build.gradle.kts",
                e
            );
        }
    }
    

    
    private void autoRegisterComponents() {
        String packageName = getClass().getPackageName();
        scanAndRegister(packageName);
    }
    
    private void scanAndRegister(String packageName) {
        try {
            Class<?>[] classes = getClassesInPackage(packageName);
            
            for (Class<?> clazz : classes) {
                if (clazz.isAnnotationPresent(AutoRegister.class)) {
                    registerComponent(clazz);
                }
            }
        } catch (Exception e) {
            // If the whole scan fails, the error is logged and swallowed so that enabling
            // continues.
            logger.error("Failed to auto-register components", e);
        }
    }
    
    private void registerComponent(Class<?> clazz) {
        try {
            Object instance = createInstance(clazz);
            
            // Annotated classes that are not listeners are still instantiated, then dropped
            // without being kept.
            if (instance instanceof Listener listener) {
                Bukkit.getPluginManager().registerEvents(listener, this);
                autoRegistered.add(instance);
                logger.debug("Auto-registered listener: " + clazz.getSimpleName());
            }
        } catch (Exception e) {
            logger.error("Failed to register component: " + clazz.getName(), e);
        }
    }
    
    private Object createInstance(Class<?> clazz) throws Exception {
        try {
            // Tries constructors in order: one taking JavaPlugin, then one taking LoPlugin, then a
            // public no-argument one; getConstructor needs exact public parameter types, so a
            // constructor declared with the subclass type is not found.
            return clazz.getConstructor(JavaPlugin.class).newInstance(this);
        } catch (NoSuchMethodException e) {
            try {
                return clazz.getConstructor(LoPlugin.class).newInstance(this);
            } catch (NoSuchMethodException ex) {
                return clazz.getConstructor().newInstance();
            }
        }
    }
    
    private Class<?>[] getClassesInPackage(String packageName) {
        return PackageScanner.getClassesInPackage(packageName, getClassLoader());
    }
}
