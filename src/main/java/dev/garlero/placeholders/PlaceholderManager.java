package dev.garlero.placeholders;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.bukkit.entity.Player;

/**
 * Gestor de placeholders personalizados para mensajes y strings.
 * 
 * <pre>{@code
 * PlaceholderManager ph = new PlaceholderManager();
 * 
 * // Registrar placeholders
 * ph.registerPlayer("player", player -> player.getName());
 * ph.registerPlayer("balance", player -> String.valueOf(getBalance(player)));
 * ph.registerPlayer("rank", player -> getRank(player));
 * 
 * // Reemplazar en texto
 * String msg = "Hola {player}! Tienes {balance} monedas. Tu rango: {rank}";
 * String result = ph.replace(player, msg);
 * // "Hola Steve! Tienes 1000 monedas. Tu rango: Admin"
 * }</pre>
 */
public class PlaceholderManager {
    
    /**
     * Keys are lowercased on registration. The concurrent maps allow registering while a replace
     * is running.
     */
    private final Map<String, BiFunction<Player, String, String>> playerPlaceholders = new ConcurrentHashMap<>();
    private final Map<String, Function<String, String>> globalPlaceholders = new ConcurrentHashMap<>();
    
    // --- Métodos de registro ---
    
    /**
     * Registra un placeholder que requiere un jugador
     */
    public void registerPlayer(String identifier, BiFunction<Player, String, String> function) {
        // Lookup in replace is case-sensitive against the lowercased key, so text must write the
        // name in lowercase.
        playerPlaceholders.put(identifier.toLowerCase(), function);
    }
    
    /**
     * Registra un placeholder simple con jugador
     */
    public void registerPlayer(String identifier, Function<Player, String> function) {
        // This form ignores the parameter part.
        playerPlaceholders.put(identifier.toLowerCase(), (player, params) -> function.apply(player));
    }
    
    /**
     * Registra un placeholder global (sin jugador)
     */
    public void registerGlobal(String identifier, Function<String, String> function) {
        globalPlaceholders.put(identifier.toLowerCase(), function);
    }
    
    /**
     * Registra un placeholder global simple
     */
    public void registerGlobal(String identifier, String value) {
        // Always yields the same value.
        globalPlaceholders.put(identifier.toLowerCase(), params -> value);
    }
    
    // --- Métodos de reemplazo ---
    
    /**
     * Reemplaza placeholders en el texto para un jugador
     */
    public String replace(Player player, String text) {
        String result = text;
        
        // Reemplazar placeholders de jugador
        for (Map.Entry<String, BiFunction<Player, String, String>> entry : playerPlaceholders.entrySet()) {
            // Player placeholders are replaced before global ones, so a name registered in both
            // resolves to the player value. Order among keys is not fixed.
            String placeholder = "{" + entry.getKey() + "}";
            
            if (result.contains(placeholder)) {
                // Called once per key; every plain occurrence gets that value, and null becomes
                // empty.
                String value = entry.getValue().apply(player, "");
                result = result.replace(placeholder, value != null ? value : "");
            }
            
            // Placeholders con parámetros: {key:params}
            result = replaceParams(result, entry.getKey(), param -> entry.getValue().apply(player, param));
        }
        
        // Reemplazar placeholders globales
        for (Map.Entry<String, Function<String, String>> entry : globalPlaceholders.entrySet()) {
            // The plain "{key}" form receives an empty parameter.
            String placeholder = "{" + entry.getKey() + "}";
            
            if (result.contains(placeholder)) {
                String value = entry.getValue().apply("");
                result = result.replace(placeholder, value != null ? value : "");
            }
            result = replaceParams(result, entry.getKey(), entry.getValue());
        }
        
        return result;
    }
    
    /**
     * Reemplaza placeholders globales solamente
     */
    public String replace(String text) {
        // Player placeholders stay in the text untouched.
        String result = text;
        
        for (Map.Entry<String, Function<String, String>> entry : globalPlaceholders.entrySet()) {
            String placeholder = "{" + entry.getKey() + "}";
            
            if (result.contains(placeholder)) {
                String value = entry.getValue().apply("");
                result = result.replace(placeholder, value != null ? value : "");
            }
            result = replaceParams(result, entry.getKey(), entry.getValue());
        }
        
        return result;
    }
    
    /**
     * Replaces the form "{key:params}": "{balance:fmt}" passes "fmt". The parameter ends at the
     * first closing brace, so it cannot contain "}".
     */
    private static String replaceParams(String text, String key, Function<String, String> function) {
        String result = text;
        String paramPlaceholder = "{" + key + ":";
        int index = result.indexOf(paramPlaceholder);
        while (index != -1) {
            int endIndex = result.indexOf("}", index);
            if (endIndex != -1) {
                String fullPlaceholder = result.substring(index, endIndex + 1);
                String param = result.substring(index + paramPlaceholder.length(), endIndex);
                String value = function.apply(param);
                // Replaces every identical occurrence at once.
                result = result.replace(fullPlaceholder, value != null ? value : "");
            }
            // Search resumes just past the current position, so a match with no closing brace
            // is left as it is.
            index = result.indexOf(paramPlaceholder, index + 1);
        }
        return result;
    }
    
    /**
     * Elimina un placeholder registrado
     */
    public void unregister(String identifier) {
        // Removes the name from both maps.
        String key = identifier.toLowerCase();
        playerPlaceholders.remove(key);
        globalPlaceholders.remove(key);
    }
    
    /**
     * Elimina todos los placeholders
     */
    public void clear() {
        playerPlaceholders.clear();
        globalPlaceholders.clear();
    }
    
    // --- Getters ---
    
    public Set<String> getPlayerPlaceholders() {
        // Live key views of the maps, not copies.
        return playerPlaceholders.keySet();
    }
    
    public Set<String> getGlobalPlaceholders() {
        return globalPlaceholders.keySet();
    }
}
