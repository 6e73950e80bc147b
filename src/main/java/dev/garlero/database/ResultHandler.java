package dev.garlero.database;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * SQL 결과를 매핑하는 핸들러
 *
 * @param <T> 반환 타입
 */
@FunctionalInterface
public interface ResultHandler<T> {

    /**
     * ResultSet을 객체로 변환
     *
     * @param resultSet 쿼리 결과
     * @return 매핑된 객체
     * @throws SQLException SQL 예외
     */
    T handle(ResultSet resultSet) throws SQLException;
}
