/*
 * Writes an XML file in three calls that must run in order. createXmlFileWidthOutRootNoteEnd opens
 * the file and writes the head, appendNoteString adds fragments, and appendXmlRootNoteEnd writes
 * the closing text and closes the stream.
 */
package com.zenvitor.library.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class XMLFileEditor {

	public static final String XML_VERSION = "<?xml version=\"1.0\" ?>";
	public static final String XML_LESSON_ROOT_HEAD = "<MAP isArray=\"false\" name=\"\">";
	public static final String XML_LESSON_ROOT_END = "</MAP>";

	/**
	 * isAppend=true canWrite=true
	 */
	public static OutputStream createXmlFileWidthOutRootNoteEnd(String pathname, String head) {
		// Returns null for rejected arguments or any failure, so callers must check the result
		// before appending.
		if (!Validator.isEffective(pathname) || !Validator.isEffective(head)) {
			return null;
		}
		File file = new File(pathname);
		OutputStream outputStream = null;
		try {
			file.createNewFile();
			try {
				// Opened in append mode, so an existing file keeps its content and the head is
				// added after it.
				outputStream = new FileOutputStream(file, true);
				// getBytes uses the platform default charset, as do the two append methods.
				outputStream.write(head.getBytes());
				return outputStream;
			} catch (Exception e) {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (Exception ex) {
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean appendNoteString(OutputStream os, String message) {
		if (os == null || !Validator.isEffective(message)) {
			return false;
		}
		try {
			os.write(message.getBytes());
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean appendXmlRootNoteEnd(OutputStream os, String rootNote) {
		if (os == null || !Validator.isEffective(rootNote)) {
			return false;
		}
		boolean ret;
		try {
			os.write(rootNote.getBytes());
			// After this call the stream is closed even when the write fails, so later
			// appendNoteString calls on it return false.
			os.close();
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
			ret = false;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception ex) {
				}
			}
		}
		return ret;
	}

}
