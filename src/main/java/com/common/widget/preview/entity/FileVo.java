/*
 * Holds one downloaded file and reports its progress as 100 once a file is set, otherwise 0.
 */
package com.common.widget.preview.entity;

import java.io.File;

/**
 * 下载的文件及其进度：文件到手即下载完成（100）
 */
public class FileVo {
    private File file;

    public void setFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public int getProgress() {
        return file != null ? 100 : 0;
    }
}
