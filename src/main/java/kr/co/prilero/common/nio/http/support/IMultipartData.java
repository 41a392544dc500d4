package kr.co.prilero.common.nio.http.support;

import java.util.List;

/**
 * Multipart Data 를 담는 그릇
 *
 */
public interface IMultipartData {

	/**
	 * Key 에 매핑 되어 있는 파라메터 예) getParameter("P1") => P1 파라메터
	 * @param key
	 * @return
	 */
	public Object getParameter(String key);

	/**
	 * Key 에 매핑되어 있는 파일 아이템
	 * @param key
	 * @return
	 */
	public IMultipartFileItem getFile(String key);

	/**
	 * Key 에 매핑 되어 있는 파라메터를 double 로 반환 (없으면 -1)
	 * @param key
	 * @return
	 */
	public double getParameterToDouble(String key);

	/**
	 * Key 에 매핑 되어 있는 파라메터를 int 로 반환 (없으면 -1)
	 * @param key
	 * @return
	 */
	public int getParameterToInteger(String key);

	/**
	 * Key 에 매핑 되어 있는 파라메터를 문자열로 반환 (없으면 빈 문자열)
	 * @param key
	 * @return
	 */
	public String getParameterToString(String key);

	/**
	 * Key 에 매핑되어 있는 파일 아이템
	 * @param key
	 * @return
	 */
	public IMultipartFileItem getFileItem(String key);
	
	/**
	 * Key 값에 해당하는 파라메터를 넣는다.
	 * @param key
	 * @param value
	 * @return
	 */
	public Object setParameter(String key, Object value);
	
	public boolean containsParameter(String key);
	
	public boolean containsFile(String key);

	public List<IMultipartFileItem> toFiles();
	
	public List<Object> toParameters();
}
