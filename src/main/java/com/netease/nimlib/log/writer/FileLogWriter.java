package com.netease.nimlib.log.writer;

import com.netease.nimlib.log.file.LogFileWriter;
import com.netease.nimlib.log.writer.util.LogPathUtil;

import java.io.File;

/**
 * 文件日志写入实现
 */
public class FileLogWriter extends LogWriterBase {
    private LogFileWriter fileWriter;

    /**
     * Description:Open the log file
     *
     * @param append if the operation appends to file
     */
    @Override
    void open(boolean append) {
        // The base class opens first, before the mapped file is set up.
        super.open(append);

        String orgPath = filePath;
        // 获取文件目录
        String fileDir = filePath.substring(0, filePath.lastIndexOf(File.separator));
        // 获取文件名
        String fileName = LogPathUtil.getFileName(filePath);
        // 生成新文件名
        String mappedFileName;
        if (LogPathUtil.hasExtension(fileName)) {
            String name = LogPathUtil.getBaseName(fileName);
            String extension = LogPathUtil.getExtension(fileName);
            // Example: "/logs/nim.log" maps to "/logs/nim_mapped.log"; without an extension,
            // "_mapped" is appended.
            mappedFileName = fileDir + File.separator + name + "_mapped." + extension;
        } else {
            mappedFileName = fileDir + File.separator + fileName + "_mapped";
        }
        // One LogFileWriter is reused across reopenings.
        if (fileWriter == null) {
            fileWriter = new LogFileWriter();
        }
        // The writer receives both the mapped path and the original log path.
        fileWriter.open(mappedFileName, orgPath);
    }

    /**
     * Description: Write content to file
     *
     * @param line text content
     */
    @Override
    void appendToFile(String line) {
        if (fileWriter != null) {
            fileWriter.appendToFile(line);
        }

    }

    /**
     * Description: close the file, use close method when finishing the file operation
     */
    @Override
    void closeFile() {
        if (fileWriter != null) {
            fileWriter.close();
        }
    }
}
