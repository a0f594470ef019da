/*
 * Wraps a file opened read-only with RandomAccessFile, so upload code can read chunks at any
 * offset. The display name falls back to the file's own name when the given one is null or blank,
 * and close releases the open handle.
 */
package com.netease.nimlib.net.upload.file;

import com.netease.nimlib.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomFile {
    
    private static final String TAG = FileUtils.getClassTag(RandomFile.class);
    
    private final RandomAccessFile randomAccessFile;
    private final String fileName;
    private final File file;
    
    public RandomFile(File file, String fileName) throws FileNotFoundException {
        this.file = file;
        randomAccessFile = new RandomAccessFile(file, "r");
        this.fileName = (fileName != null) && (fileName.trim().length() > 0) ? fileName : file.getName();
    }
    
    public long getLength() {
        return file.length();
    }
    
    public void close() {
        if (randomAccessFile != null) {
            try {
                randomAccessFile.close();
            } catch (Throwable e) {
                Logger.error(TAG, "close file exception", e);
            }
        }
    }
    
    /**
     * Reading 0 bytes at offset 0 of an empty file gives an empty array. Any offset at or past the
     * length gives null, so callers can tell the end of data from an empty upload. Otherwise the
     * buffer is numBytes long.
     */
    public byte[] readBytes(long readFrom, int numBytes) throws IOException {
        if (readFrom == 0 && numBytes == 0 && getLength() == 0) {
            return new byte[0];
        }
        
        if (readFrom >= getLength()) {
            return null;
        }
        byte[] buffer = new byte[numBytes];
        randomAccessFile.seek(readFrom);
        randomAccessFile.read(buffer);
        return buffer;
    }
}
