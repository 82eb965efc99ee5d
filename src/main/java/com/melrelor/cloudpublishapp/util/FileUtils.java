/*
 * Resolves the app's storage folders, preferring the app-specific external folder and falling back
 * to internal files. It also provides file helpers for template lookup, deletion, bitmap saving,
 * extension parsing and digests. Templates, APKs and temp files all get their paths from
 * getStorageDir, so they share the same fallback rule. Deletion comes in three strengths: one
 * regular file, a whole tree, or a tree's contents with the root kept. The async variants wrap
 * blocking calls in Observables that run on the subscriber's thread unless the caller adds a
 * scheduler.
 */
package com.melrelor.cloudpublishapp.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.melrelor.cloudpublishapp.MyApplication;
import com.facebook.common.util.Hex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

import rx.Observable;
import rx.Subscriber;

// 手机文件存储路径、文件操作
public class FileUtils {

    /** 获取存储路径，外部存储不可用时使用内部存储目录
     */
    private static String getStorageDir(String dirName) {
        String state = Environment.getExternalStorageState();

        // Internal storage is chosen at once only when external storage is both unmounted and
        // removable; built-in external storage is still tried through getExternalFilesDir.
        if (!Environment.MEDIA_MOUNTED.equals(state) && Environment.isExternalStorageRemovable()) {
            return MyApplication.getInstance().getFilesDir().getPath() + "/" + dirName;
        }
        File file = MyApplication.getInstance().getExternalFilesDir(dirName);

        // getExternalFilesDir returns null when the storage is unavailable, so internal storage is
        // the fallback here as well.
        if (file != null) {
            return file.getPath();
        } else {
            return MyApplication.getInstance().getFilesDir().getPath() + "/" + dirName;
        }
    }

    /**
     * Creates the folder on demand, and the path is returned even if mkdirs fails. UpgradeManager
     * relies on this to get the folder back after deleteRecursively has removed it.
     */
    public static String getApkDir() {
        String apkDir = getStorageDir("apk");
        File file = new File(apkDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return apkDir;
    }

    public static String getTempDir() {
        String tempDir = getStorageDir("temp");
        File file = new File(tempDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return tempDir;
    }

    // 判断模板是否存在
    public static Boolean hasTemplateXml(long categoryId, long templateId) {
        // Only the direct children of the templets/categoryId/templateId folder are examined;
        // subfolders are not searched.
        String path = getStorageDir("templets/" + categoryId + "/" + templateId);
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();

            for (int i = 0; i < files.length; i++) {
                // Matches any regular file whose name ends in xml, such as layout.xml; the test is
                // case-sensitive.
                if (files[i].isFile() && files[i].getName().endsWith("xml")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Observable<Boolean> hasTemplateAsync(final long categoryId, final long templateId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override public void call(Subscriber<? super Boolean> subscriber) {
                // Runs the check on the subscriber's thread and emits exactly one value before
                // completing.
                subscriber.onNext(FileUtils.hasTemplateXml(categoryId, templateId));
                subscriber.onCompleted();
            }
        });
    }

    public static void deleteTemplate(long categoryId, long templateId) {
        String path = getStorageDir("templets/" + categoryId + "/" + templateId);
        deleteRecursively(path);
    }

    public static void deleteFile(String path) {
        delete(new File(path));
    }

    public static void delete(File file) {
        // Directories and missing paths are ignored, and the result of delete is discarded.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * Children are removed before their parent because File.delete fails on a non-empty directory.
     * The method stops at the first failure and returns false, leaving later entries in place; it
     * also returns false when the path does not exist.
     */
    public static boolean deleteRecursively(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }

        if (file.isDirectory()) {
            String[] subPaths = file.list();
            for (int i = 0; i < subPaths.length; i++) {
                boolean success = deleteRecursively(path + "/" + subPaths[i]);
                if (!success) {
                    return false;
                }
            }
        }

        return file.delete();
    }

    /**
     * Uses the same depth-first deletion as deleteRecursively, but the root is removed only when
     * deleteSelf is true; everything below it is always deleted, since children are passed true.
     * With deleteSelf false, an existing folder ends up empty and the call returns true.
     */
    public static boolean deleteTree(String path, boolean deleteSelf) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }

        if (file.isDirectory()) {
            String[] subPaths = file.list();
            for (int i = 0; i < subPaths.length; i++) {
                boolean success = deleteTree(path + File.separator + subPaths[i], true);
                if (!success) {
                    return false;
                }
            }
        }

        if (deleteSelf) {
            return file.delete();
        } else {
            return true;
        }
    }

    public static Observable<File> saveBitmapAsync(final Bitmap bitmap, final String pathName) {
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override public void call(Subscriber<? super File> subscriber) {
                File file = saveBitmap(bitmap, pathName);
                // A null result from saveBitmap becomes an error carrying a message.
                if (file == null) {
                    subscriber.onError(new Throwable("文件保存失败"));
                } else {
                    subscriber.onNext(file);
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Any existing file is deleted first, and the bitmap is then written as JPEG at quality 100;
     * IO failures return null instead of throwing.
     */
    public static File saveBitmap(Bitmap bitmap, String path) {
        FileOutputStream fos = null;
        File f = new File(path);

        try {
            if (f.exists()) {
                f.delete();
            }
            fos = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return f;
    }

    /**
     * 通过文件名获取扩展名
     */
    public static String getFileExtension(String fileName) {
        if (fileName.contains(".")) {
            // Returns the part from the last dot, dot included, so a.tar.gz gives .gz; a name
            // without a dot gives an empty string.
            return fileName.substring(fileName.lastIndexOf("."));
        } else {
            return "";
        }
    }

    /** The file's MD5 as 32 upper-case hex digits; null when it is not a readable file. */
    public static String computeMd5(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return Hex.encodeHex(digest.digest(), false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the file in 8 KB chunks and returns the digest as upper-case hex. It returns null when
     * the path is not a regular file or anything throws, and the finally block closes the stream
     * whenever it was opened.
     */
    public static String computeFileDigest(File file) {
        if (!file.isFile()) {
            return null;
        }

        MessageDigest digest;
        FileInputStream in = null;
        byte buffer[] = new byte[8192];
        int len;

        try {
            digest = MessageDigest.getInstance("");
            in = new FileInputStream(file);

            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return Hex.encodeHex(digest.digest(), false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
