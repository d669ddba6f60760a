/*
 * Exercises RNService against BundleRoutes on the replacement server. init unpacks the bundled
 * 1.0.0 package on first run. Later inits download published base and patch zips, check their
 * hashes, and apply them under PATCH_NAME in the files dir. Results posted on EventBus are
 * collected by Updates, and end() picks the first final one. Other tests cover recovery from a
 * half-finished swap, numeric base version comparison, and the JS HTTP proxy with cancellation.
 */
package huawei.w3.selsavan.itravel.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.google.gson.Gson;
import com.sksamuel.diffpatch.DiffMatchPatch;

import huawei.w3.selsavan.itravel.common.base.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.BundleRoutes;
import server.NetTestSupport;
import server.ReplacementServer;

/**
 * The bundle service: first-run unzip, base and patch updates from the replacement server, the
 * hash check, crash recovery, version comparison and the JS HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class RNServiceTest {
    /**
     * Path of the main bundle inside the patch directory, which is also the entry name used in the
     * published zips.
     */
    private static final String MAIN = "main/main/index.android.jsbundle";

    private ReplacementServer server;
    private BundleRoutes routes;
    /**
     * Registered in setUp before any init so no event is missed, and unregistered in tearDown.
     */
    private final Updates updates = new Updates();

    /** Keeps the update results the service posts. */
    public static class Updates {
        /**
         * Events may arrive on a thread other than the test's, which polls this list, so a
         * copy-on-write list lets both use it without locks.
         */
        public final List<RNService.VersionUpdateEvent> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onUpdate(RNService.VersionUpdateEvent event) {
            seen.add(event);
        }

        /**
         * Returns the first event that is not UPDATING, or null while only progress has been seen;
         * the tests wait until it is non-null.
         */
        RNService.VersionUpdateEvent end() {
            for (RNService.VersionUpdateEvent event : seen) {
                if (event.status != RNService.VersionUpdateEvent.STATUS.UPDATING) {
                    return event;
                }
            }
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = NetTestSupport.startServer();
        routes = new BundleRoutes();
        routes.install(server);
        EventBus.getDefault().register(updates);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(updates);
        ReplacementServer.stop();
    }

    @Test
    public void firstRunUnzipsBundledPackage() throws Exception {
        // With nothing published, init continues, the bundled files are unpacked, and the patch
        // info route is still queried.
        assertEquals(RNService.RNSTATAUS.CONTINUE, init());

        assertEquals("// main bundle 1.0.0\n", read(patchFile(MAIN)));
        assertTrue(new File(RNService.getInstance().modulePath("common")).isFile());
        assertEquals("1.0.0", RNService.getInstance().baseVersion(""));
        assertEquals("1.0.0", RNService.getInstance().patchVersion());
        assertNotNull(server.lastRequest(BundleRoutes.PATCH_INFO));
    }

    @Test
    public void updatesBaseThenAppliesPatch() throws Exception {
        init();
        String base = "// main bundle 1.1.0\nvar a = 1;\n";
        String patched = "// main bundle 1.1.0\nvar a = 2;\n";
        // The base zip brings a new common bundle and main bundle. The patch zip carries a text
        // patch turning base into patched, plus a new hotel bundle.
        routes.publishBase("1.1.0", zip("common/common.android.jsbundle", "// common 1.1.0\n", MAIN, base));
        DiffMatchPatch dmp = new DiffMatchPatch();
        routes.publishPatch("1.1.1", zip("main/main/index.android.jspatch", dmp.patch_toText(dmp.patch_make(base, patched)),
                "hotel/hotel/index.android.jsbundle", "// hotel 1.1.1\n"), 0);

        // init is called again so the service picks up what was just published.
        assertEquals(RNService.RNSTATAUS.CONTINUE, init());
        NetTestSupport.await(() -> updates.end() != null);

        assertEquals(RNService.VersionUpdateEvent.STATUS.SUCCESS, updates.end().status);
        // The main bundle equals the patched text, which shows the patch was applied to the new
        // base rather than to 1.0.0.
        assertEquals(patched, read(patchFile(MAIN)));
        assertEquals("// hotel 1.1.1\n", read(patchFile("hotel/hotel/index.android.jsbundle")));
        assertEquals("// common 1.1.0\n", read(patchFile("common/common.android.jsbundle")));
        assertEquals("1.1.0", RNService.getInstance().baseVersion(""));
        assertEquals("1.1.1", RNService.getInstance().patchVersion());
    }

    @Test
    public void patchNotMatchingBundleIsRefused() throws Exception {
        init();
        String base = "// main bundle 1.1.0\nvar a = 1;\n";
        routes.publishBase("1.1.0", zip(MAIN, base));
        DiffMatchPatch dmp = new DiffMatchPatch();
        routes.publishPatch("1.1.1", zip("main/main/index.android.jspatch",
                dmp.patch_toText(dmp.patch_make("function other() {}\n", "function other() { return 2; }\n"))), 0);

        init();
        NetTestSupport.await(() -> updates.end() != null);

        assertEquals(RNService.VersionUpdateEvent.STATUS.ERROR_CONTINUE, updates.end().status);
        // "9" marks the refused patch. The new base stays in place and the patch version stays at
        // the base's 1.1.0.
        assertEquals("9", updates.end().desc);
        assertEquals(base, read(patchFile(MAIN)));
        assertEquals("1.1.0", RNService.getInstance().patchVersion());
    }

    @Test
    public void zipNotMatchingItsHashIsRefused() throws Exception {
        init();
        byte[] zip = zip(MAIN, "// main bundle 1.1.0\n");
        routes.publishBase("1.1.0", zip);
        // The file changes on the server after its hash was taken.
        zip[zip.length / 2] ^= 0x55;

        init();
        NetTestSupport.await(() -> updates.end() != null);

        assertEquals(RNService.VersionUpdateEvent.STATUS.ERROR_CONTINUE, updates.end().status);
        // "10" marks the hash mismatch. Nothing from the new base is written, and the version
        // stays 1.0.0.
        assertEquals("10", updates.end().desc);
        assertEquals("// main bundle 1.0.0\n", read(patchFile(MAIN)));
        assertEquals("1.0.0", RNService.getInstance().baseVersion(""));
    }

    @Test
    public void recoveryRestoresBackupAfterCrashDuringSwap() throws Exception {
        init();
        // A crash after rn_patch was moved to its backup and while the new one was half written.
        File patch = new File(app().getFilesDir(), RNService.PATCH_NAME);
        // Recreates the swap state: the old directory renamed to the backup name, partial files in
        // a new directory, and the flag set to OP_PATCH_BAKE.
        assertTrue(patch.renameTo(new File(app().getFilesDir(), RNService.PATCH_NAME_BAKE)));
        write(patchFile("common/common.android.jsbundle"), "// common half\n");
        write(patchFile(MAIN), "// half written");
        app().getSharedPreferences(RNService.RN_CONFIG, Context.MODE_PRIVATE).edit()
                .putInt("op_file_status", RNService.OP_PATCH_BAKE).commit();

        // init must restore the backup, remove the backup directory, and reset the flag to
        // OP_NONE.
        assertEquals(RNService.RNSTATAUS.CONTINUE, init());

        assertEquals("// main bundle 1.0.0\n", read(patchFile(MAIN)));
        assertFalse(new File(app().getFilesDir(), RNService.PATCH_NAME_BAKE).exists());
        assertEquals(RNService.OP_NONE, app().getSharedPreferences(RNService.RN_CONFIG, Context.MODE_PRIVATE)
                .getInt("op_file_status", -1));
    }

    @Test
    public void baseVersionsCompareAsNumbers() {
        // Versions are compared as numbers. 9.0 and 9.9.9 are below 10.0, so an update is due;
        // 10.0 and 10.1 are not below it. Compared as text, "9.0" would sort above "10.0".
        RNVersionRsp rsp = new Gson().fromJson("{\"code\":\"0\",\"data\":{\"baseVersion\":\"10.0\"}}", RNVersionRsp.class);
        assertTrue(rsp.baseUpdate("9.0"));
        assertTrue(rsp.baseUpdate("9.9.9"));
        assertFalse(rsp.baseUpdate("10.0"));
        assertFalse(rsp.baseUpdate("10.1"));
    }

    @Test
    public void jsRequestRoundTripAndCancel() throws Exception {
        // PATCH_INFO answers with error text while nothing is published, which is enough for a
        // full round trip.
        String url = "http://127.0.0.1:" + server.port + BundleRoutes.PATCH_INFO;
        Callback callback = new Callback();
        // The last argument's JSON pairs become request headers. The service is expected to add a
        // device id header and put the patch version in the body.
        RNService.getInstance().requestFromRn(url, "{\"platform\":\"android\"}", 2, 7, callback,
                "{\"x-trace\":\"t-7\",\"n\":1}");
        NetTestSupport.await(() -> !callback.invocations.isEmpty());

        assertTrue(((String) callback.invocations.get(0)[0]).contains("no bundle published"));
        ReplacementServer.Recorded request = server.lastRequest(BundleRoutes.PATCH_INFO);
        assertEquals("t-7", request.header("x-trace"));
        assertNotNull(request.header("x-device-id"));
        assertTrue(request.body.contains("\"HRNPatchVersion\":\"1.0.0\""));

        Callback cancelled = new Callback();
        RNService.getInstance().requestFromRn(url, "{\"platform\":\"android\"}", 2, 8, cancelled, null);
        // The cancel uses id 8, the same id given to the request just made.
        RNService.getInstance().cancelRequestFromRn(8);
        // Long enough for the answer to come back; a cancelled request's callback is dropped.
        Thread.sleep(500);
        // Any callback posted to the main looper runs here, so an empty list shows the answer was
        // dropped.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.invocations.isEmpty());
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static RNService.RNSTATAUS init() throws InterruptedException {
        AtomicReference<RNService.RNSTATAUS> result = new AtomicReference<>();
        RNService.getInstance().init(result::set);
        NetTestSupport.await(() -> result.get() != null);
        return result.get();
    }

    private static File patchFile(String path) {
        return new File(new File(app().getFilesDir(), RNService.PATCH_NAME), path);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A zip of (path, text) pairs. */
    public static byte[] zip(String... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream finishes the zip, so it must happen before the bytes are taken.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
