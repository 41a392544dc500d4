/*
 * Holds one SQL statement read from a query XML file, together with its group, ID, version, DBMS,
 * type and description. The setters normalize the keys as they are stored: group, ID, version,
 * type and DBMS are upper-cased, and null or empty input becomes an empty string, or "*" for the
 * group. The statement text and description are kept exactly as given. The loaders build these
 * objects and hand them to QueryRepository.
 */
package kr.co.prilero.common.util;

import java.io.File;

import kr.co.prilero.core.util.StringUtils;

class Query implements IQuery {
    private String _group = "";
    private String _id    = "";
    private String _version    = "";
    private String _query = "";
    private String _dbms  = "";
    private String _type  = "";
    private String _desc  = "";
 
    /**
     * Absolute path of the source file; stays empty unless the file constructor is used.
     */
    private String _path  = "";

    
    /**
     * Without a file, the group defaults to "*".
     */
    public Query(String id, String version, String query, String dbms, String type, String desc) {
        setGroup("*");
        setID(id);
        setVersion(version);
        setDBMSName(dbms);
        setQuery(query);
        setType(type);
        setDescription(desc);
    }
    
    public Query(String group, String id, String version, String query, String dbms, String type, String desc) {
        setGroup(group);
        setID(id);
        setVersion(version);
        setDBMSName(dbms);
        setQuery(query);
        setType(type);
        setDescription(desc);
    }
    
    /**
     * The group is the file name upper-cased, so "user.xml" becomes "USER.XML".
     */
    public Query(File file, String id, String version, String query, String dbms, String type, String desc) {
        // 그룹은 파일명으로 한다
        setGroup(file.getName());
        setID(id);
        setVersion(version);
        setDBMSName(dbms);
        setQuery(query);
        setType(type);
        setDescription(desc);

        setFile(file);
    }

    /**
     * Leaves out the statement text and the file path.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
            
        sb.append("Group -> "); sb.append(this._group);
        sb.append(", ID -> "); sb.append(this._id);
        sb.append(", Version -> "); sb.append(this._version);
        sb.append(", DBMS -> "); sb.append(this._dbms);
        sb.append(", Type -> "); sb.append(this._type);
        sb.append(", Desc -> "); sb.append(this._desc);
        return sb.toString();
    }
    
    @Override
    public String getGroup() {
        return this._group;
    }
    
    /**
     * A null or empty group becomes "*" rather than an empty string, unlike the other keys.
     */
    void setGroup(String value) {
        if (StringUtils.isNullOrEmpty(value)) {
            value = "*";
        } else {
            value = value.toUpperCase();
        }
        
        this._group = value;
    }
    
    @Override
    public String getID() {
        return this._id;
    }

    /**
     * For example, "selUser" is stored as "SELUSER", and null is stored as an empty string.
     */
    void setID(String value) {
        if (StringUtils.isNullOrEmpty(value)) {
            value = "";
        } else {
            value = value.toUpperCase();
        }
        
        this._id = value;
    }

    @Override
    public String getVersion() {
        return this._version;
    }

    void setVersion(String value) {
        if (StringUtils.isNullOrEmpty(value)) {
            value = "";
        } else {
            value = value.toUpperCase();
        }
        
        this._version = value;
    }
    
    @Override
    public String getDescription() {
        return this._desc;
    }

    /**
     * Stored unchanged, so a null description stays null.
     */
    void setDescription(String value) {
        this._desc = value;
    }

    @Override
    public String getType() {
        return this._type;
    }

    void setType(String value) {
        if (StringUtils.isNullOrEmpty(value)) {
            value = "";
        } else {
            value = value.toUpperCase();
        }
        
        this._type = value;
    }

    @Override
    public String getQuery() {
        return this._query;
    }

    /**
     * Stored unchanged; the loaders pass text that has already been stripped of leading and
     * trailing whitespace.
     */
    void setQuery(String value) {
        this._query = value;
    }

    @Override
    public String getDBMSName() {
        return this._dbms;
    }

    void setDBMSName(String value) {
        if (StringUtils.isNullOrEmpty(value)) {
            value = "";
        } else {
            value = value.toUpperCase();
        }
        
        this._dbms = value;
    }

	/**
	 * Builds a new File from the stored path on each call.
	 */
	@Override
	public File getFile() {
		return new File(this._path);
	}

	void setFile(File file) {
		this._path = file.getAbsolutePath();
	}
}
