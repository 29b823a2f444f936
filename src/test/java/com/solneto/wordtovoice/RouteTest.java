/*
 * Navigates each common ARouter path from a host screen and checks that the right activity opens
 * with its string extras applied. It follows the intent recorded by Robolectric and builds the
 * screen from it.
 */
package com.solneto.wordtovoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.solneto.xbqcore.ui.LoginActivity;
import com.solneto.xbqcore.ui.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    /**
     * Built again for each test instance; only serves as the context navigation starts from.
     */
    Activity host = Robolectric.setupActivity(LoginActivity.class);

    /**
     * extras alternate key and value, e.g. "title", "帮助", "url", "..." gives two string extras.
     * Each path must be followed by an even number of extras.
     */
    Activity open(String path, String... extras) throws Exception {
        Postcard postcard = ARouter.getInstance().build(path);
        for (int i = 0; i < extras.length; i += 2) {
            postcard.withString(extras[i], extras[i + 1]);
        }
        // greenChannel skips ARouter's interceptors, so only the route itself is tested.
        postcard.greenChannel().navigation(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The component in the recorded intent names the screen class, which is then built and set
        // up with that intent.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void commonRoutesOpenTheirScreensWithTheirExtras() throws Exception {
        Activity web = open("/common/act/webview", "title", "帮助", "url", "https://localhost/help");
        assertEquals("帮助", web.getTitle().toString());
        assertEquals("https://localhost/help", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        Activity gold = open("/common/act/gold_coin", "title", "金币", "buyDesc", "100金币");
        assertEquals("金币", gold.getTitle().toString());
        assertEquals("100金币", text(gold, R.id.buy_desc));
        Activity product = open("/common/act/common_productList", "title", "会员", "featureName", "导出", "buyDesc", "开通会员");
        assertEquals("会员", product.getTitle().toString());
        assertEquals("导出", text(product, R.id.feature_name));
        assertEquals("开通会员", text(product, R.id.buy_desc));
        // Routes without extras should still open the right class.
        assertEquals(LoginActivity.class, open("/common/act/login").getClass());
        assertEquals(RegisterActivity.class, open("/common/act/register").getClass());
    }
}
