/*
 * Read-only view of one loaded SQL statement and its identifying attributes.
 */
package kr.co.prilero.common.util;

import java.io.File;

public interface IQuery {
	
	String getGroup();
	
	String getID();
	
	String getVersion();
	
	String getDescription();
	
	String getType();
	
	String getQuery();
	
	String getDBMSName();
	
	File getFile();
}
