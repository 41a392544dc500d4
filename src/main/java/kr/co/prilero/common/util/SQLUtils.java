/*
 * Runs a named SQL script file from the SQL folder under the configured path, through SQLService.
 */
package kr.co.prilero.common.util;

import java.io.File;

import kr.co.prilero.core.FrameEnvironment;
import kr.co.prilero.core.control.IComponent;
import kr.co.prilero.core.nio.exception.NoDataFoundException;
import kr.co.prilero.core.sql.SQLService;
import kr.co.prilero.core.sql.exception.DatabaseException;
import kr.co.prilero.core.util.StringUtils;

public final class SQLUtils implements IComponent<String> {
    /**
     * 설정 경로의 SQL 폴더에 있는 SQL File을 수행한다.
     * @param sqlName
     * @throws NoDataFoundException
     * @throws DatabaseException
     */
    public static void executeSqlFile(String sqlName)
            throws NoDataFoundException, DatabaseException {
        
        // Null or empty names are rejected before any path is built.
        if (StringUtils.isNullOrEmpty(sqlName)) {
            throw new NoDataFoundException("No found file name. {0}", sqlName);
        }
        
        // The name is given without extension, e.g. "init" resolves to the config path followed by
        // /SQL/init.sql.
        String sqlHome = FrameEnvironment.getConfigPath() + "/SQL/" + sqlName + ".sql";
        
        File path = new File(sqlHome);
        
        // A missing file raises NoDataFoundException with its absolute path before any SQL runs.
        if (!path.exists()) {
            throw new NoDataFoundException("No found file. {0}", path.getAbsolutePath());
        }
        
        SQLService.executeScriptFile(path);
    }
    
}
