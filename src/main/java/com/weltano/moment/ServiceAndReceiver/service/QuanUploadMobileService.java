/*
 * Bound service that only hands clients a binder; calling UploadMobile on it posts event code 99
 * with an empty PostEvent through EventManager, leaving any handling to whatever listens for that
 * code.
 */
package com.weltano.moment.ServiceAndReceiver.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;

public class QuanUploadMobileService extends Service {

    private QuanUploadMobileBinder binder = new QuanUploadMobileBinder();
    public QuanUploadMobileService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class QuanUploadMobileBinder extends Binder {
        public void UploadMobile() {
            EventManager.post(99,new PostEvent());
        }
    }
}
