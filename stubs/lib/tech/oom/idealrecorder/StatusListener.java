// Stand-in for StatusListener (tech.oom).
package tech.oom.idealrecorder;

public interface StatusListener {
    void onStartRecording();
    void onRecordData(short[] data, int length);
    void onRecoding(int volumeDB, long elapsedTime);
    void onRecordError(int code, String errorMsg);
    void onFileSaveFailed(String error);
    void onFileSaveSuccess(String fileUri);
    void onStopRecording();
}
