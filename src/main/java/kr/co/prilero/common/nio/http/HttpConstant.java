/*
 * Defines the single-letter query parameter keys and the content-mode values that the HTTP
 * dispatchers read from each request.
 */
package kr.co.prilero.common.nio.http;

public class HttpConstant {
	/**
	 * These are values for the "c" key: HTTPDispatchMessage reads the message from "d" on "0",
	 * loads multipart data on "2", and reads the request body for any other value.
	 */
	final static public String URL_PARAMETER_VAL_CONTENT_BODY = "1";
	final static public String URL_PARAMETER_VAL_CONTENT_HEAD = "0";
	final static public String URL_PARAMETER_VAL_CONTENT_MULTIPARTDATA = "2";
	final static public String URL_PARAMETER_KEY_TXNID = "r";
	final static public String URL_PARAMETER_KEY_CONTENT = "c";
	final static public String URL_PARAMETER_KEY_CONTENT_DATA = "d";
	final static public String URL_PARAMETER_KEY_ACTION = "m";
	final static public String URL_PARAMETER_KEY_ARGUMENTS = "a";
	final static public String URL_PARAMETER_KEY_USERID = "u";
	final static public String URL_PARAMETER_KEY_UIID = "s";
}
