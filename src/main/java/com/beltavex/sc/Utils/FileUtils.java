/*
 * Static file helpers with no shared state: they empty folders, copy streams into files, name
 * files by date or timestamp, handle extensions, shrink images, unzip into a folder and write to
 * the app's private storage. resizeImage chains the others: changeExtension first, then getScaled
 * to decode a downsampled bitmap, then compression into a temp file, then copyFile, which goes
 * through save. The unZip overloads for a File and a byte array both funnel into the
 * ZipInputStream overload, which writes each entry with unZipFile. Most writers overwrite their
 * target and leave exceptions to the caller.
 */
package com.beltavex.sc.Utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * Deletes a file, or the contents of a folder
     *
     */
    public static boolean deleteFile(File f) {
        boolean deleted = false;
        // For a folder, only its contents go: subfolders are emptied recursively, but neither they
        // nor the folder itself are removed, and the method then returns true whatever the
        // individual delete calls reported.
        if (!f.isDirectory()) {//this will be a FILE

            deleted = f.delete();

        } else {//directories need to be sorted out

            File[] children = f.listFiles();
            for (int ix = 0; ix < children.length; ix++) {
                File curChild = children[ix];
                if (curChild.isDirectory()) {
                    deleteFile(curChild);
                } else {
                    curChild.delete();
                }
            }
            deleted = true;

        }

        return deleted;
    }

    /**
     * Saves an InputStream to a file and closes the stream.
     *
     */
    public static File save(File outputFile, InputStream src) throws IOException {
        // The 4096-byte array also sets the BufferedOutputStream size, and FileOutputStream
        // truncates an existing outputFile.
        byte[] bytes = new byte[4096];
        int count;
        FileOutputStream fos = new FileOutputStream(outputFile);
        BufferedOutputStream out = new BufferedOutputStream(fos, bytes.length);
        while ((count = src.read(bytes, 0, bytes.length)) != -1) {
            out.write(bytes, 0, count);
        }
        out.flush();
        out.close();
        src.close();
        return outputFile;
    }

    /**
     * Reads an entire stream and returns the byte array
     *
     */
    public static byte[] readStream(InputStream src) throws IOException {
        // src is read until read returns 0 or -1, and it is left open for the caller to close; the
        // whole content is held in memory.
        byte[] bytes = new byte[1024];
        int byteRead;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        while ((byteRead = src.read(bytes)) > 0) {
            bos.write(bytes, 0, byteRead);
        }

        byte[] result = bos.toByteArray();

        return result;
    }

    /**
     * Builds ddMMyyyy: day 5 in month index 2 gives '05', then '03' after the +1 for Calendar's
     * 0-based month, and then the year.
     */
    public static String getNameByDate() {
        StringBuilder builder = new StringBuilder();

        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        String date = "" + (calendar.get(Calendar.DAY_OF_MONTH));

        if (date.length() == 1) {
            builder.append("0");
        }
        builder.append(date);

        month = month + 1;

        String mth = "" + month;

        if (mth.length() == 1) {
            builder.append("0");
        }

        builder.append(mth);

        builder.append(year);

        return builder.toString();
    }

    public static String getNameByDTS() {
        Date date = new Date();
        // Milliseconds since the epoch as text; two calls within the same millisecond give the
        // same name.
        return "" + date.getTime();
    }

    /**
     * Copies a file to another file. Note that destination file will be
     * overwritten if already exists.
     */
    public static File copyFile(File dst, File src) throws IOException {
        // The destination comes first in the argument order. save closes is itself, so the close
        // below is a second close of the same stream.
        if (dst.exists()) {
            dst.delete();
        }

        dst.createNewFile();

        InputStream is = new FileInputStream(src);
        File result = save(dst, is);
        is.close();

        return result;
    }

    public static void saveAs(File where, byte[] content) throws IOException {

        FileOutputStream fos = new FileOutputStream(where);
        fos.write(content);
        fos.flush();
        fos.close();
    }

    /**
     * Returns the extension with its dot, lower-cased: 'Photo.JPG' gives '.jpg', 'a.tar.gz' gives
     * '.gz', and a name without a dot gives ''.
     */
    public static String getFileExt(File f) {

        try {
            String fName = f.getName();
            int extLoc = fName.lastIndexOf(".");
            if (extLoc < 0) {
                return "";
            }

            fName = fName.substring(extLoc);
            fName = fName.toLowerCase();

            return fName;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * 'Photo.JPG' gives 'Photo'; with no dot the full name comes back, but an exception yields ''
     * instead.
     */
    public static String getFileNoExt(File f) {
        try {
            String fName = f.getName();
            int extLoc = fName.lastIndexOf(".");
            if (extLoc < 0) {
                return fName;
            }

            fName = fName.substring(0, extLoc);

            return fName;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * await must include the dot, because getFileExt returns it. 'a.jpg' with '.png' is renamed to
     * 'a.png' in the same folder, while '.PNG' on 'a.png' matches case-insensitively and returns f
     * untouched.
     */
    public static File changeExtension(File f, String await) throws IOException {
        String ext = getFileExt(f);
        if (ext.equalsIgnoreCase(await)) {
            return f;
        }//ext equality - no need to do anything

        File newFile = new File(f.getParent(), getFileNoExt(f) + await);
        if (!f.renameTo(newFile)) {
            throw new IOException("cannot rename");
        }
        return newFile;
    }

    /**
     * With withExt, the file is renamed to .png first, so the JPEG branch below is reached only
     * when withExt is false. A finalSize of 0 or less, or a file already smaller than finalSize,
     * returns the file as it is.
     */
    public static File resizeImage(boolean origSize, long finalSize, File f, boolean withExt) throws Exception {
        if (withExt) {
            f = changeExtension(f, ".png");
        }

        if (finalSize <= 0) {
            return f;
        }

        long origFileSize = f.length();

        if (origFileSize < finalSize) {
            return f;
        }

        // The compressed bitmap goes to a sibling named name + '.temp' before it replaces the
        // original.
        File temp = new File(f.getParent(), f.getName() + ".temp");
        Bitmap bm = FileUtils.getScaled(f, origFileSize, finalSize);

        FileOutputStream out = new FileOutputStream(temp);
        final String imgName = f.getName().toUpperCase();
        if (imgName.endsWith(".JPG")) {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out); //100-best quality
        } else {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out); //100-best quality
        }
        bm.recycle();
        out.close();

        // The order matters: the original is deleted, the temp file is copied into its path, and
        // then the temp file is removed; if the copy throws, the original is already gone.
        FileUtils.deleteFile(f);
        f = FileUtils.copyFile(f, temp);
        FileUtils.deleteFile(temp);

        // The recursive call passes origSize true, so there are at most two shrinking passes, and
        // the second runs only if the file is still at least finalSize.
        if (origSize) {
            return f;
        }

        return FileUtils.resizeImage(true, finalSize, f, withExt);//recursion, to fine tune image
    }

    /**
     * Reads the '_data' column of the first row. managedQuery ties the cursor to the activity's
     * lifecycle, and with no row, moveToFirst leaves the cursor unpositioned, so getString throws.
     */
    public static String getRealPathFromURI(Activity activity, Uri contentUri) {
        String[] proj = {"_data"};
        Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
        int columnIndex = cursor.getColumnIndexOrThrow("_data");
        cursor.moveToFirst();
        return cursor.getString(columnIndex);
    }

    public static void clearImageFiles(String fileName) {
        try {
            // fileName is resolved against the external storage root, and any error is swallowed.
            File f = new File(Environment.getExternalStorageDirectory(), fileName);
            if (f.exists()) {
                f.delete();
            }
        } catch (Exception ex) { //do nothing
        }
    }

    public static ArrayList<String> readTextStream(InputStream is) throws IOException {
        ArrayList<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }
        return lines;
    }

    /**
     * Decodes the file downsampled by a power of two, chosen from the ratio
     * between the original and the wanted file size.
     */
    static Bitmap getScaled(File fToDisplay, long origSize, long finalSize) throws IOException {

        BitmapFactory.Options o = new BitmapFactory.Options();
        // Computes 2 raised to the whole part of log2(sqrt(origSize/finalSize)) + 1. For 800000
        // and 100000, sqrt(8) is about 2.83, log2 of that is about 1.5, plus 1 gives 2.5, which
        // truncates to 2, so the scale is 4. Each side shrinks by the scale, so the pixel count
        // drops by about the scale squared.
        int scale = (int) Math.pow(2, (int) (Math.log10(Math.sqrt((double) origSize / (double) finalSize)) / Math.log10(2) + 1));
        o.inSampleSize = scale;
        // Whenever origSize is at least finalSize, as resizeImage guarantees, the formula already
        // gives 2 or more; this guard covers smaller ratios, where the result would be 1 or 0.
        if (o.inSampleSize <= 1) {
            o.inSampleSize = 2;
        }


        FileInputStream fis = new FileInputStream(fToDisplay);

        Bitmap b = BitmapFactory.decodeStream(fis, null, o);
        fis.close();
        return b;
    }

    public static String exporTtoSD(File f) throws IOException {
        return exporTtoSD(f, f.getName());
    }

    /**
     * Copies f into the external storage root under the name as, overwriting any file there, and
     * returns the copy's path.
     */
    public static String exporTtoSD(File f, String as) throws IOException {
        File sd = Environment.getExternalStorageDirectory();
        File sdfile = new File(sd, as);
        sdfile = FileUtils.copyFile(sdfile, f);
        return sdfile.getPath();
    }

    public static File getDataFilesFolder(Context con) {
        return con.getFilesDir();
    }

    public static void writeDataFile(Context con, byte[] content, String fileName) throws IOException {

        byte[] bytes = new byte[4096];
        int count;
        ByteArrayInputStream bais = new ByteArrayInputStream(content);
        FileOutputStream fos = new FileOutputStream(new File(getDataFilesFolder(con), fileName));
        BufferedOutputStream out = new BufferedOutputStream(fos, bytes.length);
        while ((count = bais.read(bytes, 0, bytes.length)) != -1) {
            out.write(bytes, 0, count);
        }
        out.flush();
        out.close();
    }

    public static boolean fileExists(Context con, String fileName) throws IOException {
        File f = new File(getDataFilesFolder(con), fileName);
        return f.exists();
    }

    /**
     * Reads only the current entry: ZipInputStream returns -1 at the end of the entry, and is
     * stays open so the caller can move on to the next entry.
     */
    static void unZipFile(ZipInputStream is, File f) throws IOException {
        byte[] bytes = new byte[4096];
        int count;
        FileOutputStream fos = new FileOutputStream(f);
        BufferedOutputStream out = new BufferedOutputStream(fos, bytes.length);
        while ((count = is.read(bytes, 0, bytes.length)) != -1) {
            out.write(bytes, 0, count);
        }
        out.flush();
        out.close();
    }

    public static void unZip(byte[] content, File outDir) throws Exception {
        unZip(new ZipInputStream(new BufferedInputStream(new ByteArrayInputStream(content))), outDir);
    }

    /**
     * A failure is held until the finally block has closed both streams, and is then rethrown
     * unchanged.
     */
    public static void unZip(File f, File outDir) throws Exception {
        Exception exception = null;

        FileInputStream fis = null;
        ZipInputStream is = null;
        try {
            fis = new FileInputStream(f);
            is = new ZipInputStream(new BufferedInputStream(fis));
            unZip(is, outDir);
            is.close();//will be closed in unZip
            fis.close();
        } catch (Exception ex) {
            exception = ex;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) { //do nothing
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ex) { //do nothing
                }
            }
        }
        if (exception != null) {
            throw exception;
        }

    }

    public static void unZip(ZipInputStream is, File outDir) throws Exception {
        Exception exception = null;
        try {

            ZipEntry entry = null;
            String name = null;
            File file = null;
            // The trailing separator stops a sibling such as 'out2' from passing the prefix test
            // meant for 'out'.
            String outDirPath = outDir.getCanonicalPath() + File.separator;

            while ((entry = is.getNextEntry()) != null) {
                name = entry.getName();

                file = new File(outDir, name);
                // skip entries that would land outside the output folder
                if (!file.getCanonicalPath().startsWith(outDirPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    // A file entry is written without any mkdirs on its parent, so its folder must
                    // already exist, for example from an earlier directory entry.
                    file.mkdirs();
                } else {
                    FileUtils.unZipFile(is, file);
                }

            }

            is.close();
        } catch (Exception ex) {
            exception = ex;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                }
            }

        }
        if (exception != null) {
            throw exception;
        }

    }

    /**
     * Copies until the end of the stream; neither stream is flushed or closed here.
     */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException {
        final int buffer_size = 1024;
        byte[] bytes = new byte[buffer_size];
        for (; ; ) {
            int count = is.read(bytes, 0, buffer_size);
            if (count == -1) {
                break;
            }

            os.write(bytes, 0, count);
        }
    }

    /**
     * Replaces f with the stream's content; os is closed, but is is left to the caller.
     */
    public static void write(File f, InputStream is) throws Exception {
        if (f.exists()) {
            f.delete();
        }//end if we ARE overwriting an existing file
        f.createNewFile();
        OutputStream os = new FileOutputStream(f);
        CopyStream(is, os);
        os.close();

    }

    /**
     * The longer side becomes maxSize, and the other side keeps the aspect ratio, truncated:
     * 400x200 with maxSize 100 gives ratio 2, so the result is 100x50. A square takes the else
     * branch and becomes maxSize on both sides, and smaller bitmaps are scaled up.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int maxSize) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float bitmapRatio = (float)width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }
}
