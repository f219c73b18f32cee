/*
 * Records microphone audio to a WAV file and draws a live waveform and elapsed-time clock. On a
 * successful save it stores a database entry and opens SoundActivity with the file's path and
 * length. Button clicks start or stop the shared recorder instance, and its status callbacks then
 * update the views. The isCancelStop flag, set before the recorder stops, tells onFileSaveSuccess
 * whether to keep or delete the file. currentTime, updated by the progress callback, decides
 * whether the take is long enough to keep.
 */
package com.veldedex.voice.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldedex.voice.R;
import com.veldedex.voice.bean.RecordEntity;
import com.veldedex.voice.greendao.DaoUtils;
import com.veldedex.voice.utils.FileUtils;
import com.veldedex.voice.utils.TimeUtils;
import com.smp.soundtouchandroid.LogUtils;

import java.io.File;

import tech.oom.idealrecorder.IdealRecorder;
import tech.oom.idealrecorder.StatusListener;

public class RecordFragment extends Fragment implements View.OnClickListener, StatusListener {

    private View mRootView;
    private ImageView record;
    private ImageView cancel;
    private TextView tvTime;
    /**
     * True when the current take should be thrown away. startRecord and okStop reset it to false;
     * the cancel dialog and the list button set it to true.
     */
    private boolean isCancelStop;
    private IdealRecorder idealRecorder;
    private WaveView waveView;
    /**
     * Whole seconds elapsed in the current take, truncated from the millisecond count the recorder
     * reports.
     */
    private long currentTime;
    /**
     * Captured at attach so that dialogs, toasts, intents and the font asset have a context.
     */
    private Activity mActivity;
    private IdealRecorder.RecordConfig recordConfig;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity=getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is reused if it is still held. It must first be detached from any previous
        // parent, because a view can have only one parent and adding it again would throw.
        if (mRootView == null) {
            mRootView=inflater.inflate(R.layout.fragment_record,container,false);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        bindView();
        return mRootView;
    }

    private void bindView() {
        record= mRootView.findViewById(R.id.record);
        cancel= mRootView.findViewById(R.id.cancel);
        tvTime= mRootView.findViewById(R.id.tvTime);
        waveView= mRootView.findViewById(R.id.waveView);
        cancel.setOnClickListener(this);
        record.setOnClickListener(this);
        tvTime.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "DS-DIGI.TTF"));
        mRootView.findViewById(R.id.btnVoiceList).setOnClickListener(this);

        idealRecorder = IdealRecorder.getInstance();
        // 16-bit mono PCM at 44100 Hz from the microphone. The same config object is reused for
        // every take.
        recordConfig = new IdealRecorder.RecordConfig()
            .setChannelConfig(AudioFormat.CHANNEL_IN_MONO)
            .setAudioSource(MediaRecorder.AudioSource.MIC)
            .setAudioFormat(AudioFormat.ENCODING_PCM_16BIT)
            .setSampleRate(44100);
        waveView.setSpace(2.0f);
        waveView.setWaveStrokeWidth(2.0f);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRootView=null;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.record:
                // The record button toggles: while recording it stops and keeps the take, and
                // otherwise it starts a new one.
                if (idealRecorder.isRecording()){
                    okStop();
                }else{
                    startRecord();
                }
                break;
            case R.id.cancel:
                cancelStop();
                break;
            case R.id.ok:
                okStop();
                break;
            case R.id.btnVoiceList:
                // The flag is set before stopping, so the file saved by this stop is deleted
                // rather than stored.
                isCancelStop =true;
                try {
                    if (idealRecorder.isRecording()){
                        idealRecorder.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                waveView.clear();
                tvTime.setText("00:00:00");
                cancel.setVisibility(View.GONE);
                record.setImageResource(R.drawable.home_button_start);
                startActivity(new Intent(mActivity,LocalRecListActivity.class));
                break;
        }
    }

    private void cancelStop() {

        // Nothing changes unless the user confirms; the negative button only closes the dialog.
        new AlertDialog.Builder(mActivity)
            .setTitle(android.R.string.dialog_alert_title)
            .setMessage("是否放弃本次录制?")
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        idealRecorder.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isCancelStop =true;
                    waveView.clear();
                    tvTime.setText("00:00:00");
                    cancel.setVisibility(View.GONE);
                    dialog.dismiss();
                }
            })
            .setNegativeButton(android.R.string.cancel, null)
            .create().show();
    }

    private void okStop() {
        // Cleared so that the save callback after this stop keeps the file and goes on to the
        // length check.
        isCancelStop =false;
        try {
            if (idealRecorder.isRecording()){
                idealRecorder.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startRecord() {
        // The file name is the current time in milliseconds, so each take gets a new name under
        // voice/record.
        final String filePath = FileUtils.makeFilePath(mActivity, "voice/record",System.currentTimeMillis() + ".wav");
        isCancelStop =false;
        try {
            // Recording ends by itself after 60 * 1000 = 60000 ms, one minute. If it fails to
            // start, a toast is shown and only the flag has changed.
            idealRecorder.setMaxRecordTime(60 * 1000).setRecordFilePath(filePath)
                .setVolumeInterval(200).setRecordConfig(recordConfig).setStatusListener(this).start();
        } catch (Exception e) {
            Toast.makeText(mActivity,"录音未准备就绪，请取消重试或检查权限",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onStartRecording() {
        cancel.setVisibility(View.VISIBLE);
        record.setImageResource(R.drawable.recorder_icon_pause);

    }

    @Override
    public void onRecordData(short[] data, int length) {
        record.setImageResource(R.drawable.recorder_icon_pause);
        // Takes every 300th sample for the waveform: a buffer of length 3000 adds samples 0, 300,
        // ..., 2700, which is ten points.
        for (int i = 0; i < length; i+=300) {
            waveView.addData(data[i]);

        }
    }

    @Override
    public void onRecoding(int volumeDB, long elapsedTime) {
        // Integer division drops the fraction: 1999 ms gives 1 second, and 2000 ms gives 2.
        currentTime = elapsedTime / 1000;
        LogUtils.w("recording..."+elapsedTime);
        tvTime.setText(TimeUtils.getTimeStrBySecond(currentTime));

        // Only logged: a reading of 60 gives (60 - 40) * 4 = 80.0.
        LogUtils.w("volume..."+(double) ((volumeDB - 40) * 4));
    }

    @Override
    public void onRecordError(int code, String errorMsg) {
        Toast.makeText(mActivity,"录音未准备就绪，请取消重试或检查权限",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFileSaveFailed(String error) {
        Toast.makeText(mActivity,"录音文件保存失败，请检查权限设置后重试",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFileSaveSuccess(String fileUri) {
        record.setImageResource(R.drawable.home_button_start);
        waveView.clear();

        // A cancelled take is deleted and the method returns early, leaving the views as the
        // cancel path already set them.
        if (isCancelStop){
            try {
                new File(fileUri).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        cancel.setVisibility(View.GONE);
        // Takes under two whole seconds get no database entry and open no screen. With 1999 ms,
        // currentTime is 1 and the too-short toast is shown.
        if (currentTime < 2) {
            Toast.makeText(mActivity, "录音时间太短",Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(mActivity, SoundActivity.class);
        intent.putExtra("path", fileUri);
        intent.putExtra("strLength", TimeUtils.getTimeStrBySecond(currentTime));
        // The same length is passed both as display text and as whole seconds.
        intent.putExtra("length", (int) currentTime);
        RecordEntity entity = new RecordEntity();
        // The id comes from the path's hash code, so the same path always gives the same id.
        entity.setId(fileUri.hashCode());
        entity.setCreateTime(System.currentTimeMillis());
        entity.setFileName(new File(fileUri).getName());
        entity.setLength(currentTime);
        entity.setStrLength(TimeUtils.getTimeStrBySecond(currentTime));
        entity.setFilePath(fileUri);
        DaoUtils.getRecordManager().insertObject(entity);
        startActivity(intent);
    }

    @Override
    public void onStopRecording() {
        record.setImageResource(R.drawable.home_button_start);

    }
}
