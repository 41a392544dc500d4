package kr.co.prilero.core.sql;

import java.util.List;
import java.util.Map;

/**
 * 조회 결과의 행들 (열 이름 - 값)
 */
public interface IResultDataSet extends List<Map<String, Object>> {
}
