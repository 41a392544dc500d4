/*
 * Reloads one query, chosen by file name, query ID, version and DBMS, from the XML files under the
 * configured Query/xml directory. It walks the directory like the file-wide loader, but
 * addQueryNode drops every query element whose raw id, version and dbms attributes are not exactly
 * equal to the requested values. loadFiles first calls QueryRepository.clearForQuery with the same
 * four values, and reload restores a snapshot of the whole repository if loading throws.
 */
package kr.co.prilero.common.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import kr.co.prilero.core.FrameEnvironment;
import kr.co.prilero.core.log.Log;
import kr.co.prilero.core.sql.exception.DatabaseException;
import kr.co.prilero.core.util.FileUtils;

import org.apache.velocity.app.Velocity;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class QueryItemLoader {

	/**
	 * The requested values are compared against the attributes as written in the XML, before Query
	 * upper-cases them.
	 */
	public static void loadFiles(String fileName, String queryID, String version, String dbms) throws IOException, SAXException, ParserConfigurationException, DatabaseException {
		// velocity initialization
		Velocity.init();
		
		// state
		// clear for sync
		QueryRepository.clearForQuery(fileName, queryID, version, dbms);

		// load xml
		loadXmlFiles(fileName, queryID, version, dbms);

		// finishing
		Log.info(QueryItemLoader.class, "Query.load: size({0}), fileName({1}), queryID({2}), version({3}), dbms({4})", QueryRepository.size(), fileName, queryID, version, dbms);
	}
	
	private static void loadXmlFiles(String fileName, String queryID, String version, String dbms) throws IOException, SAXException, ParserConfigurationException, DatabaseException {
		
		File fileDir = FileUtils.getFile(FrameEnvironment.getConfigPath() + "/Query/xml");

		// A missing directory only logs and returns, without adding anything.
		if (!fileDir.isDirectory()) {
			Log.info(QueryProvider.class, "");
			return;
		}
		
		addFileWithFilter(fileDir, fileName, queryID, version, dbms);
	}
	
	/**
	 * Exceptions are logged, and the repository goes back to the queries it held before the
	 * reload.
	 */
	public static void reload(String fileName, String queryID, String version, String dbms) {
		// Gathered into a new list before loadFiles runs its clear call, so it reflects the state
		// before the reload.
		List<IQuery> loaded = new ArrayList<IQuery>();
		for (Map<String, IQuery> map : QueryRepository.toAllQueryList()) {
			loaded.addAll(map.values());
		}
		try {
			loadFiles(fileName, queryID, version, dbms);

		} catch (Exception e) {
			Log.error(QueryProvider.class, "Query.reload.fail", e);
			// 다시 읽기 전의 쿼리로 되돌린다.
			QueryRepository.clearAll();
			for (IQuery query : loaded) {
				QueryRepository.add((Query) query);
			}
		}
	}

	/**
	 * Only files named exactly checkFileName are parsed; the return value counts the parsed files.
	 */
	private static int addFileWithFilter(File file, String checkFileName, String queryID, String version, String dbms) throws SAXException, IOException, ParserConfigurationException {
		int ret = 0;
		
		if(file.isDirectory()) {
			for(File subFile : file.listFiles()) {
				ret += addFileWithFilter(subFile, checkFileName, queryID, version, dbms);
			}
			return ret;
		}
		
		if(!file.getName().equals(checkFileName)) {
			return 0;
		}
		
		ret += addXmlToParameter(file, queryID, version, dbms);
		
		return ret;
	}

	/**
	 * Returns 0 for null or non-regular files and 1 after a successful parse; parse or
	 * parser-setup errors are logged with the path and rethrown.
	 */
	private static int addXmlToParameter(File file, String queryID, String version, String dbms) throws SAXException, IOException, ParserConfigurationException {
		if(file == null || !file.isFile()) {
			return 0;
		}
		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 외부 엔티티는 해석하지 않는다.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			DocumentBuilder db = dbf.newDocumentBuilder();
			
			Document doc = db.parse(file);
			
			Node firstNode = doc.getDocumentElement();

			addChildNodes(file, firstNode.getChildNodes(), queryID, version, dbms);
		} catch (Exception e) {
			Log.warn(QueryProvider.class, "Query.load.xml.fail : {0}", file.getAbsoluteFile());
			throw e;
		}
		
		return 1;
	}
	
	/**
	 * Descends into any element not named "query". A query element goes to addQueryNode without
	 * its children being searched. Non-element nodes are skipped.
	 */
	private static void addChildNodes(File file, NodeList childNodes, String queryID, String version, String dbms) {
		Node queryNode = null;
		
		for (int i = 0; i < childNodes.getLength(); i++) {
			queryNode = childNodes.item(i);
			
			// 노드의 이름이 query가 아니고 자식이 있으면 자식에 대해 확인한다.
			if(queryNode.getNodeType() == Node.ELEMENT_NODE) {
				if (!queryNode.getNodeName().equals("query")) {
					if(queryNode.hasChildNodes()) {
						addChildNodes(file, queryNode.getChildNodes(), queryID, version, dbms);
					}
				} else {
					addQueryNode(file, queryNode, queryID, version, dbms);
				}
			}
		}
	}

	/**
	 * The structural checks run first: the element needs children, id and version attributes, and
	 * a statement child. After that, the match is exact and case-sensitive, so id "selUser" does
	 * not match a requested "SELUSER".
	 */
	private static void addQueryNode(File file, Node queryNode, String queryID, String version, String dbms) {
		if (!queryNode.hasChildNodes()) {
			return;
		}

		NamedNodeMap queryAttr = queryNode.getAttributes();

		Node namedAttrItem = queryAttr.getNamedItem("id");
		Node verAttrItem = queryAttr.getNamedItem("version");
		Node dbmsAttrItem = queryAttr.getNamedItem("dbms");
		Node typeAttrItem = queryAttr.getNamedItem("type");
		Node descAttrItem = queryAttr.getNamedItem("description");
		
		if (namedAttrItem == null || verAttrItem == null) {
			return;
		}

		Node statementNode = getStatementNode(queryNode);

		if (statementNode == null) {
			return;
		}

		// Starts as an empty string rather than null, so the equals check below still works when
		// the dbms attribute is absent.
		String queryDbms = "";
		
		if (dbmsAttrItem != null) {
			queryDbms = dbmsAttrItem.getNodeValue();
		}
		
		String queryType = null;
		
		if (typeAttrItem != null) {
			queryType = typeAttrItem.getNodeValue();
		}
		
		String queryDesc = null;
		
		if (descAttrItem != null) {
			queryDesc = descAttrItem.getNodeValue();
		}
		
		if (!namedAttrItem.getNodeValue().equals(queryID)) {
			return;
		}
		
		if (!verAttrItem.getNodeValue().equals(version)) {
			return;
		}
		
		// A null dbms argument is treated as empty, so it matches query elements whose dbms
		// attribute is absent or empty.
		if (dbms == null) {
			dbms = "";
		}
		
		if (!queryDbms.equals(dbms)) {
			return;
		}
				
		addStatement(file
				, namedAttrItem.getNodeValue()
				, verAttrItem.getNodeValue()
				, statementNode.getTextContent()
				, queryDbms
				, queryType
				, queryDesc);
	}

	/**
	 * Returns the first child named "statement" in any letter case; DOM text children, named
	 * "#text", never match.
	 */
	private static Node getStatementNode(Node queryNode) {
		if (queryNode == null) {
			return null;
		}

		if (!queryNode.hasChildNodes()) {
			return null;
		}

		Node node = null;
		NodeList childNodes = queryNode.getChildNodes();

		for (int i = 0; i < childNodes.getLength(); i++) {
			node = childNodes.item(i);

			if (node.getNodeName().toLowerCase().equals("statement")) {
				return node;
			}
		}

		return null;
	}
	
	/**
	 * Drops blank statements and logs and drops any query whose key from QueryRepository.getKey is
	 * null. Otherwise it strips leading and trailing whitespace, so "\n  SELECT 1\n" becomes
	 * "SELECT 1", and stores the result as a Query tied to the file.
	 */
	private static void addStatement(File file, String queryID, String version, String statement, String dbms, String type, String desc) {
		if (statement == null || statement.trim().length() == 0) {
			return;
		}

		// 성공적으로 키를 가져온다면 쿼리에 넣는다.
		String key = QueryRepository.getKey(queryID, version);
		
		if (key == null) {
			Log.info(QueryProvider.class, "Query.load.item.key.isNull : {0}, {1}, {2}", queryID, version, statement);
			return;
		}
		
		// 쿼리 내용에서 다음 처리를 해준다.
		// "^\\s+" : 문장의 제일 앞에
		statement = statement.replaceAll("^\\s+", "");
		// "\\s+$" : 문장의 제일 끝에
		statement = statement.replaceAll("\\s+$", "");

		// 추가할 쿼리 객체 만들기
		Query query = new Query(file, queryID, version, statement, dbms, type, desc);

		// add
		QueryRepository.add(query);
	}
}
