package dev.garlero.database;

import java.time.Duration;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

import redis.clients.jedis.Jedis;

/**
 * Redis 데이터베이스 핸들러
 *
 * Uses modular internal components:
 * - RedisConnectionPool: Connection pool lifecycle
 * - RedisPubSub: Subscribe/unsubscribe logic
 * - RedisOperations: CRUD operations
 */
public final class RedisHandler {

    private final Plugin plugin;
    private final RedisConfig config;
    private final RedisConnectionPool connectionPool;
    /**
     * Not final because connect creates it. The key-value and counter methods need connect to have
     * run first, because until then this is null.
     */
    private RedisOperations operations;
    private final RedisPubSub pubSub;

    private RedisHandler(Builder builder) {
        this.plugin = builder.plugin;
        this.config = builder.config;
        this.connectionPool = new RedisConnectionPool(plugin, config);
        // Pub/sub gets the config rather than the pool, because each subscription opens its own
        // connection.
        this.pubSub = new RedisPubSub(plugin, config);
    }

    /**
     * 빌더 생성
     *
     * @param plugin 플러그인 인스턴스
     * @return 빌더
     */
    public static Builder builder(Plugin plugin) {
        return new Builder(plugin);
    }

    /**
     * Redis 연결
     */
    public void connect() {
        // Calling connect again closes the previous pool first, then builds a new pool and a new
        // operations object.
        connectionPool.disconnect();
        connectionPool.connect();
        // Created after the pool exists, because it captures the pool reference.
        operations = new RedisOperations(connectionPool.getPool());
    }

    /**
     * Redis 연결 해제
     */
    public void disconnect() {
        // Subscriptions stop first, then the pool closes. The subscription executor is shut down
        // for good, so subscribe cannot be used again on this handler.
        pubSub.shutdown();
        connectionPool.disconnect();
    }

    /**
     * 키-값 저장
     *
     * @param key 키
     * @param value 값
     */
    public void set(String key, String value) {
        operations.set(key, value);
    }

    /**
     * 키-값 저장 (TTL 포함)
     *
     * @param key 키
     * @param value 값
     * @param ttl TTL (Time To Live)
     */
    public void set(String key, String value, Duration ttl) {
        operations.set(key, value, ttl);
    }

    /**
     * 키로 값 조회
     *
     * @param key 키
     * @return 값 (없으면 빈 Optional)
     */
    public Optional<String> get(String key) {
        return operations.get(key);
    }

    /**
     * 키 삭제
     *
     * @param key 키
     * @return 삭제 성공 여부
     */
    public boolean delete(String key) {
        return operations.delete(key);
    }

    /**
     * 키 존재 여부 확인
     *
     * @param key 키
     * @return 존재 여부
     */
    public boolean exists(String key) {
        return operations.exists(key);
    }

    /**
     * 키 만료 시간 설정
     *
     * @param key 키
     * @param ttl TTL
     * @return 설정 성공 여부
     */
    public boolean expire(String key, Duration ttl) {
        return operations.expire(key, ttl);
    }

    /**
     * Pub/Sub - 메시지 발행
     *
     * @param channel 채널
     * @param message 메시지
     */
    public void publish(String channel, String message) {
        // Publishing borrows a pooled connection. Subscriptions cannot share it, because a
        // subscribed connection only accepts subscription commands.
        try (Jedis jedis = connectionPool.getPool().getResource()) {
            pubSub.publish(jedis, channel, message);
        }
    }

    /**
     * Pub/Sub - 채널 구독 (비동기)
     *
     * @param channel 채널
     * @param callback 메시지 수신 콜백
     * @return CompletableFuture
     */
    public CompletableFuture<Void> subscribe(String channel, Consumer<String> callback) {
        // The future completes when the subscription ends, not when it starts, so joining it
        // blocks until unsubscribe or disconnect.
        return pubSub.subscribe(channel, callback);
    }

    /**
     * Pub/Sub - 구독 해제
     *
     * @param channel 채널
     */
    public void unsubscribe(String channel) {
        // Only affects channels subscribed through this handler.
        pubSub.unsubscribe(channel);
    }

    /**
     * 카운터 증가 (원자적 연산)
     *
     * @param key 키
     * @return 증가된 값
     */
    public long increment(String key) {
        // A missing key starts from 0, so the first call returns 1. A non-integer value makes
        // Redis reject the command.
        return operations.increment(key);
    }

    /**
     * 카운터 감소 (원자적 연산)
     *
     * @param key 키
     * @return 감소된 값
     */
    public long decrement(String key) {
        // A missing key starts from 0, so the first call returns -1.
        return operations.decrement(key);
    }

    /**
     * 연결 상태 확인
     *
     * @return 연결 여부
     */
    public boolean isConnected() {
        return connectionPool.isConnected();
    }

    /**
     * RedisHandler 빌더
     */
    public static final class Builder {

        private final Plugin plugin;
        /**
         * Each builder owns a fresh config that build passes by reference, so setters called after
         * build also change that handler's config.
         */
        private final RedisConfig config = new RedisConfig();

        private Builder(Plugin plugin) {
            this.plugin = plugin;
        }

        /**
         * 호스트 설정
         *
         * @param host 호스트 (기본값: localhost)
         * @return 빌더
         */
        public Builder host(String host) {
            config.host = host;
            return this;
        }

        /**
         * 포트 설정
         *
         * @param port 포트 (기본값: 6379)
         * @return 빌더
         */
        public Builder port(int port) {
            config.port = port;
            return this;
        }

        /**
         * 패스워드 설정
         *
         * @param password 패스워드
         * @return 빌더
         */
        public Builder password(String password) {
            config.password = password;
            return this;
        }

        /**
         * 타임아웃 설정
         *
         * @param timeout 타임아웃 (밀리초, 기본값: 2000)
         * @return 빌더
         */
        public Builder timeout(int timeout) {
            config.timeout = timeout;
            return this;
        }

        /**
         * 최대 연결 수
         *
         * @param max 최대 연결 수 (기본값: 10)
         * @return 빌더
         */
        public Builder maxConnections(int max) {
            config.maxConnections = max;
            return this;
        }

        /**
         * 최대 유휴 연결 수
         *
         * @param max 최대 유휴 연결 수 (기본값: 5)
         * @return 빌더
         */
        public Builder maxIdle(int max) {
            config.maxIdle = max;
            return this;
        }

        /**
         * 최소 유휴 연결 수
         *
         * @param min 최소 유휴 연결 수 (기본값: 1)
         * @return 빌더
         */
        public Builder minIdle(int min) {
            config.minIdle = min;
            return this;
        }

        /**
         * RedisHandler 생성
         *
         * @return RedisHandler 인스턴스
         */
        public RedisHandler build() {
            // Builds without connecting; call connect before any other operation.
            return new RedisHandler(this);
        }
    }
}
