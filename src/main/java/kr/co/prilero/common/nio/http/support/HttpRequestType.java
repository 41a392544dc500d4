package kr.co.prilero.common.nio.http.support;

public enum HttpRequestType  {
	HTTP,

	/** Web Resources */
	Resource,
	
	/** Http API request */
	Api
}
