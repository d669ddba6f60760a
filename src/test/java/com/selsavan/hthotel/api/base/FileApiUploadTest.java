/*
 * Uploads a small picture file through HTFileApi and CNPCFileApi against a local ReplacementServer
 * with bob signed in, and checks that the delegate reports success with URLs from which the same
 * bytes can be fetched again. upload starts the request, waits for the delegate and checks that
 * the returned upload id matches the reported one. The last test points HTFileApi at routes that
 * answer with an empty body or HTML and expects a failure report.
 */
package com.selsavan.hthotel.api.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selsavan.scbusiness.node.SCBaseApi;
import com.selsavan.scnetwork.file.SCFileEntity;

import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.common.http.EnvConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import server.Accounts;
import server.FeedbackTestSupport;
import server.Http;
import server.NetTestSupport;
import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class FileApiUploadTest {
    /**
     * Fixed bytes written as the picture; the served file must equal this exact array.
     */
    private static final byte[] PICTURE = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};

    private ReplacementServer server;
    private Accounts.Session session;

    /** What the delegate was told. */
    private static class Result implements SCBaseApi.FileDelegate {
        String id;
        Boolean success;
        List<String> urls;

        @Override
        public void onUploadResult(String uploadId, boolean isSuccess, List<String> fileUrls) {
            id = uploadId;
            success = isSuccess;
            urls = fileUrls;
        }
    }

    @Before
    public void setUp() throws Exception {
        // A fresh server per test; signing bob in gives the session whose access token the upload
        // must send.
        server = NetTestSupport.startServer();
        session = NetTestSupport.signIn(server, "bob");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    private static SCFileEntity picture(byte[] bytes) throws Exception {
        // Each call writes a new temp file in the app's cache dir, so the uploads in one test
        // never share a file.
        File file = File.createTempFile("pic", ".jpg", MyApplication.instance.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return new SCFileEntity(SCFileEntity.TYPE.PICTURE, "PICTURE", file.getPath());
    }

    private static Result upload(SCBaseApi api, SCFileEntity entity) throws Exception {
        Result result = new Result();
        // The two APIs are called through their own types, each returning the upload id the
        // delegate must later report.
        String id = api instanceof CNPCFileApi ? ((CNPCFileApi) api).uploadFile(entity, result)
                : ((HTFileApi) api).uploadFile(entity, result);
        // Blocks until the delegate has been called with either outcome.
        NetTestSupport.await(() -> result.success != null);
        assertEquals(id, result.id);
        return result;
    }

    @Test
    public void pictureUploadedThroughHTFileApiIsServed() throws Exception {
        Result result = upload(HTFileApi.sharedInstance(), picture(PICTURE));

        assertTrue(result.success);
        // The served URL is the picFs base from the config followed by the first returned URL.
        String picFs = EnvConfig.getConfigValue(MyApplication.instance, false, "picFs");
        assertArrayEquals(PICTURE, FeedbackTestSupport.fetch(picFs + result.urls.get(0)));
        // The upload request must carry bob's access token as a Bearer token.
        assertEquals("Bearer " + session.accessToken, server.lastRequest("/common/upload_file").header("Authorization"));
    }

    @Test
    public void pictureUploadedThroughCNPCFileApiIsServed() throws Exception {
        SCFileEntity entity = picture(PICTURE);
        // The member id is set on the entity because the download URL built below passes it as
        // opId.
        entity.setMemberId(server.accounts.find("bob").memberId);

        Result result = upload(CNPCFileApi.sharedInstance(), entity);

        assertTrue(result.success);
        String approveSun = EnvConfig.getConfigValue(MyApplication.instance, false, "approveSun");
        // The CNPC URL is an encrypted path, so the file is fetched through the download endpoint
        // with that path, the member id and withHeader=1.
        assertArrayEquals(PICTURE, FeedbackTestSupport.fetch(approveSun + "/file/download?encryptedPath=" + result.urls.get(0)
                + "&opId=" + entity.getMemberId() + "&withHeader=1"));
    }

    @Test
    public void emptyOrBadAnswerReportsFailure() throws Exception {
        // One route answers 200 with an empty JSON body, the other 200 with an HTML page; both
        // must be reported as failures despite the 2xx status.
        server.route("/empty/upload_file", exchange -> Http.send(exchange, 200, "application/json", new byte[0]));
        server.route("/garbled/upload_file", exchange -> Http.send(exchange, 200, "text/html", "<html>busy</html>".getBytes()));

        // Rebases the shared HTFileApi: with base .../empty/v1 the upload reaches
        // /empty/upload_file, and the instance keeps the last base after this test.
        HTFileApi.sharedInstance().setupContext("http://127.0.0.1:" + server.port + "/empty/v1");
        Result empty = upload(HTFileApi.sharedInstance(), picture(PICTURE));
        HTFileApi.sharedInstance().setupContext("http://127.0.0.1:" + server.port + "/garbled/v1");
        Result garbled = upload(HTFileApi.sharedInstance(), picture(PICTURE));

        assertFalse(empty.success);
        // An empty answer reports no URL list at all, not an empty one.
        assertNull(empty.urls);
        assertFalse(garbled.success);
    }
}
