package com.android.playerplugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PlayerPlugin extends Service {

    @Override
    public IBinder onBind(Intent in) {
        return null;
    }

    // This is all we do, just exit right away
    @Override
    public void onCreate() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
