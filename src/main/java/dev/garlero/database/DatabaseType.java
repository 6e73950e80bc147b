package dev.garlero.database;

/**
 * 지원하는 데이터베이스 타입
 */
public enum DatabaseType {
    /**
     * MySQL 데이터베이스
     */
    MYSQL,

    /**
     * MariaDB 데이터베이스
     */
    MARIADB,

    /**
     * PostgreSQL 데이터베이스
     */
    POSTGRESQL,

    /**
     * SQLite 데이터베이스 (파일 기반)
     */
    SQLITE,

    /**
     * H2 데이터베이스 (임베디드)
     */
    H2
}
