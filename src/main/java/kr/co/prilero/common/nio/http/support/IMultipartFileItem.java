/*
 * Contract for one uploaded file part: its names, content type, size, streams and raw bytes, plus
 * delete to release it. MultipartFileItem implements it over a commons-fileupload FileItem, and
 * its setters change only the wrapper's own fields.
 */
package kr.co.prilero.common.nio.http.support;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Multipart 파일 아이템
 *
 */
public interface IMultipartFileItem {

	public abstract String getName();
	
	public abstract String getContentType ();
	
	public byte[] getByte();
	
	public abstract boolean isFormField();
	
	public abstract boolean isInMemory();

	public abstract String getFieldName();
	
	public abstract void setName(String value);

	public abstract InputStream getInputStream();
	
	public abstract void setInputStream(InputStream inputStream);

	public abstract OutputStream getOutputStream();
	
	public abstract void setOutputStream(OutputStream outputStream);
	
	public abstract long getSize();
	
	public abstract void setSize(long size);
	
	public abstract void delete();
}
