/*
 * Turns stored query entries into runnable SQL text and passes that text to SQLService. getQuery
 * looks up an entry by ID, version and DBMS in QueryRepository, then builds a Velocity context.
 * The context holds the caller's parameters (names uppercased and filtered, string values
 * filtered), the current transaction data under _TXNINFO, a __LENGTH__ count and every registered
 * function, and the stored text is rendered against it. The select, selectForResultSet and upsert
 * overloads that take a query ID render through getQuery and hand the SQL plus the same parameter
 * map to SQLService. Static state shared by all calls is the function map, the default data source
 * name and the filter patterns that initConfig loads lazily.
 */
package kr.co.prilero.common.util;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import kr.co.prilero.core.config.ISettings;
import kr.co.prilero.core.control.ComponentAdapter;
import kr.co.prilero.core.control.IComponentBean;
import kr.co.prilero.core.control.IComponentContext;
import kr.co.prilero.core.dto.IData;
import kr.co.prilero.core.exception.InvalidDataException;
import kr.co.prilero.core.exception.SystemRuntimeException;
import kr.co.prilero.core.log.Log;
import kr.co.prilero.core.nio.IMessage;
import kr.co.prilero.core.sql.IResultDataSet;
import kr.co.prilero.core.sql.SQLService;
import kr.co.prilero.core.sql.exception.DatabaseException;
import kr.co.prilero.core.sql.exception.InvalidSqlException;
import kr.co.prilero.core.sql.support.BasicDataSource;
import kr.co.prilero.core.util.StringUtils;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.xml.sax.SAXException;

/**
 * @name : QueryProvider.java
 * @description : 별도의 개별 클래스로 쿼리정보를 구하는 것이 아니라<br/>
 * SQL전용 XML파일에서 쿼리정보를 가져오는 기능을 위해 제공하는 클래스이다.<br/>
 * Velocity Template 엔진을 사용해서 파라메터 전달시 이를 처리할 수 있으며<br/>
 * DBMS별로 등록된 쿼리를 적용시켜 주는 기능을 제공한다. 더불어 트랜잭션 정보를<br/>
 * 파라메터로 넣어 준다.<br/>
 *
 */
public class QueryProvider implements IComponentBean<Object> {
    
    /**
     * Temp:DBMS.name
     */
    private static String  _dbms             = null;
    
    /**
     * 트랜잭션 정보를 전달하는 파라메터 키
     */
    private static final String _txnInfoField        = "_TXNINFO";
    
    /**
     * Velocity Template 엔진에 전달할 함수 정보
     */
    private static Map<String, IQueryFunction> _funcs   = null;
    
    
    /**
     * SQL 삽입 취약성 관련 설정
     */
    private static boolean _applyConfig               = false;
    /**
     * Regex patterns whose matches are stripped from parameter names and string values; null or
     * empty disables that filter.
     */
    private static String  _sqlInjectValidNameRegex  = null;
    private static String  _sqlInjectValidValueRegex = null;
    
    static {
        // Shared function registry; every entry is copied into each Velocity context under its own
        // key.
        _funcs = new HashMap<String, IQueryFunction>();
        
        /**
         * DBMS ID 결정
         */
        _dbms = SQLService.getDefaultDataSourceName();
    }
    
    /**
     * The key becomes the Velocity context name, so a function added as "fn" is reached as $fn in
     * query text; a second add with the same key throws instead of replacing the first.
     */
    public static void addFunction(String key, IQueryFunction function) {
        if (_funcs.containsKey(key)) {
            throw new SystemRuntimeException("Duplication function name. {0}", key);
        }
        _funcs.put(key, function);
    }
    
    /**
     * Removing a key that was never added is a no-op.
     */
    public static void removeFunction(String key) {
        if (!_funcs.containsKey(key)) {
            return;
        }
        _funcs.remove(key);
    }
    
    /**
     * SQL Inject 방지 필터 설정
     */
    public static void initConfig() {
        // Returns at once only after a config was read; when the config is missing or loading
        // throws, the flag stays false and the next call tries again.
        if (_applyConfig == true) return;
        try {
            // Reads the settings named "config" of the default data source.
            ISettings settings = BasicDataSource.getConfig(_dbms, "config");
            
            if (settings == null) {
                Log.warn(QueryProvider.class, "Query.provider.conf.init.fail: Undefined config file. {0}", _dbms);
            } else {
                // Either property may come back empty, which leaves that filter switched off in
                // getValidName or getValidValue.
                _sqlInjectValidNameRegex  = settings.getString("sql.query.except.name");
                _sqlInjectValidValueRegex = settings.getString("sql.query.except.value");
                _applyConfig = true;
            }
        } catch (Exception e) {
            // Failures are only logged, so callers carry on with whatever patterns are already
            // set.
            Log.error(QueryProvider.class, "Query.provider.fail", e);
        }
    }
    
    /**
     * Null becomes an empty string; otherwise each match of the name pattern is removed with
     * replaceAll, e.g. a pattern "[^A-Z0-9_]" turns "MY-NAME" into "MYNAME".
     */
    public static String getValidName(String v) {
        if (v == null) return "";
        
        // Loads the patterns on first use, so no separate setup call is needed.
        initConfig();
        
        if (StringUtils.isNullOrEmpty(_sqlInjectValidNameRegex)) {
            return v;
        }
        
        return v.replaceAll(_sqlInjectValidNameRegex, "");
    }
    
    /**
     * Same as getValidName but with the value pattern; getQuery applies it only to String
     * parameter values.
     */
    public static String getValidValue(String v) {
        if (v == null) return "";
        
        initConfig();
        
        if (StringUtils.isNullOrEmpty(_sqlInjectValidValueRegex)) {
            return v;
        }
        
        return v.replaceAll(_sqlInjectValidValueRegex, "");
    }
    
    
    // ######################################################################################################################
    // >> Static 
    // ######################################################################################################################
    public static void init()
            throws IOException, SAXException, ParserConfigurationException, DatabaseException {
        /**
         * XML Config 설정을 읽어 들인다.
         */
        QueryLoader.loadFiles();
    }
    
    /**
     * Without parameters the template sees only transaction data, __LENGTH__ and the functions,
     * and SQLService gets no parameter map.
     */
    public static List<Map<String, Object>> select(String queryID, String version)
            throws DatabaseException {
        return SQLService.select(QueryProvider.getQuery(queryID, version));
    }

    public static List<Map<String, Object>> select(String queryID, String version, Map<String, Object> parameters)
            throws DatabaseException {
        return SQLService.select(QueryProvider.getQuery(queryID, version, parameters), parameters);
    }

    /**
     * The dbms argument picks both the stored variant of the query and the data source it runs on.
     */
    public static List<Map<String, Object>> select(String queryID, String version, String dbms)
            throws DatabaseException {
        return SQLService.select(QueryProvider.getQuery(queryID, version, dbms), dbms);
    }

    public static List<Map<String, Object>> select(String queryID, String version, Map<String, Object> parameters, String dbms)
            throws DatabaseException {
        return SQLService.select(QueryProvider.getQuery(queryID, version, parameters, dbms), parameters, dbms);
    }

    public static IResultDataSet selectForResultSet(String queryID, String version, String dbms)
            throws DatabaseException {
        return SQLService.selectForResultSet(QueryProvider.getQuery(queryID, version, dbms), dbms);
    }

    /**
     * Takes ready SQL text: no repository lookup and no Velocity rendering happen here.
     */
    public static IResultDataSet selectForResultSet(String query, String dbms)
            throws DatabaseException {
        return SQLService.selectForResultSet(query, dbms);
    }

    public static IResultDataSet selectForResultSet(String query, Map<String, Object> parameters, String dbms)
            throws DatabaseException {
        return SQLService.selectForResultSet(query, parameters, dbms);
    }

    public static IResultDataSet selectForResultSet(String queryID, String version, Map<String, Object> parameters)
            throws DatabaseException {
        return SQLService.selectForResultSet(getQuery(queryID, version, parameters), parameters);
    }

    public static IResultDataSet selectForResultSet(String queryID, String version, Map<String, Object> parameters, String dbms)
            throws DatabaseException {
        return SQLService.selectForResultSet(getQuery(queryID, version, parameters, dbms), parameters, dbms);
    }

    /**
     * getQuery renders against an internal empty map, but SQLService receives null parameters; the
     * int comes straight from SQLService.upsert.
     */
    public static int upsert(String queryID, String version)
            throws DatabaseException {
        return SQLService.upsert(QueryProvider.getQuery(queryID, version), null);
    }

    public static int upsert(String queryID, String version, Map<String, Object> parameters)
            throws DatabaseException {
        return SQLService.upsert(QueryProvider.getQuery(queryID, version, parameters), parameters);
    }

    public static int upsert(String queryID, String version, Map<String, Object> parameters, String dbms)
            throws DatabaseException {
        return SQLService.upsert(QueryProvider.getQuery(queryID, version, parameters, dbms), parameters, dbms);
    }

    /**
     * Returns the stored entry unrendered; null when neither the default DBMS map nor the common
     * "*" map holds the ID and version.
     */
    public static IQuery getQueryInfo(String queryID, String version)
            throws DatabaseException {
        return QueryRepository.get(queryID, version);
    }

    public static IQuery getQueryInfo(String queryID, String version, String dbms)
            throws DatabaseException {
        return QueryRepository.get(queryID, version, dbms);
    }

    /**
     * Delegates with null parameters and null dbms, so the default data source name picks the
     * variant.
     */
    public static String getQuery(String queryID, String version)
            throws DatabaseException {
        return QueryProvider.getQuery(queryID, version, null, null);
    }

    public static String getQuery(String queryID, String version, String dbms)
            throws DatabaseException {
        return QueryProvider.getQuery(queryID, version, null, dbms);
    }

    /**
     * 쿼리 문자열을 구한다.(파라메터 전달)<br/>
     * 각종 인터셉터 기능은 동작하지 않으며 단순 쿼리 문자열만 구한다.
     * @param queryID
     * @param version
     * @param parameters
     * @return
     * @throws DatabaseException
     */
    public static String getQuery(String queryID, String version, Map<String, Object> parameters)
            throws DatabaseException {
        return QueryProvider.getQuery(queryID, version, parameters, null);
    }

    /**
     * 쿼리 문자열을 구한다.<br/>
     * 각종 인터셉터 기능은 동작하지 않으며 단순 쿼리 문자열만 구한다.<br/>
     * Velocity에 적용될 Velocity Context 값을 구성할 때 기본적으로 키값은 모두 NAME이 대문자로 변환되어 들어간다.<br/>
     * 즉 명시적으로 쿼리에 사용할 속성이 myName이라 해도 실제 적용되는 Velocity Context에는 MYNAME이라는 키로 전달된다.
     * @param queryID
     * @param version
     * @param parameters
     * @param dbms
     * @return
     * @throws DatabaseException
     */
    public static String getQuery(String queryID, String version, Map<String, Object> parameters, String dbms)
            throws DatabaseException {
        
        // A null or empty dbms falls back to the default data source name; the DBMS-specific map
        // is tried first, then the common "*" map, under the key "ID-VERSION" in upper case.
        IQuery item = QueryRepository.get(queryID, version, dbms);
        
        // Also reached when ID or version is null or blank, because the repository key is then
        // null.
        if (item == null) {
            throw new InvalidSqlException("Query.provider.get.fail: Invalid xml query ({0}, {1}, {2})", queryID, version, dbms);
        }
        
        // A caller's own map is not replaced, so the _TXNINFO entry added next lands in the
        // caller's map and travels on to SQLService.
        if (parameters == null) {
            parameters = new HashMap<String, Object>();
        }
        
        VelocityContext ctx = new VelocityContext();
        
        /**
         * Inject the special data
         */
        setTransParameter(parameters, null);
        
        String name  = null;
        Object value = null;
        
        /**
         * 전달된 모든 파라메터 값을 loop
         */
        for (Entry<String, Object> entry : parameters.entrySet()) {
            name = entry.getKey();
            value = entry.getValue();
            
            // Skipped entries are not put in the context but are still counted in __LENGTH__.
            if (name == null || value == null) {
                Log.warn(QueryProvider.class, "Query.provider.get.warn: no name or value"); 
                continue;
            }
            
            /* 파라메터 이름은 대문자로 변환하여 처리 */
            name = getValidName(entry.getKey().toUpperCase());

            // Only strings are filtered; numbers, dates and collections reach the template
            // unchanged.
            if (value instanceof String) {
                value = getValidValue(value.toString());
            }
            // _TXNINFO keeps its name here unless the name pattern strips its characters.
            ctx.put(name, value);
        }
        
        /**
         * 전달된 파라메터 길이
         */
        ctx.put("__LENGTH__", parameters.size());
        
        /**
         * 전달된 모든 함수 값을 loop
         */
        for (Entry<String, IQueryFunction> entry : _funcs.entrySet()) {
            // Functions are put after the parameters, so a function key equal to an uppercased
            // parameter name replaces that parameter in the context.
            ctx.put(entry.getKey(), entry.getValue());
        }
        
        StringWriter sw = new StringWriter();
        
        // The stored text is trimmed and one space appended, so "SELECT 1\n" renders from "SELECT
        // 1 ".
        StringReader sr = new StringReader(item.getQuery().trim() + " ");
        
        // A false result from evaluate is turned into an unchecked SystemRuntimeException, not a
        // DatabaseException.
        if (!Velocity.evaluate(ctx, sw, "", sr)) {
            throw new SystemRuntimeException(
                    new InvalidDataException("Query.provider.get.fail: Invalid xml query ({0}, {1}, {2})", queryID, version, dbms));
        }
        
        // Only the text is returned; values are not bound here, and the caller passes the same map
        // to SQLService.
        return sw.toString();
    }
    
    /**
     * With a null message, the message comes from the current component context; the chain message
     * → data → "transaction" stops silently at any null. Transaction keys are uppercased and DBMS
     * is added from the default data source name, so "userId" is read in templates as
     * $_TXNINFO.USERID. Any exception is logged as a warning and rendering continues without
     * _TXNINFO.
     */
    private static void setTransParameter(Map<String, Object> parameters, IMessage message) {
        try {
            IMessage msg = message;
            if (msg == null) {
                @SuppressWarnings("unchecked")
                IComponentContext<IMessage> context = (IComponentContext<IMessage>)ComponentAdapter.getCurrentContext();
                if (context != null) {
                    msg = context.get();
                }
            }
            if (msg == null) return;
            IData data = msg.get();
            if (data == null) return;
            IData trans = data.get("transaction");
            if (trans == null) return;
            Map<String, Object> txnInfo = new HashMap<String, Object>();
            
            Map<String, Object> transMap = trans.toMap();
            if (_dbms != null) transMap.put("DBMS", _dbms.toUpperCase());
            
            for (Entry<String, Object> val : transMap.entrySet()) {
                txnInfo.put(val.getKey().toUpperCase(), val.getValue());
            }
            
            parameters.put(_txnInfoField, txnInfo);
        } catch (Exception e) {
            Log.warn(QueryProvider.class, "Query.provider.transaction.set.fail: ", e.getMessage());
        }
    }
    
    /**
     * One row per entry of the merged set, in which a DBMS-specific entry hides the common entry
     * with the same key; TEXT is "ID : VERSION", and row order follows a HashSet, so it is not
     * fixed.
     */
    public static List<Map<String, Object>> getQueryList() {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        Set<Entry<String, IQuery>> entrySet = QueryRepository.getEntrySet();
        Map<String, Object> ritem = null;
        IQuery qi = null;
        for (Entry<String, IQuery> item : entrySet) {
            qi = item.getValue();
            ritem = new HashMap<String, Object>();
            ritem.put("ID", qi.getID());
            ritem.put("VERSION", qi.getVersion());
            ritem.put("DESCRIPTION", qi.getDescription());
            ritem.put("TEXT", qi.getID() + " : " + qi.getVersion());
            result.add(ritem);
        }
        return result;
    }
    
    /**
     * TEXT falls back to the ID when the description is blank; rows equal in content, such as two
     * versions of one ID with the same description, collapse to the first via LinkedHashSet.
     */
    public static List<Map<String, Object>> getQueryIdList() {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        Set<Entry<String, IQuery>> entrySet = QueryRepository.getEntrySet();
        Map<String, Object> ritem = null;
        IQuery qi = null;
        for (Entry<String, IQuery> item : entrySet) {
            qi = item.getValue();
            ritem = new HashMap<String, Object>();
            if (StringUtils.isNullOrEmpty(qi.getDescription())) {
                ritem.put("TEXT", qi.getID());
            } else {
                ritem.put("TEXT", qi.getDescription());
            }
            ritem.put("VALUE", qi.getID());
            ritem.put("DESCRIPTION", qi.getDescription());
            result.add(ritem);
        }
        
        LinkedHashSet<Map<String, Object>> hs = new LinkedHashSet<Map<String, Object>>(result);
        result = new ArrayList<Map<String, Object>>(hs);
        
        return result;
    }
    
    /**
     * One row per ID and version pair, with the version as both TEXT and VALUE and the owning ID
     * under QUERYID.
     */
    public static List<Map<String, Object>> getQueryVersionList() {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        Set<Entry<String, IQuery>> entrySet = QueryRepository.getEntrySet();
        Map<String, Object> ritem = null;
        IQuery qi = null;
        for (Entry<String, IQuery> item : entrySet) {
            qi = item.getValue();
            ritem = new HashMap<String, Object>();
            ritem.put("TEXT", qi.getVersion());
            ritem.put("VALUE", qi.getVersion());
            ritem.put("QUERYID", qi.getID());
            result.add(ritem);
        }
        
        LinkedHashSet<Map<String, Object>> hs = new LinkedHashSet<Map<String, Object>>(result);
        result = new ArrayList<Map<String, Object>>(hs);
        
        return result;
    }
    
    // ######################################################################################################################
    // >> Object method 
    // ######################################################################################################################
    @Override
    public void reload() {
        // Reloads every query file through QueryLoader.
        QueryLoader.reload();
    }
    
    @Override
    public void reload(String fileName) {
        QueryFileLoader.reload(fileName);
    }
    
    @Override
    public void reload(String fileName, String queryID, String version) {
        // Passes a null dbms to QueryItemLoader.
        QueryItemLoader.reload(fileName, queryID, version, null);
    }
    
    @Override
    public void reload(String fileName, String queryID, String version, String dbms) {
        QueryItemLoader.reload(fileName, queryID, version, dbms);
    }

    @Override
    public void clear(String group) {
        // Removes entries of the group, compared case-insensitively, from every DBMS map, common
        // one included.
        QueryRepository.clearForGroup(group);
    }
    
    @Override
    public void clear(String group, String queryID, String version, String dbms) {
        // A blank dbms targets the common "*" map here, not the default data source map that get
        // would use.
        QueryRepository.clearForQuery(group, queryID, version, dbms); 
    }
    
    
    @Override
    public Object doWork(Object value) throws Throwable {
        // Does no work and always returns null.
        return null;
    }
}
