package kr.co.prilero.core.sql;

import java.util.List;
import java.util.Map;

import kr.co.prilero.core.sql.exception.DatabaseException;

/**
 * 저장 프로시저 호출. 매개변수는 추가한 순서대로 바인딩된다.
 */
public interface ISQLStoredProcedure {
	void addParameter(ISQLStoredProcedureParameter parameter);

	List<Map<String, Object>> execute() throws DatabaseException;
}
