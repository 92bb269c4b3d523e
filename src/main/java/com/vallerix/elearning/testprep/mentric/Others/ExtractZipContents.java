/*
 * Unpacks a course archive stored under the app's files directory into a sibling folder named
 * after the archive without its last four characters. JSON entries are then encrypted into a copy
 * whose name gains a trailing "d", and the plaintext is deleted when encryption succeeds. main
 * builds the archive path from the selected course name in shared preferences, stores the context
 * in the static mContext and delegates to unzipFile. unzipFile reads that static context to fetch
 * the login value it passes to CryptoUtils.encrypt, so mContext must be set before unzipFile runs.
 * unzip and the DownloadZipfile task walk the archive through ZipFile instead of a stream, and
 * every extraction path skips entries that isInsideDir places outside the target folder.
 */
package com.vallerix.elearning.testprep.mentric.Others;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.vallerix.elearning.testprep.mentric.Others.crypto.CryptoException;
import com.vallerix.elearning.testprep.mentric.Others.crypto.CryptoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ExtractZipContents {

    /**
     * Static so that unzipFile and the nested task can reach it without a parameter; each call to
     * main overwrites it.
     */
    public static Context mContext;
    ProgressDialog mProgressDialog;

    /**
     * Extracts the selected course's zip; false when the archive is missing or extraction fails.
     */
    public static boolean main(Context mContext) {
        ExtractZipContents.mContext = mContext;
        // For a selected course "bio" this yields <filesDir>/assets/raw/Elearning/bio.zip; a
        // missing preference value would be concatenated as the text "null".
        String sourceFile = mContext.getFilesDir()+"/assets/raw/Elearning/"+SaveSharedPreference.getPrefData(mContext,"selectedcoursename")+".zip";
        if (null == sourceFile || sourceFile.equals("")) {
            System.out.println("Invalid source file");
            System.exit(0);
        }
        // The boolean from unzipFile is passed straight back, so any exception during extraction
        // surfaces to the caller only as false.
        if (!unzipFile(sourceFile)) {
            return false;
        }
        System.out.println("Zip file extracted!");
        return true;
    }

    private static void unzip(String zipFilePath) {

        try {
            File sourceFile = new File(zipFilePath);
            // Drops the last four characters, assumed to be ".zip": "/x/bio.zip" becomes "/x/bio".
            // mkdir creates only that last level, whose parent is the folder already holding the
            // archive.
            String destDir = zipFilePath.substring(0, zipFilePath.length() - 4);
            File dir = new File(destDir);
            dir.mkdir();
            System.out.println(destDir + " created");
            ZipFile zipFile = new ZipFile(sourceFile);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File entryDestination = new File(destDir, entry.getName());
                // An entry such as "../a.txt" resolves outside destDir and is skipped without any
                // message.
                if (!isInsideDir(dir, entryDestination)) {
                    continue;
                }
                // Runs before the directory test, so a directory entry still creates its parent
                // folders even though the entry itself is then skipped.
                entryDestination.getParentFile().mkdirs();
                if (entry.isDirectory())
                    continue;
                System.out.println("Extracting " + entryDestination);
                BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
                byte[] data = new byte[1024];
                FileOutputStream fos = new FileOutputStream(entryDestination);
                BufferedOutputStream bos = new BufferedOutputStream(fos, 1024);
                int bytesRead;
                while ((bytesRead = bis.read(data, 0, 1024)) != -1) {
                    bos.write(data, 0, bytesRead);
                }
                bos.flush();
                bos.close();
                bis.close();

                // The text after the last dot is treated as the extension: "q/ch1.json" splits
                // into ["q/ch1", "json"] and matches.
                String[] extension = entryDestination.toString().split("\\.");
                if (extension[extension.length - 1].equals("json")) {
                    // Output becomes "ch1.jsond". If encrypt throws CryptoException, both the
                    // plaintext and the new file are left on disk.
                    File encryptedFile = new File(entryDestination.toString() + "d");
                    encryptedFile.createNewFile();
                    try {
                        CryptoUtils.encrypt(SaveSharedPreference.get_login(mContext), entryDestination, encryptedFile);
                        entryDestination.delete();
                    } catch (CryptoException e) {
                        System.out.println(e.getMessage());
                        e.printStackTrace();
                    }
                }


            }
            // Reached only when every entry succeeds; an IOException is logged and the method
            // returns normally, giving the caller no signal.
            zipFile.close();
        } catch (IOException e) {
            System.out.println("IOError :" + e);

        }

    }


    /**
     * Unzips a file
     *
     * @param fileZip source zip file
     * @return false when the archive is missing or extraction fails
     */
    public static boolean unzipFile(String fileZip) {

        try {
            // Same suffix stripping as unzip: "/x/bio.zip" extracts into "/x/bio".
            String destDirectory = fileZip.substring(0,fileZip.length() - 4);
            File destDir = new File(destDirectory);
            destDir.mkdir();
            System.out.println(destDirectory + " created");
            FileInputStream fis = new FileInputStream(fileZip);
            ZipInputStream zis = new ZipInputStream(fis);
            ZipEntry ze;
            // ZipInputStream yields entries in stream order. Directory entries are skipped before
            // the path check, and folders come into being only through the mkdirs call for the
            // files inside them.
            while ((ze = zis.getNextEntry()) != null) {
                Log.v("Decompress", "Unzipping " + ze.getName());
                if (ze.isDirectory()) {
                    continue;
                }
                File newFile = new File(destDirectory,ze.getName());
                // Entries that resolve outside destDir are logged and skipped, and extraction
                // continues with the next entry.
                if (!isInsideDir(destDir, newFile)) {
                    Log.i("SecurityException","SecurityException");
                    continue;
                }
                newFile.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(newFile);
                BufferedOutputStream bufferOut = new BufferedOutputStream(fos);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = zis.read(buffer)) != -1) {
                    bufferOut.write(buffer, 0, len);
                }
                bufferOut.flush();
                bufferOut.close();
                // Closes the current entry before getNextEntry moves the stream to the following
                // one.
                zis.closeEntry();
                fos.close();

                /* To encrypt the json file */
                String name = newFile.getCanonicalPath();
                // Uses the canonical path, so "a/../ch1.json" is still recognised as a JSON file.
                String[] extension = name.split("\\.");
                if (extension[extension.length - 1].equals("json")) {
                    File encryptedFile = new File(newFile.getCanonicalPath() + "d");
                    encryptedFile.createNewFile();
                    try {
                        // Depends on the static mContext set by main; calling unzipFile directly
                        // without it set leaves no context to read the login from.
                        CryptoUtils.encrypt(SaveSharedPreference.get_login(mContext), newFile, encryptedFile);
                        newFile.delete();
                    } catch (CryptoException e) {
                        System.out.println(e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
            zis.close();
            Log.d("Unzip", "Unzipping complete. path :  " + destDirectory);
            return true;
        } catch (Exception e) {
            Log.e("Decompress", "unzip", e);
            Log.d("Unzip", "Unzipping failed");
            return false;
        }
    }


    /**
     * @param dirName given directory
     * @param destDir target directory
     */

    private static void _dirChecker(String dirName, String destDir) {
        // Joined without a separator, so destDir must already end with one.
        File f = new File(destDir + dirName);
        if (!f.isDirectory()) {
            f.mkdirs();
        }

    }

    /**
     * Compares canonical paths, which resolves ".." segments. The appended separator stops
     * "/x/bio" from accepting "/x/bio2/f", and it also means a path equal to dir itself is
     * rejected.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Background version of unzip that shows a non-cancelable progress dialog built from the
     * static mContext. Unlike the other two routines, it does not encrypt JSON entries.
     */
    static class DownloadZipfile extends AsyncTask<String, String, String> {
        String result = "";
        ProgressDialog mProgressDialog;

        /**
         * Before starting background thread Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("Extracting, please wait.");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        /**
         * Extracting the zip file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            try {
                File sourceFile = new File(f_url[0]);
                String destDir = f_url[0].substring(0, f_url[0].length() - 4);
                File dir = new File(destDir);
                dir.mkdir();
                System.out.println(destDir + " created");
                ZipFile zipFile = new ZipFile(sourceFile);
                // Counts 1024-byte chunks written across all entries, not bytes or a percentage;
                // each chunk publishes the running count.
                int i = 0;
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    File entryDestination = new File(destDir, entry.getName());
                    if (!isInsideDir(dir, entryDestination)) {
                        continue;
                    }
                    entryDestination.getParentFile().mkdirs();
                    if (entry.isDirectory())
                        continue;
                    System.out.println("Extracting " + entryDestination);
                    BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
                    byte[] data = new byte[1024];
                    FileOutputStream fos = new FileOutputStream(entryDestination);
                    BufferedOutputStream bos = new BufferedOutputStream(fos, 1024);
                    int bytesRead;
                    while ((bytesRead = bis.read(data, 0, 1024)) != -1) {
                        bos.write(data, 0, bytesRead);
                        i++;
                        publishProgress("" + (i));
                    }
                    bos.flush();
                    bos.close();
                    bis.close();
                }
                zipFile.close();
            } catch (IOException e) {
                System.out.println("IOError :" + e);
            }
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // Converts the count back to an int on the UI thread and sets it as the bar's value.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));

        }

        /**
         * After completing background task Dismiss the progress dialog
         */
        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground returns; because the dialog cannot be
            // cancelled, this is what removes it.
            mProgressDialog.dismiss();
        }
    }
}
