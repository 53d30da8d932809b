/*
 * Downloads the body at a URL over HttpURLConnection into a local file in 1 MiB reads, through one
 * static method that keeps no state.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {
    /**
     * Size of the read buffer: 1024 * 1024 = 1,048,576 bytes per read.
     */
    private static final int  MEGABYTE = 1024 * 1024;

    /**
     * Streams the response body at fileUrl into the file at directory, truncating any existing
     * content. File-not-found, malformed-url and IO errors are logged and thrown on to the caller.
     */
    public static void downloadFile(String fileUrl, File directory) throws Exception{
        try {
            URL url = new URL(fileUrl);
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
            try {
                urlConnection.connect();
                // The directory argument is opened as the output file itself. Both streams close
                // at the end of this block, before the finally block disconnects.
                try (InputStream in = urlConnection.getInputStream();
                     FileOutputStream fileOutputStream = new FileOutputStream(directory)) {
                    int totalSize = urlConnection.getContentLength();

                    byte[] buffer = new byte[MEGABYTE];
                    int bufferLength;

                    // read returns -1 at the end of the stream, which stops the loop. Each pass
                    // writes only the bytes actually read.
                    while ((bufferLength=in.read(buffer))>0){
                        fileOutputStream.write(buffer, 0, bufferLength);
                    }
                }
            } finally {
                urlConnection.disconnect();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }
}
