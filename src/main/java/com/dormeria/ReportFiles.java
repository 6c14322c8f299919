/*
 * Reads and writes report files as text in the configured encoding; the crash handler writes
 * reports and the sender reads them back before upload.
 */
package com.dormeria;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

public class ReportFiles {
    static byte[] readBytes(File file) throws IOException{
        InputStream is = new FileInputStream(file);
        long length = file.length();
        byte[] bytes = new byte[(int)length];

        int offset = 0;
        int numRead = 0;
        try {
            // read may return fewer bytes than asked, so the loop continues until the buffer is
            // full or the stream ends; if the file holds less than its length said, the tail stays
            // zero.
            while (offset < bytes.length
                   && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
                offset += numRead;
            }
        } finally {
            is.close();
        }
        return bytes;
    }

    static String readText(File file) throws IOException{
        byte[] bytes = readBytes(file);
        return new String(bytes, ReportConfig.ENCODING);
    }

    static void writeText(String text, File file) throws IOException{
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), ReportConfig.ENCODING));
        try {
            out.write(text);
            out.flush();
        } finally {
            out.close();
        }
    }
}
