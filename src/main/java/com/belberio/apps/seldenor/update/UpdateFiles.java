/*
 * Manages update files in an update folder under the app's files directory. A download is first
 * written under an unchecked prefix. Its MD5 is then compared with the hash in the update info,
 * and only on a match is the file renamed to the checked name, which is the name hasLastUpdate and
 * getLastUpdateFile look for. After a successful save, the checked files of every lower version
 * code are deleted, so only one version is kept. Every path lookup also creates the update folder
 * if it is missing.
 */
package com.belberio.apps.seldenor.update;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class UpdateFiles {

    /**
     * Calculates the MD5 checksum of a file.
     */
    private static String computeMd5(File file) {
        // Returns null if MD5 is unavailable or the file cannot be opened, and throws a
        // RuntimeException if reading fails partway.
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        InputStream is;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }

        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            // Signum 1 keeps the value positive, so the hex string has no minus sign. Leading zero
            // digits are lost, though: a digest whose first byte is 0x0A prints as 31 hex digits,
            // and the padding below adds the missing zero.
            BigInteger bigInt = new BigInteger(1, md5sum);
            String hexMd5 = bigInt.toString(16);

            // Pad with 0 to 32 characters
            return String.format("%32s", hexMd5).replace(' ', '0');
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        }finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static boolean matchesChecksum(String expectedMd5, File file) {
        // An empty expected hash or a null file never counts as a match.
        if (TextUtils.isEmpty(expectedMd5) || file == null) {
            return false;
        }
        String fileMD5 = computeMd5(file);
        // The comparison ignores case, so an uppercase hash from the server still matches the
        // lowercase hex computed here.
        return fileMD5 != null && fileMD5.equalsIgnoreCase(expectedMd5);
    }

    public static boolean hasLastUpdate(Context context, UpdateInfo info) {
        int versionCode = info.getVersionCode();
        // Only the checked file counts; an unchecked leftover from a failed download is ignored.
        return getUpdateFile(context, versionCode, true).exists();
    }

    private static File getUpdateDir(Context context) {
        String path = context.getFilesDir() + File.separator + "update";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getLastUpdateFile(Context context, int versionCode) {
        File updateDir = getUpdateDir(context);
        // Builds the same name as getUpdateFile with checked set to true, which is the name
        // saveDownload renames a verified file to.
        String path = updateDir.getAbsolutePath() + File.separator + "last_update_" + versionCode;
        return new File(path);
    }

    /**
     * @return file holding the update of the given version, checked or not
     */
    private static File getUpdateFile(Context context, int versionCode, boolean checked) {
        String prefix;
        if (checked) {
            prefix = "last_update_";
        } else {
            prefix = "unchecked_last_update_";
        }
        File updateDir = getUpdateDir(context);
        String path = updateDir.getAbsolutePath() + File.separator + prefix + versionCode;
        return new File(path);
    }

    public static boolean saveDownload(Context context, BufferedSource source, UpdateInfo info) {
        int versionCode = info.getVersionCode();
        File downloadFile = getUpdateFile(context, versionCode, false);
        try {
            if (!downloadFile.exists()) {
                downloadFile.createNewFile();
            }

            // Okio.sink opens the file without append, so content left from an earlier attempt is
            // overwritten.
            BufferedSink writer = Okio.buffer(Okio.sink(downloadFile));
            try {
                writer.writeAll(source);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            // A failed write returns false and leaves the partly written unchecked file in place.
            return false;
        }

        // Check checksum
        boolean matchesChecksum = UpdateFiles.matchesChecksum(info.getMd5Hash(), downloadFile);
        // The rename happens only after the checksum matches. A mismatch leaves the unchecked file
        // and returns false.
        boolean success = matchesChecksum && downloadFile.renameTo(UpdateFiles.getUpdateFile(context, versionCode, true));
        if (success) {
            // Delete the files of older versions
            for (int olderVersionCode = 0; olderVersionCode < versionCode; olderVersionCode++) {
                File olderUpdateFile = getUpdateFile(context, olderVersionCode, true);
                if (olderUpdateFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    olderUpdateFile.delete();
                }
            }
        }

        return success;
    }
}
