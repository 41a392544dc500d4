package kr.co.prilero.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import kr.co.prilero.core.exception.SystemRuntimeException;
import kr.co.prilero.core.log.Log;
import kr.co.prilero.core.sql.support.BasicDataSource;
import kr.co.prilero.core.util.StringUtils;

public class QueryRepository {
    
    /**
     * SQL Command 조합형태의 구분자
     */
    final static String            DEF_TOKEN         = "-";
    
    /**
     * 공통 DBMS 식별자
     */
    final static String            DEF_DEFAULTDBMSTOKEN    = "*";
    
    /**
     * Temp:DBMS.name
     */
    final static String            _dbms                   = BasicDataSource.getDefaultDataSourceName();
    
    /**
     * SQL 데이터 저장용 내부 변수
     */
    private static Map<String, Map<String, IQuery>> _map = null;
    static {
        clearAll();
    }
    
    // ######################################################################################################################
    // >> 데이터 복원 처리
    // ######################################################################################################################
    
    /**
     * SQL 데이터 저장소 초기화, 초기 생성
     */
    static void clearAll() {
        // DBMS 공통 데이터 내부 보관 공간 생성(공통 데이터 보관 계층)
        _map = new HashMap<String, Map<String, IQuery>>();
        _map.put(DEF_DEFAULTDBMSTOKEN, new HashMap<String, IQuery>());
        Log.info(QueryProvider.class, "Query.data.clearAll");
    }
    
    /**
     * 지정된 DBMS ID를 모두 삭제
     * @param dbms
     */
    static void clearForDBMS(String dbms) {
        if (StringUtils.isNullOrEmpty(dbms)) return;
        dbms = dbms.toUpperCase();
        if (!_map.containsKey(dbms)) return;
        _map.remove(dbms);
        // 공통 데이터 보관 계층은 비운 채로 유지한다.
        if (dbms.equals(DEF_DEFAULTDBMSTOKEN)) _map.put(DEF_DEFAULTDBMSTOKEN, new HashMap<String, IQuery>());
        Log.info(QueryProvider.class, "Query.data.clear = dbms:{0}", dbms);
    }
    
    /**
     * 지정된 Group 명을 모든 DBMS를 대상으로 완전 삭제
     * @param group
     */
    static void clearForGroup(String group) {
        
        String key = null;
        IQuery qi = null;

        // 모든 DBMS 데이터를 검색(즉 모든 DBMS ID를 돌려면서 처리)
        Map<String, IQuery> item = null;
        // 지정된 DBMS 의 등록된 SQL 정보를 LOOP
        List<IQuery> subItem = null;
        
        for (Entry<String, Map<String, IQuery>> i : _map.entrySet()) {
            item = i.getValue();
            if (item == null) continue;
            subItem = new ArrayList<IQuery>(item.values());
            for (int idx = subItem.size() - 1; idx >= 0; idx--) {
                qi = subItem.get(idx);
                if (qi.getGroup().equalsIgnoreCase(group)) {
                    key = getKey(qi.getID(), qi.getVersion());
                    i.getValue().remove(key);
                    Log.debug(QueryProvider.class, "Query.data.remove = {0}", qi);
                }
            }
        }
    }
    
    /**
     * 지정된 Group, SQL ID, Version 정보 및 DBMS에 등록된 중복 로딩된 SQL을 삭제
     * @param group
     * @param queryID
     * @param version
     * @param dbms
     */
    static void clearForQuery(String group, String queryID, String version, String dbms) {
        String key = null;
        IQuery qi = null;

        // 지정된 DBMS 의 등록된 SQL 정보를 LOOP
        List<IQuery> subItem = null;
        
        if (StringUtils.isNullOrEmpty(dbms))
        	dbms = DEF_DEFAULTDBMSTOKEN;
        else
        	dbms = dbms.toUpperCase();
        
        if (!_map.containsKey(dbms))
        	return;
        
        Map<String, IQuery> item = _map.get(dbms);
        
        subItem = new ArrayList<IQuery>(item.values());
        
        for (int idx = subItem.size() - 1; idx >= 0; idx--) {
            qi = subItem.get(idx);
            if (qi.getGroup().equalsIgnoreCase(group) && qi.getID().equalsIgnoreCase(queryID) && qi.getVersion().equalsIgnoreCase(version)) {
            	key = getKey(qi.getID(), qi.getVersion());
                item.remove(key);
                Log.debug(QueryProvider.class, "Query.data.remove = {0}", qi);
            }
        }
    }
    
    /**
     * 전체 데이터 셋을 구한다.
     * @return
     */
    public static Set<Entry<String, Map<String, IQuery>>> getAllEntrySet() {
        return _map.entrySet();
    }
    
    /**
     * 공통 데이터 셋을 구한다.
     * @return
     */
    public static Set<Entry<String, IQuery>> getCommonEntrySet() {
        return getEntrySet(DEF_DEFAULTDBMSTOKEN);
    }
    
    /**
     * 현재 DBMS 설정에 등록된 데이터와 공통 데이터를 포함한 데이터
     * @return
     */
    public static Set<Entry<String, IQuery>> getEntrySet() {
        String dbms = BasicDataSource.getDefaultDataSourceName();
        // 공통 데이터 셋
        Set<Entry<String, IQuery>> commonSet = getEntrySet(DEF_DEFAULTDBMSTOKEN);
        // 현재 데이터 셋
        Set<Entry<String, IQuery>> dbmsSet = getEntrySet(dbms);
        // 결과 처리용 데이터
        IQuery query = null;
        
        // 현재 셋을 우선하여 공통 셋과 병합
        Set<String> chk = new HashSet<String>();
        Set<Entry<String, IQuery>> ret = new HashSet<Entry<String, IQuery>>();
        if (dbmsSet != null) {
            for (Entry<String, IQuery> entry : dbmsSet) {
                query = entry.getValue();
                chk.add(getKey(query.getID(), query.getVersion()));
                ret.add(entry);
            }
        }
        if (commonSet != null) {
            for (Entry<String, IQuery> entry : commonSet) {
                query = entry.getValue();
                if (chk.contains(getKey(query.getID(), query.getVersion()))) {
                    continue;
                }
                ret.add(entry);
            }
        }
        return ret;
    }
    
    /**
     * 지정된 DBMS ID의 데이터 셋을 구한다.
     * @param dbms
     * @return
     */
    public static Set<Entry<String, IQuery>> getEntrySet(String dbms) {
        if (StringUtils.isNullOrEmpty(dbms)) return null;
        dbms = dbms.toUpperCase();
        if (!_map.containsKey(dbms)) return null;
        return _map.get(dbms).entrySet();
    }
    
    /**
     * 전체 데이터 Iterator
     * @return
     */
    public static Iterator<Entry<String, Map<String, IQuery>>> getAllIterator() {
        return _map.entrySet().iterator();
    }
    
    /**
     * 현재 DBMS 설정의 데이터를 Iterator
     * @return
     */
    public static Iterator<Entry<String, IQuery>> getIterator() {
        return getIterator(BasicDataSource.getDefaultDataSourceName());
    }
    
    /**
     * 지정된 DBMS 의 데이터를 Iterator
     * @param dbms
     * @return
     */
    public static Iterator<Entry<String, IQuery>> getIterator(String dbms) {
        if (StringUtils.isNullOrEmpty(dbms)) return null;
        dbms = dbms.toUpperCase();
        if (!_map.containsKey(dbms)) return null;
        return _map.get(dbms).entrySet().iterator();
    }

    /**
     * 전체 리스트를 구한다.
     */
    public static Collection<Map<String, IQuery>> toAllQueryList() {
        return _map.values();
    }

    /**
     * 현재 DBMS에 등록되어 있는 값들을 구한다.
     */
    public static Collection<IQuery> toQueryList() {
        return toQueryList(BasicDataSource.getDefaultDataSourceName());
    }

    public static Collection<IQuery> toQueryList(String dbms) {
        if (StringUtils.isNullOrEmpty(dbms)) return null;
        dbms = dbms.toUpperCase();
        if (!_map.containsKey(dbms)) return null;
        return _map.get(dbms).values();
    }
    
    /**
     * 현재 로딩된 전체 SQL Command를 구한다.
     * @return
     */
    public static int size() {
        int count = 0;
        for (Entry<String, Map<String, IQuery>> i : _map.entrySet()) {
            count += i.getValue().size();
        }
        return count;
    }
    
    // ######################################################################################################################
    // >> XML 데이터 로더
    // ######################################################################################################################
    
    /**
     * 키 값의 유효 여부
     * @param key
     * @return
     */
    private static boolean checkKey(String key) {
        if (StringUtils.isNullOrEmpty(key)) {
            Log.info(QueryProvider.class, "Query.add.key.isNull : {0}", key);
            return false;
        }
        
        return true;
    }
    
    /**
     * 지정된 SQL 데이터를 등록 시킨다.
     * @param item
     */
    static void add(Query item) {
        if (item == null) {
            throw new SystemRuntimeException("Query.add.fail: Undefined QueryItem");
        }
        
        // Map Key 항목 구성
        String key = getKey(item.getID(), item.getVersion());
        
        if (!checkKey(key)) return;
        
        if (StringUtils.isNullOrEmpty(item.getDBMSName())) {
            item.setDBMSName(DEF_DEFAULTDBMSTOKEN);
        }
        
        Map<String, IQuery> map = null;
        
        if (!_map.containsKey(item.getDBMSName())) {
            _map.put(item.getDBMSName(), map = new HashMap<String, IQuery>());
        } else {
            map = _map.get(item.getDBMSName());
        }
        
        if (map.containsKey(key)) {
            Log.info(QueryProvider.class, "Query.item.add.duplicate : {0}", key);
            return;
        }
        
        map.put(key, item);
        
        Log.debug(QueryProvider.class, "Query.data.add = {0}", item);
    }
    
    /**
     * 지정된 SQL 데이터 정보를 Overwrite한다.
     * @param item
     */
    static void set(Query item) {
        if (item == null) {
            throw new SystemRuntimeException("Query.add.fail: Undefined QueryItem");
        }
        
        // Map Key 항목 구성
        String key = getKey(item.getID(), item.getVersion());
        
        if (!checkKey(key)) return;
        
        if (StringUtils.isNullOrEmpty(item.getDBMSName())) {
            item.setDBMSName(DEF_DEFAULTDBMSTOKEN);
        }
        
        Map<String, IQuery> map = null;
        
        if (!_map.containsKey(item.getDBMSName())) {
            _map.put(item.getDBMSName(), map = new HashMap<String, IQuery>());
        } else {
            map = _map.get(item.getDBMSName());
        }
        
        map.put(key, item);
        
        Log.info(QueryProvider.class, "Query.data.set = {0}", item);
    }
    
    /**
     * 지정된 SQL 데이터의 존재 여부
     * @param item
     * @return
     */
    public static boolean contains(IQuery item) {
        if (item == null) {
            throw new SystemRuntimeException("Query.add.fail: Undefined QueryItem");
        }
        return contains(item.getID(), item.getVersion(), item.getDBMSName());
    }
    
    /**
     * 등록되어 있는 지정된 SQL 정보의 존재 여부
     * @param id
     * @param version
     * @return
     */
    public static boolean contains(String id, String version) {
        return contains(id, version, DEF_DEFAULTDBMSTOKEN);
    }
    
    /**
     * 등록되어 있는 지정된 SQL 정보와 DBMS 의 정보 존재 여부
     * @param id
     * @param version
     * @param dbms
     * @return
     */
    public static boolean contains(String id, String version, String dbms) {
        
        String key = getKey(id, version);
        
        if (StringUtils.isNullOrEmpty(dbms)) {
            dbms = _dbms;
        } else {
            dbms = dbms.toUpperCase();
        }
        
        if (_map.containsKey(dbms) && _map.get(dbms).containsKey(key)) {
            return true;
        }
        
        return _map.get(DEF_DEFAULTDBMSTOKEN).containsKey(key);
    }
    
    /**
     * 지정된 SQL 정보 구한다.
     * @param id
     * @param version
     * @return
     */
    public static IQuery get(String id, String version) {
        return get(id, version, null);
    }

    /**
     * 지정된 SQL 정보를 구한다.
     * @param id
     * @param version
     * @param dbms
     * @return
     */
    public static IQuery get(String id, String version, String dbms) {
        
        String key = getKey(id, version);
        
        if (StringUtils.isNullOrEmpty(dbms)) {
            dbms = _dbms;
        } else {
            dbms = dbms.toUpperCase();
        }
        
        if (_map.containsKey(dbms) && _map.get(dbms).containsKey(key)) {
            return _map.get(dbms).get(key);
        }
        
        return _map.get(DEF_DEFAULTDBMSTOKEN).get(key);
    }
    
    /**
     * 지정된 ID, 버전의 데이터 삭제
     * @param id
     * @param version
     * @param dbms
     * @return
     */
    static IQuery remove(String id, String version, String dbms) {
        
        String key = getKey(id, version);
        
        if (StringUtils.isNullOrEmpty(dbms)) {
            dbms = _dbms;
        } else {
            dbms = dbms.toUpperCase();
        }
        
        // 결과 처리용 데이터
        IQuery item = null;
        Map<String, IQuery> map = null;

        if (_map.containsKey(dbms) && _map.get(dbms).containsKey(key)) {
            map  = _map.get(dbms);
            item = map.get(key);
            map.remove(key);
        } else {
            map  = _map.get(DEF_DEFAULTDBMSTOKEN);
            item = map.get(key);
            map.remove(key);
        }
        
        Log.info(QueryProvider.class, "Query.data.remove = {0}", item);

        return item;
    }
    
    static String getKey(String id, String version) {
        if (id == null || version == null) return null;
        if (id.trim().length() == 0 || version.trim().length() == 0) {
            return null;
        }
        return String.format("%s%s%s", id.toUpperCase(), DEF_TOKEN, version.toUpperCase());
    }
    
}
