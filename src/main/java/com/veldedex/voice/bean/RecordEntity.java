/*
 * Recording metadata that DaoUtils stores as a records row and rebuilds from a cursor through the
 * setters. LocalRecListActivity uses length to work out played and remaining time, and shows
 * strLength as the ready-made length text.
 */
package com.veldedex.voice.bean;

public class RecordEntity {
    private long id;
    private long createTime;
    private String fileName;
    /**
     * LocalRecListActivity treats this as seconds and passes fractions of it to
     * TimeUtils.getTimeStrBySecond.
     */
    private long length;
    private String strLength;
    private String filePath;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public long getLength() { return length; }
    public void setLength(long length) { this.length = length; }
    public String getStrLength() { return strLength; }
    public void setStrLength(String strLength) { this.strLength = strLength; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
}
