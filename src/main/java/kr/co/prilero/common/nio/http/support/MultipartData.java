/*
 * Parses a multipart servlet request with commons-fileupload and keeps the result in two maps,
 * plain form fields by field name and file parts wrapped as MultipartFileItem. create is the entry
 * point. The package-private constructor replaces null maps with empty ones, so lookups never hit
 * a null map. The typed getters return -1 or "" for absent keys.
 */
package kr.co.prilero.common.nio.http.support;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import kr.co.prilero.core.FrameEnvironment;
import kr.co.prilero.core.dto.IData;
import kr.co.prilero.core.exception.SystemException;
import kr.co.prilero.core.log.Log;
import kr.co.prilero.core.nio.support.NIOProperty;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class MultipartData implements IMultipartData {
	/** Multipart parameter */
	private Map<String, Object> _params = null;
	
	/** Multipart file */
	private Map<String, IMultipartFileItem> _files = null;
	
	
	MultipartData(Map<String, Object> pmap, Map<String, IMultipartFileItem> fmap) {
		_params = pmap;
		_files = fmap;
		
		if (_params == null) {
			_params = new HashMap<String, Object>();
		}
		
		if (_files == null) {
			_files = new HashMap<String, IMultipartFileItem>();
		}
	}
	
	@Override
	public Object getParameter(String key) {
		return _params.get(key);
	}

	@Override
	public IMultipartFileItem getFile(String key) {
		return _files.get(key);
	}
	
	@Override
	public double getParameterToDouble(String key) {
		if (!containsParameter(key)) {
			return -1.0d;
		}
		// A parameter that is present but not numeric makes the parse throw NumberFormatException,
		// and a stored -1 looks the same as absence, so check containsParameter to tell them
		// apart.
		return Double.parseDouble(getParameter(key).toString());
	}
	
	@Override
	public int getParameterToInteger(String key) {
		if (!containsParameter(key)) {
			return -1;
		}
		return Integer.parseInt(getParameter(key).toString());
	}
	
	@Override
	public String getParameterToString(String key) {
		if (!containsParameter(key)) {
			return "";
		}
		return getParameter(key).toString();
	}
	
	@Override
	public IMultipartFileItem getFileItem(String key) {
		if (!containsFile(key)) {
			return null;
		}
		// The map is typed to IMultipartFileItem, so this check fails only for a null value stored
		// under the key.
		if (!(getFile(key) instanceof IMultipartFileItem)) {
			return null;
		}
		return getFile(key);
	}

	@Override
	public Object setParameter(String key, Object value) {
		// An existing key is never overwritten: the call returns null and keeps the old value. For
		// a new key, put also returns null because there was no previous value, so both cases
		// return null.
		if (_params.containsKey(key)) {
			return null;
		}
		return _params.put(key, value);
	}
	
	@Override
	public boolean containsParameter(String key) {
		return _params.containsKey(key);
	}
	
	@Override
	public boolean containsFile(String key) {
		return _files.containsKey(key);
	}
	
	void clearParameter() {
		_params.clear();
	}
	
	void clearFiles() {
		_files.clear();
	}
	
	@Override
	public List<IMultipartFileItem> toFiles() {
		return new ArrayList<IMultipartFileItem>(_files.values());
	}

	@Override
	public List<Object> toParameters() {
		return new ArrayList<Object>(_params.values());
	}
	
	public static boolean isMultipartContent(HttpServletRequest req) {
		return ServletFileUpload.isMultipartContent(req);
	}
	
	public static IMultipartData create(HttpServletRequest req) throws SystemException {
		return create(req, null);
	}
	
	public static IMultipartData create(HttpServletRequest req, IData types) throws SystemException {
		if (req == null) {
			throw new SystemException("Multipart.data.fail: No request");
		}
		// Both limits are in megabytes and fall back to defaults when the property value is zero
		// or negative.
		int msize = NIOProperty.getInteger("jetty.server.upload.maxSize");
		if (msize <= 0) {
			msize = 300; // default 300M
		}
		
		int tsize = NIOProperty.getInteger("jetty.server.upload.thresholdSize");
		if (tsize <= 0) {
			tsize = 1; // default 1M
		}
		
		// parameter
        Map<String, Object> pmap = new HashMap<String, Object>();
        
        // file item
		Map<String, IMultipartFileItem> fmap = new HashMap<String, IMultipartFileItem>();
		
		// factory
        DiskFileItemFactory factory = new DiskFileItemFactory();
        // Parts larger than the threshold are written to the "multipart" temp directory instead of
        // being kept in memory; the default of 1 becomes 1 * 1024 * 1024 = 1048576 bytes.
        factory.setSizeThreshold(tsize * 1024 * 1024);
        factory.setRepository(new File(FrameEnvironment.getTempPath("multipart")));
        
        // parser
        ServletFileUpload upload = new ServletFileUpload(factory);
		// This limit covers the whole request. The default of 300 gives 314572800 bytes, and a
		// larger request makes parseRequest throw, which is rethrown as SystemException.
		upload.setSizeMax(msize * 1024 * 1024);

        // file items
        List<FileItem> items = null;
        try {
            Log.info(MultipartData.class, "Upload.parser.start: {0}", req.getRequestURL());
        	items = upload.parseRequest(req);
            Log.info(MultipartData.class, "Upload.parser.end: {0}", req.getRequestURL());
		} catch (FileUploadException e) {
			 throw new SystemException(e);
		}
        
		// data template for dataset
		IData body = null;
		// When a types template is given, its "body" entry receives a copy of every form field.
		if (types != null) {
			body = types.get("body");
		}

		// 파싱 된 아이템들을 해시맵에 담는다
		if (items != null) {
            Iterator<FileItem> iter = items.iterator();
            while (iter.hasNext()) {
                FileItem item = iter.next();
                if (item.isFormField()) {
                	// If a field name repeats, only the last part is kept because put replaces the
                	// earlier entry; file parts below behave the same way.
                	pmap.put(item.getFieldName(), item.getString());
                	
            		// dataset setting
                	if (body != null) {
                		body.set(item.getFieldName(), item.getString());
                	}
                }
                else
                {
                	fmap.put(item.getFieldName(), new MultipartFileItem(item));
                }
            }
        }

		return new MultipartData(pmap, fmap);
	}
}
