/*
 * Mutable ring record. The five constructor fields are fixed identity and metadata, and DaoUtils
 * stores them with filePath as a rings row. Play state and progress are UI state only:
 * LocalRingsListActivity sets them and they are never written to the table.
 */
package com.veldedex.voice.bean;

/**
 * A ring from the ring server; filePath is set once it is downloaded. playState: 0 idle, 1 loading,
 * 2 playing; progress in percent.
 */
public class MusicEntity {
    private String id;
    private String name;
    private String durl;
    private long size;
    private int during;
    /**
     * Read back from the rings table; LocalRingsListActivity plays it and builds the ringtone uri
     * from it.
     */
    private String filePath;
    private int progress;
    private int playState;

    public MusicEntity(String id, String name, String durl, long size, int during) {
        this.id = id;
        this.name = name;
        this.durl = durl;
        this.size = size;
        this.during = during;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getDurl() { return durl; }
    public long getSize() { return size; }
    public int getDuring() { return during; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public int getPlayState() { return playState; }
    public void setPlayState(int playState) { this.playState = playState; }
}
