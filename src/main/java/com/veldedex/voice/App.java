package com.veldedex.voice;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;
import com.veldedex.voice.greendao.DaoUtils;
import com.veldedex.voice.utils.SPUtils;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SPUtils.init(this);
        DaoUtils.init(this);
        FileDownloader.setup(this);
        // Each launch is counted; MainActivity shows the rate prompt when the count is 2.
        SPUtils.putInt("key_count", SPUtils.getInt("key_count", 0) + 1);
    }
}
