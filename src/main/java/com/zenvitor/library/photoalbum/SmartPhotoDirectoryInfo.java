package com.zenvitor.library.photoalbum;

import com.zenvitor.library.image.ImageAble;

/**
 * One folder that holds pictures: its name, path and picture count. As an ImageAble it carries
 * the folder's cover picture (its first image).
 */
public class SmartPhotoDirectoryInfo extends ImageAble {

	private String fileName;
	private String filePath;
	private int photoSize;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getPhotoSize() {
		return photoSize;
	}

	public void setPhotoSize(int photoSize) {
		this.photoSize = photoSize;
	}
}
