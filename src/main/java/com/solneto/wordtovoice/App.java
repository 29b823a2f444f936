/*
 * Stores the application context before anything reads it, then starts ARouter and adds the common
 * route group so "/common/act/..." paths resolve.
 */
package com.solneto.wordtovoice;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$common;
import com.solneto.xbqcore.utils.PublicUtils;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PublicUtils.init(this);
        ARouter.init(this);
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$common());
    }
}
