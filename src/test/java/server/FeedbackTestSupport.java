/*
 * Prepares feedback tests against the replacement server. start() brings the server up, adds the
 * feedback routes when the current set does not belong to this server, clears the feedback module,
 * signs the user in and configures the module. stop() undoes that setup, and the other helpers
 * submit feedback through the module or produce and fetch picture files.
 */
package server;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.selsavan.scfbbusiness.FeedbackSubmitRsp;
import com.selsavan.scfbbusiness.SCFBModule;
import com.selsavan.scnetwork.file.SCFileEntity;

import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.common.http.EnvConfig;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import app.common.feedback.media.player.AudioPlayer;

/**
 * Test support for the feedback jobs: the replacement server with a signed-in user, threads made
 * through the feedback module, and small picture files.
 */
public final class FeedbackTestSupport {

    private FeedbackTestSupport() {
    }

    /**
     * Server started, user signed in the way the login page does, module caches empty.
     */
    public static ReplacementServer start(String user) throws Exception {
        // The order matters. The module is cleared before signing in, and its setup runs only
        // after signIn, because it reads the member id and W3 flag from LoginLogic.
        ReplacementServer server = NetTestSupport.startServer();
        // until ReplacementServer.installers() lists FeedbackRoutes
        if (!installed(server)) {
            new FeedbackRoutes().install(server);
        }
        SCFBModule.sharedModule().clear();
        NetTestSupport.signIn(server, user);
        // until LoginLogic.setupApiContext configures the module
        if (TextUtils.isEmpty(SCFBModule.sharedModule().mAppId)) {
            MyApplication context = MyApplication.instance;
            SCFBModule.sharedModule().setup(LoginLogic.getInstance().getMemberId(), context.getChannelName(),
                    EnvConfig.getConfigValue(context, LoginLogic.getInstance().isW3User(), "feedback"));
        }
        return server;
    }

    private static boolean installed(ReplacementServer server) {
        // Routes count as installed only when the most recent FeedbackRoutes belongs to this
        // server instance, so routes left from an earlier test's server are replaced.
        return FeedbackRoutes.current != null && FeedbackRoutes.current.server == server;
    }

    public static void stop() {
        // The audio player is stopped before the server goes down, and the module is cleared last
        // so the next test starts with empty caches.
        AudioPlayer.stop();
        ReplacementServer.stop();
        SCFBModule.sharedModule().clear();
    }

    /**
     * Submits through the module (uploading the files first); returns the thread's subject id.
     */
    public static String submit(List<SCFileEntity> files, String text, String subjectId) throws Exception {
        NetTestSupport.Captured captured = new NetTestSupport.Captured();
        // Blocks until the module calls back. A failed answer becomes an AssertionError carrying
        // the server's message, and a successful one is read as a FeedbackSubmitRsp.
        SCFBModule.sharedModule().submitFeedback(files, text, "7.0.0", subjectId, captured);
        captured.await();
        if (!captured.response.success()) {
            throw new AssertionError(captured.response.getMessage());
        }
        return ((FeedbackSubmitRsp) captured.response).getSubjectid();
    }

    /**
     * A small JPEG in the app's cache.
     */
    public static File jpeg(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // A color of 0 is replaced by blue, so 0 cannot be used to ask for transparent black.
        bitmap.eraseColor(color == 0 ? Color.BLUE : color);
        // The file is named by the caller in the cache directory, so a second call with the same
        // name overwrites it.
        File file = new File(MyApplication.instance.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * The bytes the server serves at url.
     */
    public static byte[] fetch(String url) throws Exception {
        // Reads the whole body through a plain URL connection, not through the app's dispatcher.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
