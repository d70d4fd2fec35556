package com.zenvitor.library.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import com.zenvitor.library.manager.FileManager;

/**
 * Form fields of a multipart/form-data upload (FileManager.UploadFile), in the order added.
 */
public class GenParameters {

	private final List<String> mKeys = new ArrayList<String>();
	private final List<String> mValues = new ArrayList<String>();

	public void add(String key, String value) {
		if (key == null)
			return;
		mKeys.add(key);
		mValues.add(value == null ? "" : value);
	}

	public int size() {
		return mKeys.size();
	}

	/**
	 * The fields as multipart parts in UTF-8, each opened by the boundary line. The bytes end
	 * right after the last value (no line break), since the next part or the closing
	 * delimiter starts with one.
	 */
	public byte[] toByte() {
		StringBuilder sb = new StringBuilder();
		String boundary = "--" + FileManager.BOUNDARY;
		for (int i = 0; i < mKeys.size(); i++) {
			if (i > 0)
				sb.append("\r\n");
			sb.append(boundary).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"").append(mKeys.get(i)).append("\"\r\n\r\n");
			sb.append(mValues.get(i));
		}
		try {
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return sb.toString().getBytes();
		}
	}
}
