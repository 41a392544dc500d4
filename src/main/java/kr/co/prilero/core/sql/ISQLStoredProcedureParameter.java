package kr.co.prilero.core.sql;

/**
 * 저장 프로시저 매개변수 (type: java.sql.Types)
 */
public interface ISQLStoredProcedureParameter {
	String getName();

	void setName(String name);

	Object getValue();

	void setValue(Object value);

	int getType();

	void setType(int type);
}
