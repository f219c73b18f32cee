/*
 * View model for one recordings row, built from a RecordEntity. The playback fields are filled in
 * later, each time LocalRecListActivity.show redraws the selected row.
 */
package com.veldedex.voice.bean;

/**
 * A row of the recordings list with its playback state; progress is a fraction from 0 to 1.
 */
public class SoundEntity {
    private String name;
    private String fileName;
    private long createTime;
    private String strLength;
    /**
     * Formatted played time; remainingTime carries a leading "- " before its formatted value.
     */
    private String currentTime;
    private String remainingTime;
    private boolean playing;
    private double progress;

    /**
     * Only the file name, creation time and length text are copied, not the record itself, so
     * later changes to the record don't appear here.
     */
    public SoundEntity(RecordEntity record) {
        fileName = record.getFileName();
        createTime = record.getCreateTime();
        strLength = record.getStrLength();
    }

    public String getName() { return name; }
    public String getFileName() { return fileName; }
    public long getCreateTime() { return createTime; }
    public String getStrLength() { return strLength; }
    public String getCurrentTime() { return currentTime; }
    public void setCurrentTime(String currentTime) { this.currentTime = currentTime; }
    public String getRemainingTime() { return remainingTime; }
    public void setRemainingTime(String remainingTime) { this.remainingTime = remainingTime; }
    public boolean isPlaying() { return playing; }
    public void setPlaying(boolean playing) { this.playing = playing; }
    public double getProgress() { return progress; }
    public void setProgress(double progress) { this.progress = progress; }
}
