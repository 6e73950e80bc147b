/*
 * Base for entity stores that puts a Caffeine cache keyed by ID in front of the subclass's do*
 * database methods. Lookups by ID read the cache first and fill it when the database finds the
 * entity. Saves write the returned entity into the cache, and deletes invalidate its entry.
 * findAll and count always go to the database. Each Async variant runs its blocking counterpart on
 * CompletableFuture's default executor.
 */
package dev.garlero.database.repository;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import dev.garlero.database.DatabaseHandler;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public abstract class Repository<T, ID> {

    private final DatabaseHandler database;
    protected final Cache<ID, T> cache;

    protected Repository(DatabaseHandler database) {
        this.database = database;
        // The default cache holds up to 1000 entries, each dropped ten minutes after it was
        // written.
        this.cache = Caffeine.newBuilder()
                .maximumSize(1000)
                .expireAfterWrite(10, TimeUnit.MINUTES)
                .build();
    }

    protected Repository(DatabaseHandler database, Cache<ID, T> cache) {
        this.database = database;
        this.cache = cache;
    }

    protected DatabaseHandler getDatabase() {
        return database;
    }

    protected abstract ID extractId(T entity);

    public Optional<T> findById(ID id) {
        T cached = cache.getIfPresent(id);
        if (cached != null) {
            return Optional.of(cached);
        }

        Optional<T> result = doFindById(id);
        // Absent results are not cached, so repeated lookups of a missing ID reach the database
        // every time.
        result.ifPresent(entity -> cache.put(id, entity));
        return result;
    }

    public CompletableFuture<Optional<T>> findByIdAsync(ID id) {
        return CompletableFuture.supplyAsync(() -> findById(id));
    }

    public List<T> findAll() {
        return doFindAll();
    }

    public CompletableFuture<List<T>> findAllAsync() {
        return CompletableFuture.supplyAsync(this::findAll);
    }

    public T save(T entity) {
        T saved = doSave(entity);
        // The entry is keyed by the ID extracted from the entity doSave returns, not from the
        // argument.
        cache.put(extractId(saved), saved);
        return saved;
    }

    public CompletableFuture<T> saveAsync(T entity) {
        return CompletableFuture.supplyAsync(() -> save(entity));
    }

    public void delete(T entity) {
        // The ID is read before doDelete runs; if doDelete throws, the cached entry is kept.
        ID id = extractId(entity);
        doDelete(entity);
        cache.invalidate(id);
    }

    public CompletableFuture<Void> deleteAsync(T entity) {
        return CompletableFuture.runAsync(() -> delete(entity));
    }

    public void deleteById(ID id) {
        doDeleteById(id);
        cache.invalidate(id);
    }

    public CompletableFuture<Void> deleteByIdAsync(ID id) {
        return CompletableFuture.runAsync(() -> deleteById(id));
    }

    public boolean exists(ID id) {
        // A cached entry counts as existing without asking the database.
        if (cache.getIfPresent(id) != null) {
            return true;
        }
        return doExists(id);
    }

    public long count() {
        return doCount();
    }

    public void clearCache() {
        cache.invalidateAll();
    }

    protected abstract Optional<T> doFindById(ID id);
    protected abstract List<T> doFindAll();
    protected abstract T doSave(T entity);
    protected abstract void doDelete(T entity);
    protected abstract void doDeleteById(ID id);
    protected abstract boolean doExists(ID id);
    protected abstract long doCount();
}
