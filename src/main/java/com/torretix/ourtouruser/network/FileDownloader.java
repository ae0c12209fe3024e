/*
 * Downloads the body of a URL over HTTP into a local file, and reports success as a boolean
 * instead of throwing.
 */
package com.torretix.ourtouruser.network;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {

    // false when the download failed
    public static boolean downloadFile(String sourceUrl, File destinationFile) {
        try {
            URL url = new URL(sourceUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // A 404 or similar error status surfaces when getInputStream is called, as a
            // FileNotFoundException caught below.
            connection.connect();

            //create an inputstream for downloading the file and an outputstream
            InputStream inputStream = connection.getInputStream();
            FileOutputStream outputStream = new FileOutputStream(destinationFile);
            connection.getContentLength();
            byte[] buffer = new byte[1024 * 1024];
            int count;
            // Copies in chunks of up to one MiB; read returns -1 at end of stream, which ends the
            // loop.
            while ((count = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, count);
            }
            outputStream.close();
            inputStream.close();
            connection.disconnect();
            return true;

        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        } catch (MalformedURLException malformedUrlException) {
            malformedUrlException.printStackTrace();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        // Reached only after one of the exceptions above has been caught and its stack trace
        // printed.
        return false;
    }
}
