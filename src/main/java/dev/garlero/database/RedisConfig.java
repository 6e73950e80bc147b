package dev.garlero.database;

/**
 * Redis 연결 설정
 */
final class RedisConfig {

    String host = "localhost";
    int port = 6379;
    /**
     * null or empty means connecting without AUTH.
     */
    String password = null;

    // 타임아웃 설정
    int timeout = 2000; // 2초

    // 풀 설정
    int maxConnections = 10;
    int maxIdle = 5;
    int minIdle = 1;

    RedisConfig() {
    }
}
