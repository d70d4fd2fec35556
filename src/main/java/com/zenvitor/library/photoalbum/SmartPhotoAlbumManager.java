/*
 * Scans the file system for image folders and images with a shared image file filter.
 * getAllChildFile walks non-hidden subfolders depth-first down to a level limit, and
 * getSelfAndAllChildFile puts the start folder in front. getImgFilterFiles and
 * getAllPhotoDirectoryInfo keep only folders that directly hold at least one matching file; the
 * latter records each folder's name, path, image count and first image as a thumbnail.
 * getCurChildImgs turns one folder's images into ImageAble items. The folder scans catch and print
 * errors and return what they collected so far.
 */
package com.zenvitor.library.photoalbum;

import android.util.Log;

import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.Validator;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class SmartPhotoAlbumManager {
	private static final String TAG = "SmartPhotoAlbumManager";

	private static final FileFilter fileFilter = new FileManager.ForceImageFileFilter();

	/**
	 * 返回根目录下所有非隐藏的下级文件夹（递归至AllLevel层）
	 */
	public static ArrayList<File> getAllChildFile(File mFile, int curLevel,
			int AllLevel) {
		ArrayList<File> listFile = new ArrayList<File>();
		if (GenConstant.DEBUG) {
			Log.e(TAG, "getAllChildFile, level: " + curLevel);
		}
		// Depth is counted from curLevel: a call with curLevel 0 and AllLevel 1 lists folders one
		// and two levels below mFile, and each folder is followed directly by its own subfolders.
		if (curLevel <= AllLevel) {
			try {
				if (mFile.isDirectory()) {
					File[] files = mFile.listFiles();
					if (files != null)
						for (File file : files) {
							String filename = file.getName();
							// A name starting with a dot marks a hidden entry; a hidden folder and
							// everything under it are skipped.
							if (!filename.substring(0, 1).equals(".")) {// 不查询隐藏文件;
								if (file.isDirectory()) {

									listFile.add(file);
									listFile.addAll(getAllChildFile(file,
											curLevel + 1, AllLevel));
								}
							}
						}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return listFile;
	}

	public static ArrayList<File> getSelfAndAllChildFile(File mFile,
			int curLevel, int AllLevel) {
		ArrayList<File> listFile = new ArrayList<File>();
		listFile = getAllChildFile(mFile, curLevel, AllLevel);
		// The start folder sits at index 0 even if it holds no images; the later filters decide
		// whether it stays.
		listFile.add(0, mFile);
		return listFile;
	}

	public static ArrayList<File> getImgFilterFiles(ArrayList<File> listFile) {
		ArrayList<File> filterListFile = new ArrayList<File>();
		try {
			if (listFile != null)
				for (File f : listFile) {
					// Only images directly inside f count; images in deeper subfolders do not keep
					// f in the list.
					File[] imgs = f.listFiles(fileFilter);
					if (imgs != null && imgs.length > 0) {
						filterListFile.add(f);
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filterListFile;
	}

	public static ArrayList<SmartPhotoDirectoryInfo> getAllPhotoDirectoryInfo(
			ArrayList<File> listFile) {
		SmartPhotoDirectoryInfo info;
		ArrayList<SmartPhotoDirectoryInfo> listInfo = new ArrayList<SmartPhotoDirectoryInfo>();
		try {
			if (listFile != null)
				for (File file : listFile) {
					File[] imgs = file.listFiles(fileFilter);
					if (imgs != null && imgs.length > 0) {
						info = new SmartPhotoDirectoryInfo();
						info.setFileName(file.getName());
						info.setFilePath(file.getPath());
						info.setPhotoSize(imgs.length);
						// The first file in listFiles order becomes the cover thumbnail; that
						// order is not guaranteed to be sorted.
						info.setLocalImagePath(imgs[0].getPath(),
								Constant.ScaleType.ThumNail,
								true);
						listInfo.add(info);
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listInfo;
	}

	public static ArrayList<ImageAble> getCurChildImgs(String mfilePath) {
		ArrayList<ImageAble> subAbles = new ArrayList<ImageAble>();
		// A path that fails the check gives an empty list without touching the file system.
		if (Validator.isEffective(mfilePath)) {
			File mFile = new File(mfilePath);
			subAbles = getCurChildImgs(mFile);
		}
		return subAbles;
	}

	public static ArrayList<ImageAble> getCurChildImgs(File mFile) {
		ArrayList<ImageAble> subAbles = new ArrayList<ImageAble>();
		if (mFile != null) {

			File[] imgs = mFile.listFiles(fileFilter);
			// listFiles returns null when the path is not a readable directory
			if (imgs != null) {
				// Each image becomes its own ImageAble at thumbnail scale, in listFiles order.
				for (File f : imgs) {
					ImageAble aAble = new ImageAble();// 新建一个对象
					aAble.setLocalImagePath(f.getPath(),
							Constant.ScaleType.ThumNail, true);
					subAbles.add(aAble);// 添加到当前目录的图片集合
				}
			}
		}
		return subAbles;
	}

}
