/*
 * Each query, update, script and stored procedure opens its own DriverManager connection and
 * closes it, with its statement and result set, before returning. Data source settings are
 * resolved and checked for a url before any connection opens. prepare rewrites named markers to ?
 * and binds them in order, and rows returns the results as column-label maps. Failures surface as
 * DatabaseException.
 */
package kr.co.prilero.core.sql;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kr.co.prilero.core.config.ISettings;
import kr.co.prilero.core.exception.SystemException;
import kr.co.prilero.core.log.Log;
import kr.co.prilero.core.sql.exception.DatabaseException;
import kr.co.prilero.core.sql.exception.InvalidSqlException;
import kr.co.prilero.core.sql.support.BasicDataSource;
import kr.co.prilero.core.util.StringUtils;

/**
 * JDBC 로 데이터 소스(sql.{name}.conf 의 url, user, password)에 SQL 을 실행한다.
 * 문장의 :NAME 은 매개변수 맵의 같은 이름(대소문자 무시) 값으로 바인딩된다.
 */
public class SQLService {
	public static String getDefaultDataSourceName() {
		return BasicDataSource.getDefaultDataSourceName();
	}

	/**
	 * Null parameters and data source mean no bindings and the default data source, so a query
	 * that contains any :NAME fails as undefined.
	 */
	public static List<Map<String, Object>> select(String query) throws DatabaseException {
		return select(query, null, null);
	}

	public static List<Map<String, Object>> select(String query, String dataSource) throws DatabaseException {
		return select(query, null, dataSource);
	}

	public static List<Map<String, Object>> select(String query, Map<String, Object> parameters) throws DatabaseException {
		return select(query, parameters, null);
	}

	public static List<Map<String, Object>> select(String query, Map<String, Object> parameters, String dataSource) throws DatabaseException {
		ISettings settings = config(dataSource);
		// Try-with-resources closes the result set, the statement and the connection in reverse
		// order, even when reading rows throws.
		try (Connection connection = connect(settings);
				PreparedStatement statement = prepare(connection, settings, query, parameters);
				ResultSet rs = statement.executeQuery()) {
			return rows(rs);
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
	}

	public static IResultDataSet selectForResultSet(String query, String dataSource) throws DatabaseException {
		return selectForResultSet(query, null, dataSource);
	}

	public static IResultDataSet selectForResultSet(String query, Map<String, Object> parameters) throws DatabaseException {
		return selectForResultSet(query, parameters, null);
	}

	public static IResultDataSet selectForResultSet(String query, Map<String, Object> parameters, String dataSource) throws DatabaseException {
		ResultDataSet set = new ResultDataSet();
		set.addAll(select(query, parameters, dataSource));
		return set;
	}

	public static int upsert(String query, Map<String, Object> parameters) throws DatabaseException {
		return upsert(query, parameters, null);
	}

	public static int upsert(String query, Map<String, Object> parameters, String dataSource) throws DatabaseException {
		ISettings settings = config(dataSource);
		try (Connection connection = connect(settings);
				PreparedStatement statement = prepare(connection, settings, query, parameters)) {
			return statement.executeUpdate();
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
	}

	/**
	 * ; 으로 나뉜 문장들을 기본 데이터 소스에 차례로 실행한다.
	 */
	public static void executeScriptFile(File file) throws DatabaseException {
		// The script runs on one connection with no parameter binding, and only against the
		// default data source.
		try (Connection connection = connect(config(null)); Statement statement = connection.createStatement()) {
			// The split is on every ';', including ones inside string literals or procedure
			// bodies. Blank pieces, such as the text after a final ';', are skipped.
			for (String sql : Files.readString(file.toPath(), StandardCharsets.UTF_8).split(";")) {
				if (!sql.isBlank()) {
					statement.execute(sql.trim());
				}
			}
			// Logged only after every statement has run. A failing statement stops the script, and
			// statements that already ran are not undone here.
			Log.info(SQLService.class, "SQL.script.execute: {0}", file.getAbsolutePath());
		} catch (SQLException | IOException e) {
			throw new DatabaseException(e);
		}
	}

	public static ISQLStoredProcedure createStoredProcedure(String name) throws SystemException {
		return createStoredProcedure(name, null);
	}

	/**
	 * A null data source is resolved to the default each time execute runs, not at creation.
	 */
	public static ISQLStoredProcedure createStoredProcedure(String name, String dataSource) throws SystemException {
		return new StoredProcedure(name, dataSource);
	}

	public static ISQLStoredProcedureParameter createStoredProcedureParameter() throws SystemException {
		return new StoredProcedureParameter();
	}

	/**
	 * type is a java.sql.Types code; Types.NULL leaves the SQL type of the value to the driver.
	 */
	public static ISQLStoredProcedureParameter createStoredProcedureParameter(String name, Object value, int type) throws SystemException {
		ISQLStoredProcedureParameter parameter = new StoredProcedureParameter();
		parameter.setName(name);
		parameter.setValue(value);
		parameter.setType(type);
		return parameter;
	}

	private static ISettings config(String dataSource) throws DatabaseException {
		// A null or empty name picks the default. For example, "db1" reads the settings named
		// sql.db1.
		String name = StringUtils.isNullOrEmpty(dataSource) ? getDefaultDataSourceName() : dataSource;
		try {
			ISettings settings = BasicDataSource.getConfig(name, null);
			if (!settings.containsValue("url")) {
				throw new DatabaseException("SQL.datasource.undefined: {0}", name);
			}
			return settings;
		} catch (DatabaseException e) {
			throw e;
		} catch (SystemException e) {
			throw new DatabaseException(e);
		}
	}

	private static Connection connect(ISettings settings) throws SQLException {
		return DriverManager.getConnection(settings.getString("url"), settings.getString("user"), settings.getString("password"));
	}

	/**
	 * 따옴표 밖의 :NAME 을 ? 로 바꾸고 그 값을 바인딩한다.
	 */
	private static PreparedStatement prepare(Connection connection, ISettings settings, String query, Map<String, Object> parameters) throws SQLException, DatabaseException {
		// Case-insensitive keys let :ID, :id and :Id all match a parameter named "Id". Keys that
		// differ only in case collapse to one entry.
		Map<String, Object> values = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
		if (parameters != null) {
			values.putAll(parameters);
		}
		StringBuilder sql = new StringBuilder();
		List<Object> binds = new ArrayList<Object>();
		// Only single quotes are tracked, so a doubled '' inside a literal toggles twice and stays
		// quoted. Colons inside double quotes or comments are still read as markers.
		boolean quoted = false;
		for (int i = 0; i < query.length(); i++) {
			char ch = query.charAt(i);
			if (ch == '\'') {
				quoted = !quoted;
			}
			// A marker needs a letter right after the colon and no colon right before it, so a
			// cast such as x::int stays as written.
			if (!quoted && ch == ':' && i + 1 < query.length() && Character.isLetter(query.charAt(i + 1)) && (i == 0 || query.charAt(i - 1) != ':')) {
				int end = i + 1;
				// Names run over letters, digits and underscores. In "id = :user_id1)" the name is
				// user_id1, and ")" is copied after the ?.
				while (end < query.length() && (Character.isLetterOrDigit(query.charAt(end)) || query.charAt(end) == '_')) {
					end++;
				}
				String name = query.substring(i + 1, end);
				// A key mapped to null counts as defined and binds SQL NULL; only an absent key
				// fails.
				if (!values.containsKey(name)) {
					throw new InvalidSqlException("SQL.parameter.undefined: {0}", name);
				}
				// Each occurrence adds its own bind, so "a = :x OR b = :x" with x=5 becomes "a = ?
				// OR b = ?" bound to 5 and 5.
				binds.add(values.get(name));
				sql.append('?');
				i = end - 1;
				continue;
			}
			sql.append(ch);
		}
		PreparedStatement statement = connection.prepareStatement(sql.toString());
		for (int i = 0; i < binds.size(); i++) {
			// JDBC indexes start at 1, so the n-th marker gets index n.
			statement.setObject(i + 1, binds.get(i));
		}
		// Read from the data source's own settings; zero or below leaves the driver's default.
		int timeout = settings.getInteger("sql.query.timeout");
		if (timeout > 0) {
			statement.setQueryTimeout(timeout);
		}
		return statement;
	}

	/**
	 * Keys are column labels, so aliases replace column names. LinkedHashMap keeps the select
	 * order, and two columns with the same label keep only the later value. An empty result gives
	 * an empty list.
	 */
	private static List<Map<String, Object>> rows(ResultSet rs) throws SQLException {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		ResultSetMetaData meta = rs.getMetaData();
		while (rs.next()) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				row.put(meta.getColumnLabel(i), rs.getObject(i));
			}
			rows.add(row);
		}
		return rows;
	}

	private static class ResultDataSet extends ArrayList<Map<String, Object>> implements IResultDataSet {
		private static final long serialVersionUID = 4127765008203126617L;
	}

	private static class StoredProcedureParameter implements ISQLStoredProcedureParameter {
		private String _name = null;
		private Object _value = null;
		/**
		 * Types.NULL marks "no type set", which makes execute call setObject without a type.
		 */
		private int _type = Types.NULL;

		@Override
		public String getName() {
			return _name;
		}

		@Override
		public void setName(String name) {
			_name = name;
		}

		@Override
		public Object getValue() {
			return _value;
		}

		@Override
		public void setValue(Object value) {
			_value = value;
		}

		@Override
		public int getType() {
			return _type;
		}

		@Override
		public void setType(int type) {
			_type = type;
		}
	}

	private static class StoredProcedure implements ISQLStoredProcedure {
		private final String _name;
		private final String _dataSource;
		/**
		 * Bound by position in the order addParameter was called; parameter names play no part in
		 * the call.
		 */
		private final List<ISQLStoredProcedureParameter> _parameters = new ArrayList<ISQLStoredProcedureParameter>();

		StoredProcedure(String name, String dataSource) {
			_name = name;
			_dataSource = dataSource;
		}

		@Override
		public void addParameter(ISQLStoredProcedureParameter parameter) {
			_parameters.add(parameter);
		}

		/**
		 * {call 이름(?, ...)} 을 실행하고 결과 행들을 돌려준다.
		 */
		@Override
		public List<Map<String, Object>> execute() throws DatabaseException {
			// Two parameters on procedure p give "{call p(?, ?)}", and none gives "{call p()}".
			String call = "{call " + _name + "(" + String.join(", ", Collections.nCopies(_parameters.size(), "?")) + ")}";
			try (Connection connection = connect(config(_dataSource)); CallableStatement statement = connection.prepareCall(call)) {
				for (int i = 0; i < _parameters.size(); i++) {
					ISQLStoredProcedureParameter parameter = _parameters.get(i);
					if (parameter.getType() == Types.NULL) {
						statement.setObject(i + 1, parameter.getValue());
					} else {
						statement.setObject(i + 1, parameter.getValue(), parameter.getType());
					}
				}
				// false means the first result is an update count or nothing, so an empty list
				// comes back. When there is a result set, only the first one is read.
				if (!statement.execute()) {
					return new ArrayList<Map<String, Object>>();
				}
				try (ResultSet rs = statement.getResultSet()) {
					return rows(rs);
				}
			} catch (SQLException e) {
				throw new DatabaseException(e);
			}
		}
	}
}
