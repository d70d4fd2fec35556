/*
 * Static helpers that build the app's folder tree under the data folder and external storage, and
 * that copy, move, append, read, write and delete files. They also classify file names by
 * extension, hash files with MD5 and send a file as a multipart POST. Path constants are joined
 * from the two roots when the class loads. Most getters call mkdir on a parent folder and then on
 * the leaf, because File.mkdir creates one level only. Copy and move overloads all end in
 * copyFile(String, InputStream), and the bulk deletes go through deleteDirs and deleteFiles, which
 * stop once the current thread is interrupted. Most failures are caught and become false, an empty
 * string or zero instead of an exception.
 */
package com.zenvitor.library.manager;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenParameters;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.CharBuffer;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Locale;

/**
 * Static path and file helpers. "In" paths are under the app's data folder (/data/data/com.evdeto);
 * "Ex" paths are under external storage. Most path getters create their directory, and its parent,
 * before returning it.
 */
public class FileManager {

    /**
     * Log tag for the debug output in UploadFile.
     */
    static String TAG = FileManager.class.getSimpleName();

    /**
     * Folder name segment: the external root becomes <storage>/evdeto/, the cache root
     * <storage>/evdetoCache/, and the update prefix evdeto_update_.
     */
    public static final String Project = "evdeto";

    // The app's data folder, /data/data/com.evdeto/ on a device, read from Environment so that
    // hosts with another data root find it too.
    private static final String RootIn = Environment.getDataDirectory() + "/data/com.evdeto/";
    /**
     * Every folder constant ends in a slash so that children and file names can be added by plain
     * concatenation, e.g. RootFilesIn + "images/".
     */
    private static final String RootFilesIn = RootIn + "files/";
    private static final String imagesDirIn = RootFilesIn + "images/";
    private static final String tmpDirIn = RootFilesIn + "tmp/";
    private static final String tmpAudioDirIn = tmpDirIn + "audio/";
    private static final String tmpXmlDirIn = tmpDirIn + "xml/";
    private static final String tmpPdfDirIn = tmpDirIn + "pdf/";
    /**
     * Log folder, made by mkDirs and by getLogPath; files/ must already exist because mkdir makes
     * one level.
     */
    private static final String LogsPath = RootFilesIn + "Logs/";
    private static final String RootImageCacheIn = RootIn + "imagecache/";
    private static final String RootWebviewCacheIn = RootIn + "webcache/";
    /**
     * Public so other code can reach the database folder; deleteWebCache removes two WebView
     * database files from it by name.
     */
    public static final String RootDbIn = RootIn + "databases/";

    /**
     * Resolved once when the class loads, as the external storage root + "/evdeto/". The cache
     * root is the sibling "evdetoCache/", so clearing it leaves RootEx untouched.
     */
    private static final String RootEx = Environment.getExternalStorageDirectory()
            + "/" + Project + "/";

    /**
     * deleteOldImageFiles and deleteUserProfiles delete matching entries directly inside this
     * folder, not in its subfolders.
     */
    private static final String CacheRootEx = Environment.getExternalStorageDirectory()
            + "/" + Project + "Cache/";
    private static final String SaveImageDirEx = RootEx + "images/";
    private static final String DownloadDirEx = RootEx + "download/";
    private static final String InspectImagesDirEx = RootEx + "report/";
    /**
     * Lives under RootEx, not the cache root, so the cache cleanup helpers in this class do not
     * reach it.
     */
    private static final String RootClassDir = RootEx + "class/";  // 班级留存文件
    private static final String OtherCacheEx = CacheRootEx + "other/";
    private static final String AudioCacheEx = CacheRootEx + "audio/";
    private static final String UploadDirEx = CacheRootEx + "upload/";

    private static final String classAudioDir = RootClassDir + "audio/";  // 班级留存文件
    private static final String classXmlDir = RootClassDir + "xml/";  // 班级留存文件

    private static final String tmpDirEx = CacheRootEx + "tmp/";
    /**
     * getTempImgPath returns this path without creating any folder; tmp/ is made by mkDirs or
     * getExTmpDirPath.
     */
    private static final String TmpImgEx = tmpDirEx + "tmp.jpg";
    private static final String tmpAudioDirEx = tmpDirEx + "audio/";
    private static final String TmpAudioEx = tmpAudioDirEx + "tmp.aac";
    private static final String tmpXmlDirEx = tmpDirEx + "xml/";
    /**
     * getTempXmlPath returns this path without creating xml/, and mkDirs does not create xml/
     * either.
     */
    private static final String TmpXmlEx = tmpXmlDirEx + "tmp.xml";
    private static final String tmpPdfDirEx = tmpDirEx + "pdf/";

    // Ex:SD Card; In:data/.../file
    private static final String AppFilePrefix = Project + "_update_";

    /**
     * Boundary sent in the Content-Type header; in the body each part starts after "--" + BOUNDARY
     * and the body ends with "--" + BOUNDARY + "--".
     */
    public static final String BOUNDARY = "7cd4a6d158c";
    static final String MP_BOUNDARY = "--" + BOUNDARY;


    /**
     * Creates only the last path element and returns false when it already exists, when its parent
     * is missing, or when an exception is thrown and swallowed. Nested folders are built by
     * calling it parent first.
     */
    public static boolean mkdir(String folderPath)
    {
        boolean issuc = false;
        try
        {
            issuc = new File(folderPath).mkdir();
        } catch (Exception e)
        {
        }
        return issuc;
    }

    /**
     * Two separate try blocks, so an exception on the external side does not stop the internal
     * folders. Within each block the order matters: RootEx before DownloadDirEx, CacheRootEx
     * before OtherCacheEx and tmpDirEx, RootFilesIn before its children. RootClassDir sits under
     * RootEx yet is made in the second block, so it relies on the first block having made RootEx.
     */
    public static void mkDirs()
    {
        try
        {
            new File(RootEx).mkdir();
            new File(CacheRootEx).mkdir();
            new File(DownloadDirEx).mkdir();
            new File(OtherCacheEx).mkdir();
            new File(tmpDirEx).mkdir();

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            new File(RootFilesIn).mkdir();
            new File(imagesDirIn).mkdir();
            new File(LogsPath).mkdir();
            new File(tmpDirIn).mkdir();
            new File(RootClassDir).mkdir();
        } catch (Exception e1)
        {
            e1.printStackTrace();
        }

    }

    /**
     * A null path gives false instead of throwing from the File constructor; File.exists is true
     * for folders as well as files.
     */
    public static boolean isFileExist(String FilePath)
    {
        boolean isexist = false;
        if (null == FilePath)
            return isexist;

        File destFile = new File(FilePath);
        isexist = destFile.exists();
        return isexist;
    }

    /**
     * Only files/ itself is created, so this works only when the app data folder already exists.
     */
    public static String getInRootFiles()
    {
        mkdir(RootFilesIn);
        return RootFilesIn;
    }

    /**
     * The path is returned even when mkdir fails, for example when external storage is not
     * mounted; callers only see that failure in their own file operations.
     */
    public static String getExRoot()
    {
        mkdir(RootEx);
        return RootEx;
    }

    public static String getInRoot()
    {
        mkdir(RootIn);
        return RootIn;
    }

    /**
     * Same steps and result as getExCacheRootPath.
     */
    public static String getExCacheRoot()
    {
        mkdir(CacheRootEx);
        return CacheRootEx;
    }

    /**
     * RootEx is made first: on a fresh device mkdir(DownloadDirEx) alone would return false
     * because evdeto/ does not exist yet.
     */
    public static String getExDownLoadPath()
    {
        mkdir(RootEx);
        mkdir(DownloadDirEx);
        return DownloadDirEx;
    }

    public static String getExCacheRootPath()
    {
        mkdir(CacheRootEx);
        return CacheRootEx;
    }

    public static String getInRootImagesCachePath()
    {
        mkdir(RootEx);
        mkdir(RootImageCacheIn);
        return RootImageCacheIn;
    }

    /**
     * Saved images go under the external root, not the cache root, so the cache-root deletes in
     * this class leave them alone.
     */
    public static String getRootImagesPath()
    {
        mkdir(RootEx);
        mkdir(SaveImageDirEx);
        return SaveImageDirEx;
    }

    public static String getExUploadPath()
    {
        mkdir(CacheRootEx);
        mkdir(UploadDirEx);
        return UploadDirEx;
    }

    public static String getExAudioCachePath()
    {
        mkdir(CacheRootEx);
        mkdir(AudioCacheEx);
        return AudioCacheEx;
    }

    public static String getExInspectImagesPath()
    {
        mkdir(RootEx);
        mkdir(InspectImagesDirEx);
        return InspectImagesDirEx;
    }

    public static String getExOtherCachePath()
    {
        mkdir(CacheRootEx);
        mkdir(OtherCacheEx);
        return OtherCacheEx;
    }

    /**
     * Creates only images/, which works once files/ exists, e.g. after mkDirs or getInRootFiles.
     */
    public static String getInImagesPath()
    {
        mkdir(imagesDirIn);
        return imagesDirIn;
    }

    /**
     * Each tmp getter creates tmp/ first and then the typed subfolder, for the same one-level
     * reason as getExDownLoadPath.
     */
    public static String getInTmpAudioDirPath()
    {
        mkdir(tmpDirIn);
        mkdir(tmpAudioDirIn);
        return tmpAudioDirIn;
    }

    public static String getExTmpAudioDirPath()
    {
        mkdir(tmpDirEx);
        mkdir(tmpAudioDirEx);
        return tmpAudioDirEx;
    }

    public static String getInTmpPdfDirPath()
    {
        mkdir(tmpDirIn);
        mkdir(tmpPdfDirIn);
        return tmpPdfDirIn;
    }

    public static String getExTmpPdfDirPath()
    {
        mkdir(tmpDirEx);
        mkdir(tmpPdfDirEx);
        return tmpPdfDirEx;
    }

    public static String getInTmpXmlDirPath()
    {
        mkdir(tmpDirIn);
        mkdir(tmpXmlDirIn);
        return tmpXmlDirIn;
    }

    public static String getExTmpXmlDirPath()
    {
        mkdir(tmpDirEx);
        mkdir(tmpXmlDirEx);
        return tmpXmlDirEx;
    }

    /**
     * RootClassDir is created before its audio/ subfolder, but RootEx above it is not, so this
     * works only once the external root exists.
     */
    public static String getClassAudioDirPath()
    {
        mkdir(RootClassDir);
        mkdir(classAudioDir);
        return classAudioDir;
    }

    public static String getClassXmlDirPath()
    {
        mkdir(RootClassDir);
        mkdir(classXmlDir);
        return classXmlDir;
    }

    public static String getInTmpDirPath()
    {
        mkdir(tmpDirIn);
        return tmpDirIn;
    }

    public static String getExTmpDirPath()
    {
        mkdir(tmpDirEx);
        return tmpDirEx;
    }

    public static String getLogPath()
    {
        mkdir(LogsPath);
        return LogsPath;
    }

    /**
     * Uses the boolean's text as the name, so true gives <tmp>/true_tmp.html and false gives
     * <tmp>/false_tmp.html.
     */
    public static String getTempHtmlPath(boolean isOutComm)
    {
        return getTempHtmlPath(isOutComm + "");
    }

    /**
     * Creates the internal tmp/ folder as a side effect and then appends name + "_tmp.html";
     * "report" gives .../files/tmp/report_tmp.html.
     */
    public static String getTempHtmlPath(String name)
    {
        return getInTmpDirPath() + name + "_tmp.html";
    }

    public static String getTempImgPath()
    {
        return TmpImgEx;
    }

    public static String getTempAudioPath()
    {
        // mkDirs does not make the audio folder under tmp/
        getExTmpAudioDirPath();
        return TmpAudioEx;
    }

    public static String getTempXmlPath()
    {
        return TmpXmlEx;
    }


    public static String getUpdateFilePrefix()
    {
        mkdir(AppFilePrefix);
        return AppFilePrefix;
    }


    /**
     * Returns the text after the last slash, e.g. "dir/sub/b.jpg" gives "b.jpg". Because
     * String.split drops trailing empty strings, "dir/sub/" gives "sub". Returns "" when
     * Validator.isEffective rejects the url.
     */
    public static String getFileName(String url)
    {
        String val = "";
        if (!Validator.isEffective(url))
        {
            return val;
        }
        String[] tmp = url.split("/");
        if (null == tmp)
        {
            return val;
        }
        return tmp[tmp.length - 1];
    }


    /**
     * Walks the tree depth first and deletes each regular file. Directories reached by the
     * recursion are emptied of files but not removed themselves. A null or missing root does
     * nothing.
     */
    private static void deleteAllFiles(File root)
    {
        if (root == null)
            return;
        if (root.exists())
        {
            if (root.isFile())
            {
                root.delete();
            } else if (root.isDirectory())
            {
                File files[] = root.listFiles();
                for (int i = 0, len = files.length; i < len; i++)
                {
                    // isInterrupted leaves the flag set, so the recursive callers above this level
                    // also see it and stop.
                    if (Thread.currentThread().isInterrupted())
                    {
                        break;
                    } else
                    {
                        deleteAllFiles(files[i]);
                    }
                }
            }
        }

    }

    /**
     * Empties the tree through deleteAllFiles first, because File.delete removes a directory only
     * when it is empty.
     */
    public static void deleteDir(final String dirin)
    {
        File file = new File(dirin);
        deleteAllFiles(file);
        file.delete();
    }

    /**
     * Deletes the direct children with no filter; a child folder is removed only if it is already
     * empty, since File.delete does not recurse.
     */
    public static void deleteFilesInDir(String dirin)
    {
        File files[] = new File(dirin).listFiles();
        deleteFiles(files, null);
    }

    /**
     * Returns File.delete's result, false for a missing file or a non-empty folder; a thrown
     * exception, such as the one from a null path, is swallowed and also gives false.
     */
    public static boolean deleteFile(final String FilePath)
    {
        boolean isSuc = false;
        try
        {
            File file = new File(FilePath);
            isSuc = file.delete();
        } catch (Exception e)
        {
        }
        return isSuc;

    }

    /**
     * Deletes the files in the external cache root that are older than the given number of hours.
     */
    public static void deleteOldImageFiles(int OutOfHours)
    {
        // The FileTimeFilter is built here, so every file in this call is measured against the
        // same moment. Folders directly in the cache root also pass the age test, but File.delete
        // removes them only if they are empty.
        deleteDirs(new String[]{
                getExCacheRootPath(),}, new FileTimeFilter(OutOfHours));
    }

    /**
     * Deletes the files in the internal images directory that are older than the given number of hours.
     */
    public static void deleteInnerImageFiles(int OutOfHours)
    {
        deleteDirs(new String[]{getInImagesPath(),}, new FileTimeFilter(OutOfHours));
    }

    /**
     * Removes the WebView cache folder and then two database files by name; each step ignores
     * failure, so a missing file does not stop the others.
     */
    public static void deleteWebCache()
    {
        String root = RootDbIn;
        deleteDir(RootWebviewCacheIn);
        deleteFile(root + "webview.db");
        deleteFile(root + "webviewCookiesChromium.db");
    }

    public static void deleteUserProfiles()
    {
        // FileNameFilter matches "user" anywhere in the name, case-sensitively, so user_1.jpg and
        // avatar_user.png are both deleted from both folders.
        deleteDirs(new String[]{getInImagesPath(), getExCacheRootPath()}, new FileNameFilter("user"));
    }

    public static void deleteTmpDir()
    {
        // A null filter makes listFiles return every entry, so all direct children of both tmp
        // folders are deleted; subfolders such as tmp/audio/ go only if they are already empty.
        deleteDirs(new String[]{getInTmpDirPath(), getExTmpDirPath()}, null);
    }

    public static void deleteTmpAudios()
    {
        deleteDirs(new String[]{getInTmpAudioDirPath(), getExTmpAudioDirPath()}, null);
    }

    /**
     * Filtering happens in listFiles here, and deleteFiles gets the already filtered array. A
     * missing folder makes listFiles return null, which deleteFiles treats as nothing to delete.
     * The interrupt check before each folder returns early and leaves later folders untouched.
     */
    private static void deleteDirs(String[] Dirpaths, FileFilter filter)
    {
        if (null != Dirpaths)
        {
            for (int i = 0, len = Dirpaths.length; i < len; i++)
            {
                if (Thread.currentThread().isInterrupted())
                {
                    return;
                }
                deleteFiles(new File(Dirpaths[i]).listFiles(filter), filter);
            }
        }
    }

    /**
     * Deletes entries in array order without recursing and ignores each result; returns as soon as
     * the thread is interrupted, leaving the remaining entries.
     */
    private static void deleteFiles(File Files[], FileFilter filter)
    {
        if (null != Files)
        {
            for (int i = 0, len = Files.length; i < len; i++)
            {
                if (Thread.currentThread().isInterrupted())
                {
                    return;
                }
                Files[i].delete();
            }
        }
    }

    /**
     * File.length gives 0 for a missing file, so 0 means empty or absent; a folder's length is not
     * the size of its contents, which getAutoFileOrFilesSize sums instead.
     */
    public static long getFileSize(String FilePath)
    {
        long len = 0L;
        if (null == FilePath)
            return len;

        File destFile = new File(FilePath);
        len = destFile.length();
        return len;
    }

    /**
     * Sums regular file lengths recursively: a folder holding a 100-byte file and a subfolder with
     * a 50-byte file gives 150. An unreadable folder makes listFiles return null and the loop
     * throw; getAutoFileOrFilesSize catches that, logs it and returns 0 for the whole tree.
     */
    private static long getFileSizes(File f) throws Exception
    {
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++)
        {
            if (flist[i].isDirectory())
            {
                size = size + getFileSizes(flist[i]);
            } else
            {
                size = size + flist[i].length();
            }
        }
        return size;
    }

    /**
     * Replaces the whole content with str, encoded with the platform default charset. Returns
     * false if any step throws, including when the parent folder is missing.
     */
    public static boolean writeFileOverride(String file, String str)
    {
        boolean isSuc = true;
        try
        {
            // Creates the file if it does not exist yet.
            File f = new File(file);
            f.createNewFile();

            FileWriter fw = new FileWriter(file);
            fw.write(str);
            fw.flush();
            fw.close();

        } catch (Exception e)
        {
            isSuc = false;
            e.printStackTrace();
        }
        return isSuc;
    }

    /**
     * Returns the whole file as one string, or the literal "255" when opening or reading throws.
     */
    public static String readFile(String file)
    {
        String Code = "255";
        FileReader fr = null;
        try
        {
            fr = new FileReader(file);
            StringBuilder sb = new StringBuilder();
            int chars_read;
            CharBuffer cb = CharBuffer.allocate(1024); // 1k buffer
            while ((chars_read = fr.read(cb)) >= 0)
            {
                // flip sets the limit to the characters just read and the position to 0, so
                // toString yields only this round's text.
                cb.flip();
                sb.append(cb.toString());
            }
            fr.close();
            return sb.toString();

        } catch (Exception e)
        {
        } finally
        {
            if (fr != null)
            {
                try
                {
                    fr.close();
                } catch (Exception e)
                {
                }
            }
        }
        return Code;
    }

    // 文件操作 对文件执行chmod
    public static void changeMod(String Mod, String FilePath)
    {
        try
        {
            // The arguments go to chmod as an array, so FilePath is not split by a shell; waitFor
            // blocks until the process exits, and its exit status is not checked. Mod is passed
            // through as given, e.g. "644".
            Process p = Runtime.getRuntime().exec(new String[]{"chmod", Mod, FilePath});
            p.waitFor();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opening the FileOutputStream truncates an existing destination or creates a new one in an
     * existing directory. The chmod runs before the file is opened, so it only affects a
     * destination that already exists, and its failure is ignored. Returns true only after the
     * whole stream was copied; the source is closed either way.
     */
    public static boolean copyFile(String destfilePath, InputStream source)
    {

        boolean issuss = false;
        if (null != source)
        {
            try
            {
                Process p = Runtime.getRuntime().exec(new String[]{"chmod", "777", destfilePath});
                p.waitFor();
            } catch (Exception e1)
            {
            }

            FileOutputStream fos = null;
            try
            {
                fos = new FileOutputStream(destfilePath);
                byte[] buffer = new byte[8192];
                int count = 0;
                // Copies in 8 KB chunks until read reports no more bytes; true is returned only
                // after both streams have closed without an exception.
                while ((count = source.read(buffer)) > 0)
                {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                source.close();
                return true;
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                try
                {
                    if (fos != null)
                        fos.close();
                } catch (Exception e)
                {
                }
                try
                {
                    source.close();
                } catch (Exception e)
                {
                }
            }
        }
        return issuss;

    }

    /**
     * Joins with "/", so ("/a/x", "a.jpg") gives /a/x/a.jpg; File collapses the double slash that
     * a trailing slash in Destdir would produce. Only the last folder level is created.
     */
    public static boolean copyFile(String Destdir, String Destfilename, InputStream source)
    {
        if (null == source)
        {
            return false;
        }
        String filepath = Destdir + "/" + Destfilename;
        File dir = new File(Destdir);
        if (!dir.exists())
        {
            dir.mkdir();
        }
        return copyFile(filepath, source);
    }

    /**
     * Opens the source here; if it is missing, the trace is printed and false is returned before
     * the destination is touched. Otherwise the stream overload copies and closes it.
     */
    public static boolean copyFile(String destFilePath, String srcFilePath)
    {
        try
        {
            FileInputStream is = new FileInputStream(srcFilePath);
            return copyFile(destFilePath, is);
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same as the two-argument path version, but writes into Destdir/Destfilename and creates the
     * last folder level if needed.
     */
    public static boolean copyFile(String Destdir, String Destfilename, String SrcfilePath)
    {
        try
        {
            return copyFile(Destdir, Destfilename, new FileInputStream(SrcfilePath));
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies and then deletes instead of renaming, so it also works across storage volumes, at the
     * cost of a full copy. copyFile takes the destination first, hence the swapped arguments. The
     * source is deleted only after a successful copy; a failed source delete still reports true.
     */
    public static boolean moveFile(String srcFilePath, String destFilePath)
    {
        boolean issuss = false;
        try
        {
            if (isFileExist(destFilePath))
            {
                deleteFile(destFilePath);
            }
            if (FileManager.copyFile(destFilePath, srcFilePath))
            {
                FileManager.deleteFile(srcFilePath);
                issuss = true;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return issuss;
    }

    /**
     * destFilePath is the destination folder here and Destfilename is joined to it with "/". An
     * existing destination is not deleted first, but opening it for writing truncates it anyway.
     */
    public static boolean moveFile(String srcFilePath, String destFilePath, String Destfilename)
    {
        boolean issuss = false;
        try
        {
            if (FileManager.copyFile(destFilePath, Destfilename, srcFilePath))
            {
                FileManager.deleteFile(srcFilePath);
                issuss = true;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return issuss;
    }


    /**
     * Same steps and result as writeFileOverride.
     */
    public static boolean wOverride(String file, String str)
    {
        boolean isSuc = true;
        try
        {
            // Creates the file if it does not exist yet.
            File f = new File(file);
            f.createNewFile();

            FileWriter fw = new FileWriter(file);
            fw.write(str);
            fw.flush();
            fw.close();

        } catch (Exception e)
        {
            isSuc = false;
            e.printStackTrace();
        }
        return isSuc;
    }


    /**
     * Case-sensitive suffix check, so "a.APK" gives false; null gives false.
     */
    public static boolean isApk(String file)
    {
        return null == file ? false : file.endsWith(".apk");
    }

    /**
     * Case-sensitive suffix checks over a fixed list; unlike VideoFileFilter, the name is not
     * lowercased, so "clip.MP4" gives false. Null gives false.
     */
    public static boolean isVideo(String file)
    {
        boolean result = false;
        if (file != null)
        {
            if (file.endsWith(".mp4"))
                result = true;
            else if (file.endsWith(".avi"))
                result = true;
            else if (file.endsWith(".rm"))
                result = true;
            else if (file.endsWith(".rmvb"))
                result = true;
            else if (file.endsWith(".wmv"))
                result = true;
            else if (file.endsWith(".mkv"))
                result = true;
            else if (file.endsWith(".mpe"))
                result = true;
            else if (file.endsWith(".mpg"))
                result = true;
            else if (file.endsWith(".mpg4"))
                result = true;
            else if (file.endsWith(".mpga"))
                result = true;
            else if (file.endsWith(".mpeg"))
                result = true;
            else if (file.endsWith(".mov"))
                result = true;
            else if (file.endsWith(".3gp"))
                result = true;
            else if (file.endsWith(".m4v"))
                result = true;
            else if (file.endsWith(".m4u"))
                result = true;
            else if (file.endsWith(".flv"))
                result = true;
            else if (file.endsWith(".asf"))
                result = true;
        }
        return result;
    }

    /**
     * Same case-sensitive rule as isVideo. Its list differs from AudioFileFilter's: .amr passes
     * the filter but not here, and .ogg passes here but not the filter.
     */
    public static boolean isAudio(String file)
    {
        boolean result = false;
        if (file != null)
        {
            if (file.endsWith(".mp2"))
                result = true;
            else if (file.endsWith(".mp3"))
                result = true;
            else if (file.endsWith(".m4a"))
                result = true;
            else if (file.endsWith(".m4b"))
                result = true;
            else if (file.endsWith(".m4p"))
                result = true;
            else if (file.endsWith(".ape"))
                result = true;
            else if (file.endsWith(".ogg"))
                result = true;
            else if (file.endsWith(".wma"))
                result = true;
            else if (file.endsWith(".flac"))
                result = true;
            else if (file.endsWith(".m3u"))
                result = true;
            else if (file.endsWith(".aac"))
                result = true;
        }
        return result;

    }

    /**
     * Case-sensitive; .bmp is not included here, although ForceImageFileFilter accepts it.
     */
    public static boolean isImage(String file)
    {
        return file.endsWith(".jpg") || file.endsWith(".jpeg") || file.endsWith(".png") || file.endsWith(".gif");
    }

    /**
     * PDF and Office suffixes plus the literal ".unkown" suffix, all matched case-sensitively;
     * null gives false.
     */
    public static boolean isDocument(String file)
    {
        boolean result = false;
        if (file != null)
        {
            if (file.endsWith(".pdf"))
                result = true;

            else if (file.endsWith(".doc"))
                result = true;

            else if (file.endsWith(".docx"))
                result = true;

            else if (file.endsWith(".ppt"))
                result = true;

            else if (file.endsWith(".pptx"))
                result = true;

            else if (file.endsWith(".xls"))
                result = true;
            else if (file.endsWith(".xlsx"))
                result = true;

            // Other
            else if (file.endsWith(".unkown"))
                result = true;
        }
        return result;

    }

    /**
     * True for names ending in .txt, .csv or .xml, matched case-sensitively; null gives false.
     */
    public static boolean isTxt(String file)
    {
        boolean result = false;
        if (file != null)
        {
            if (file.endsWith(".txt"))
                result = true;

            else if (file.endsWith(".csv"))
                result = true;

            else if (file.endsWith(".xml"))
                result = true;

            else if (file.endsWith(".csv"))
                result = true;

            else if (file.endsWith(".csv"))
                result = true;

            else if (file.endsWith(".csv"))
                result = true;

        }
        return result;
    }

    public static boolean isZip(String file)
    {
        boolean result = false;
        if (file != null)
        {
            if (file.endsWith(".rar"))
                result = true;

            else if (file.endsWith(".zip"))
                result = true;

        }
        return result;
    }

    /**
     * Accepts folders too, so listFiles with this filter also returns subfolders to descend into.
     * Names are lowercased with Locale.ENGLISH, so "IMG.JPG" matches whatever the device locale
     * is.
     */
    public static class ImageFileFilter implements FileFilter
    {

        @Override
        public boolean accept(File file)
        {
            String filename = file.getName().toLowerCase(Locale.ENGLISH);
            if (file.isDirectory() || filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png"))
                return true;
            else
                return false;
        }

    }

    /**
     * Unlike ImageFileFilter, this rejects folders and also accepts .bmp.
     */
    public static class ForceImageFileFilter implements FileFilter
    {

        @Override
        public boolean accept(File file)
        {
            String filename = file.getName().toLowerCase(Locale.ENGLISH);
            if (filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png") || filename.endsWith(".bmp"))
                return true;
            else
                return false;
        }

    }

    /**
     * Case-sensitive substring match on the bare name; Key must not be null, because
     * String.contains throws on null.
     */
    public static class FileNameFilter implements FileFilter
    {

        String Key;

        public FileNameFilter(String Key)
        {
            this.Key = Key;
        }

        @Override
        public boolean accept(File file)
        {
            String filename = file.getName();
            return filename.contains(Key);
        }

    }

    /**
     * Accepts every entry, folders included; listFiles gives the same result when passed a null
     * filter.
     */
    public static class AllFileFilter implements FileFilter
    {

        @Override
        public boolean accept(File file)
        {
            return true;
        }

    }

    /**
     * Takes "now" once in the constructor, so every file checked by one instance is measured
     * against the same instant. With 24 hours, a file modified 25 hours ago is accepted and one
     * modified 23 hours ago is not.
     */
    static class FileTimeFilter implements FileFilter
    {
        int hours;
        long time = 0;

        public FileTimeFilter(int OutOfHours)
        {
            hours = OutOfHours;
            Date d = new Date();
            time = d.getTime();
        }

        @Override
        public boolean accept(File file)
        {
            long timegap = time - file.lastModified();
            // Strictly greater, so a file exactly at the limit is kept. The L suffixes make the
            // product long; as int, 600 hours would already overflow, since 600 × 3600000 exceeds
            // 2^31.
            return timegap > ((hours) * 3600L * 1000L);
        }
    }

    // Audio filter
    public static class AudioFileFilter implements FileFilter
    {

        @Override
        public boolean accept(File file)
        {
            String filename = file.getName().toLowerCase(Locale.ENGLISH);
            if (filename.endsWith(".midi") || filename.endsWith(".mp3") || filename.endsWith(".aac") || filename.endsWith(".amr"))
                return true;
            else
                return false;
        }

    }

    public static class VideoFileFilter implements FileFilter
    {

        @Override
        public boolean accept(File file)
        {
            String filename = file.getName().toLowerCase(Locale.ENGLISH);
            if (filename.endsWith(".mp4") || filename.endsWith(".3gp") || filename.endsWith(".avi"))
                return true;
            else
                return false;
        }

    }

    /**
     * Union of the suffixes of ImageFileFilter (without its folders), AudioFileFilter and
     * VideoFileFilter.
     */
    public static class AllMedioFileFilter implements FileFilter
    {

        @Override
        public boolean accept(File file)
        {
            String filename = file.getName().toLowerCase(Locale.ENGLISH);
            if (filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png")
                    // Audio
                    || filename.endsWith(".midi") || filename.endsWith(".mp3") || filename.endsWith(".aac") || filename.endsWith(".amr")
                    // Video
                    || filename.endsWith(".mp4") || filename.endsWith(".3gp") || filename.endsWith(".avi")
                    )
                return true;
            else
                return false;
        }

    }

    /**
     * Streams the file through an MD5 digest in 1 KB chunks, so the file is never held in memory
     * whole; DataConverter.convertMD5 turns the 16 digest bytes into the returned text. Any
     * failure, including a missing file, returns "".
     */
    public static String getMD5(String FilePath)
    {
        String code = "";
        try
        {
            // 拿到一个MD5转换器（如果想要SHA1参数换成”SHA1”）
            byte[] buf = new byte[1024];
            MessageDigest digester = MessageDigest.getInstance("MD5");

            FileInputStream in = new FileInputStream(FilePath);
            int byteCount;
            try
            {
                // 循环分段md5文件流
                while ((byteCount = in.read(buf)) > 0)
                {
                    digester.update(buf, 0, byteCount);
                }
            } finally
            {
                try
                {
                    in.close();
                } catch (Exception e)
                {
                }
            }
            // 转换并返回包含16个元素字节数组,返回数值范围在-128到127之间
            // 转换十六进制需要使用无符号整数
            byte[] md5Bytes = digester.digest();
            code = DataConverter.convertMD5(md5Bytes);

        } catch (Exception e)
        {
        }
        return code;
    }

    /**
     * Opens the source and delegates; if the source cannot be opened, returns false.
     */
    public static boolean appendBlock(String DestFilePath, String SrcfilePath)
    {
        InputStream source = null;
        boolean issuss = false;
        try
        {
            source = new FileInputStream(SrcfilePath);
            issuss = appendBlock(DestFilePath, source);
        } catch (Exception e)
        {
        }
        return issuss;

    }

    /**
     * Append mode puts the bytes after any existing content and creates a missing file: appending
     * 3 bytes to a 10-byte file gives 13 bytes. Any exception returns false.
     */
    public static boolean appendBlock(String DestFilePath, InputStream source)
    {

        boolean issuss = false;
        if (null != source)
        {

            try
            {
                FileOutputStream fos = new FileOutputStream(DestFilePath, true);
                byte[] buffer = new byte[8192];
                int count = 0;
                while ((count = source.read(buffer)) > 0)
                {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                source.close();
                return true;
            } catch (Exception e)
            {
            }
        }
        return issuss;

    }

    /**
     * @param con
     * @param photoUri
     * @return String
     */
    public static String getAbsoluteImagePath(Context con, Uri photoUri)
    {
        // Reads the MediaStore DATA column for the Uri and returns the first row's value; a null
        // context or Uri gives "".
        String photoPath = "";
        if (null != con && null != photoUri)
        {
            // Below API 17 the query goes through Activity.managedQuery, so con must be an
            // Activity on those versions; newer versions query the ContentResolver and close the
            // cursor here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor actualimagecursor = ((Activity) con).managedQuery(photoUri, proj, null, null, null);
                int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                actualimagecursor.moveToFirst();
                photoPath = actualimagecursor.getString(actual_image_column_index);
            } else
            {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = con.getContentResolver().query(photoUri, proj, null, null, null);

                // An empty result leaves photoPath as "".
                if (cursor.moveToFirst())
                {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    photoPath = cursor.getString(column_index);
                }
                cursor.close();
            }

        }
        return photoPath;
    }

    /**
     * Sums recursively for a folder and uses File.length otherwise; a missing path is not a folder
     * and gives 0.
     */
    public static long getAutoFileOrFilesSize(String filePath)
    {
        File file = new File(filePath);
        long blockSize = 0;
        try
        {
            if (file.isDirectory())
            {
                blockSize = getFileSizes(file);
            } else
            {
                blockSize = getFileSize(file);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return blockSize;
    }

    /**
     * Null-safe File version of getFileSize; a missing file gives 0.
     */
    public static long getFileSize(File file)
    {
        long blockSize = 0;
        blockSize = file == null ? 0 : file.length();
        return blockSize;
    }


    /**
     * Part header for a single form field named pic, with the fixed file name image.jpg and type
     * image/jpeg. The leading CRLF ends the parameter bytes that come before it. getBytes uses the
     * platform default charset.
     */
    public static String UploadImageFile(HttpURLConnection con, GenParameters params, String imagefile)
    {
        byte[] picHeader = ("\r\n" + MP_BOUNDARY + "\r\n" + "Content-Disposition: form-data; name=\"pic\"; filename=\"image.jpg\"" + "\r\n"
                + "Content-Type: image/jpeg" + "\r\n\r\n").getBytes();
        return UploadFile(con, params, imagefile, picHeader);
    }

    /**
     * Sends one multipart POST: the bytes of params.toByte(), then the file part (header plus raw
     * file bytes) when dataHeader is not null, then the closing delimiter. The response body is
     * read back as the result. Returns "" when con or params is null, when the file is missing, or
     * when any step throws; every path past the null check disconnects con.
     */
    public static String UploadFile(HttpURLConnection con, GenParameters params, String filePath, byte[] dataHeader)
    {
        String respone_str = "";
        if (null == con || null == params)
        {
            return respone_str;
        }

        try
        {
            con.setConnectTimeout(15000);// 15 * 1000 -> 15 s
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setUseCaches(false);
            con.setInstanceFollowRedirects(true);
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            HardWare.setKeepAlive(con);

            DataOutputStream dataOutputStream = null;

            byte[] end_data = ("\r\n" + MP_BOUNDARY + "--" + "\r\n").getBytes();

            byte[] paramsdata = params.toByte();

            // Content-Length is the exact sum of the four pieces written below, e.g. 120 param
            // bytes + 100 header bytes + 5000 file bytes + 19 closing bytes = 5239. It is set only
            // when there is a file part, and before getOutputStream, because headers cannot change
            // once the body has started.
            if (dataHeader != null)
                con.setRequestProperty("Content-Length", paramsdata.length + dataHeader.length + new File(filePath).length() + end_data.length + "");

            try
            {
                dataOutputStream = new DataOutputStream(con.getOutputStream());
                dataOutputStream.write(paramsdata);
                if (dataHeader != null)
                {
                    dataOutputStream.write(dataHeader);
                    FileInputStream input = new FileInputStream(new File(filePath));
                    byte[] buffer = new byte[4096];
                    int length = -1;
                    try
                    {
                        while ((length = input.read(buffer)) != -1)
                        {
                            dataOutputStream.write(buffer, 0, length);
                        }
                    } finally
                    {
                        input.close();
                    }
                }

                // The closing delimiter is written even without a file part, so the body always
                // ends as a complete multipart message.
                dataOutputStream.write(end_data);
                dataOutputStream.flush();
                dataOutputStream.close();
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
                return respone_str;
            }

            try
            {
                // getResponseCode is called only when GenConstant.DEBUG is set. getInputStream
                // throws IOException for error status codes, which lands in the catch below and
                // yields "".
                if (GenConstant.DEBUG)
                {
                    Log.d(TAG, " upload file, getResponseCode()=" + con.getResponseCode());
                }
                InputStream in = con.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuffer sb = new StringBuffer(256);

                try
                {
                    String result;
                    // Lines are joined without separators, so a multi-line response comes back as
                    // a single line.
                    while (true)
                    {
                        result = reader.readLine();
                        if (result == null)
                        {
                            reader.close();
                            break;
                        }
                        sb.append(result);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (GenConstant.DEBUG)
                {
                    Log.e(TAG, "upload  file respone str=" + sb.toString());
                }
                return respone_str = sb.toString();
            } catch (IOException e)
            {
                e.printStackTrace();
            }

        } catch (Exception e1)
        {
            e1.printStackTrace();
        } finally
        {
            if (con != null)
            {
                con.disconnect();
            }
        }
        return respone_str;
    }

    /**
     * Returns null, not an empty array, when the path is missing or not a folder, as
     * File.listFiles does.
     */
    public static File[] getFiles(String FilePath)
    {
        File mfile = new File(FilePath);
        return mfile.listFiles();
    }
}
