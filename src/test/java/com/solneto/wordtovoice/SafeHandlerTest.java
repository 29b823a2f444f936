package com.solneto.wordtovoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solneto.wordtovoice.login.SafeHandler;
import com.solneto.xbqcore.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class SafeHandlerTest {

    /**
     * Labels the current thread, so the chain's output shows where each step ran.
     */
    static String thread() {
        return Looper.myLooper() == Looper.getMainLooper() ? "ui" : "bg";
    }

    @Test
    public void chainHandsEachResultToTheNextStepOnItsOwnThread() {
        List<Object> seen = new ArrayList<>();
        new SafeHandler().newChainRunBuilder()
                .beginOnDb(() -> thread())
                .continueOnMulti((Object param) -> param + "," + thread())
                .continueOnUI((Object param) -> {
                    seen.add(param + "," + thread());
                })
                .start();
        Stub.await(() -> !seen.isEmpty());
        assertEquals("bg,bg,ui", seen.get(0));
    }

    @Test
    public void chainStartedBeforeDestroyRunsNothingAfterIt() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        SafeHandler safeHandler = new SafeHandler();
        controller.get().getLifecycle().addObserver(safeHandler);
        CompletableFuture<Object> destroyed = new CompletableFuture<>();
        List<Object> seen = new ArrayList<>();
        safeHandler.newChainRunBuilder()
                .beginOnMulti(() -> destroyed.join())
                .continueOnUI((Object param) -> {
                    seen.add(param);
                })
                .start();
        // Lets the chain start before the screen is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        destroyed.complete("late");
        // Gives the background thread time to finish and post the UI step; the idle after it runs
        // anything that was posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seen.isEmpty());
    }
}
