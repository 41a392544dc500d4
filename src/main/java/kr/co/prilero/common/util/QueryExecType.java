/*
 * Lists the ways a query request can be executed and maps a request string, ignoring case, to one
 * of them.
 */
package kr.co.prilero.common.util;

public enum QueryExecType {
    //IQuery
    Query, 
    
    //String
    QueryString, 
    
    //DataSet
    QueryForDataset, 
    
    //procedure
    Procedure,
    
    //procedure DataSet
    ProcedureForDataset,
    
    //query list
    QueryList, 
    
    //query ID list
    QueryIDList, 
    
    //query version list
    QueryVersionList, 
    
    //None
    None;

    /**
     * 문자열 값(대소문자 무시)에 해당하는 실행 유형을 반환한다. 해당 없으면 None.
     */
    public static QueryExecType of(String value) {
        // Null input and any unmatched text, including "None" itself, end up as None.
        if (value == null) {
            return QueryExecType.None;
        }

        // Upper-casing makes the match ignore case: "procedureForDataset" becomes
        // "PROCEDUREFORDATASET" and maps to ProcedureForDataset.
        value = value.toUpperCase();

        if (value.equals("QUERY")) {
            return QueryExecType.Query;

        } else if (value.equals("QUERYSTRING")) {
            return QueryExecType.QueryString;

        } else if (value.equals("QUERYFORDATASET")) {
            return QueryExecType.QueryForDataset;

        } else if (value.equals("PROCEDURE")) {
            return QueryExecType.Procedure;

        } else if (value.equals("PROCEDUREFORDATASET")) {
            return QueryExecType.ProcedureForDataset;
        
        } else if (value.equals("GETUXQUERYLIST")) {
            return QueryExecType.QueryList;

        } else if (value.equals("GETUXQUERYIDLIST")) {
            return QueryExecType.QueryIDList;

        } else if (value.equals("GETUXQUERYVERLIST")) {
            return QueryExecType.QueryVersionList;
        }

        return QueryExecType.None;
    }
}
