/*
 * Adapts a commons-fileupload FileItem to IMultipartFileItem. Name, field name, size and both
 * streams are captured at construction and can be replaced through the setters, while the content
 * type, bytes and the form-field and in-memory flags are read from the wrapped item on each call.
 */
package kr.co.prilero.common.nio.http.support;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kr.co.prilero.core.exception.SystemException;
import kr.co.prilero.core.log.Log;

import org.apache.commons.fileupload.FileItem;

/**
 * Multipart 에서 파일 데이터 부분 클래스로 IMultipartFileItem 의 구현 클래스
 * 
 *
 */
public class MultipartFileItem implements IMultipartFileItem {
	/** file name */
	private String _name = null;
	
	/** field name */
	private String _fieldName = null;
	
	/** input stream */
	private InputStream _is = null;
	
	/** output stream */
	private OutputStream _os = null;
	
	/** file size */
	private long _size = 0L;
	
	/** file item */
	private FileItem _fi = null;
	
	MultipartFileItem(FileItem fileItem) throws SystemException {
		if (fileItem == null) {
			throw new SystemException("Multipart.file.fail : No file");
		}

		try {
			_fi = fileItem;
			_name = fileItem.getName();
			_fieldName = fileItem.getFieldName();
			// The streams are opened here once per item, so getInputStream returns the same stream
			// on every call until setInputStream replaces it. A failure to open is rethrown as
			// SystemException.
			_is = fileItem.getInputStream();
			_os = fileItem.getOutputStream();
			_size = fileItem.getSize();
		} catch (Exception e) {
			throw new SystemException(e);
		}
	}
	
	@Override
	public String getContentType() {
		return _fi.getContentType();
	}
	
	@Override
	public byte[] getByte() {
		return _fi.get();
	}

	@Override
	public boolean isFormField() {
		return _fi.isFormField();
	}

	@Override
	public boolean isInMemory() {
		return _fi.isInMemory();
	}
	
	@Override
	public String getName() {
		return _name;
	}
	
	@Override
	public String getFieldName() {
		return _fieldName;
	}
	
	@Override
	public void setName(String name) {
		_name = name;
	}
	
	@Override
	public InputStream getInputStream() {
		return _is;
	}
	
	@Override
	public void setInputStream(InputStream is) {
		_is = is;
	}
	
	@Override
	public OutputStream getOutputStream() {
		return _os;
	}
	
	@Override
	public void setOutputStream(OutputStream os) {
		_os = os;
	}
	
	@Override
	public long getSize() {
		return _size;
	}
	
	@Override
	public void setSize(long size) {
		_size = size;
	}
	
	/**
	 * Closes the held input stream first, logging rather than throwing if that fails, then lets
	 * the FileItem delete its temporary storage; do not read the item afterwards.
	 */
	@Override
	public void delete() {
		try {
			if (_is != null) {
				_is.close();
			}
		} catch (IOException e) {
			Log.warn(this, "Multipart.file.close.fail : {0}", _name);
		}
		_fi.delete();
	}
}
