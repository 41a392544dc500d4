/*
 * Element kinds that HttpSession.getElement maps, by upper-cased name, to multipart data, the
 * response or the request.
 */
package kr.co.prilero.common.nio.http.support;

import kr.co.prilero.core.nio.IElementType;

public enum HttpReturnElementType implements IElementType {
	MultipartData,
	HttpResponse,
	HttpRequest
}
