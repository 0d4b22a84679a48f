package com.elroro.mobile.android.witsparkxls;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.service.DownLoadService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * The app as the tests run it (robolectric.properties): WitsParkApplication, with the part of Android's
 * service manager that Robolectric leaves out. Its onCreate binds DownLoadService, so the service is
 * created and its binder handed to that binding first, as Android would.
 */
public class HostApplication extends WitsParkApplication {
    static ServiceController<DownLoadService> downloads;

    @Override
    public void onCreate() {
        downloads = Robolectric.buildService(DownLoadService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, DownLoadService.class),
                downloads.get().onBind(null));
        super.onCreate();
        downloads.create();
    }
}
