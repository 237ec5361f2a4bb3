/*
 * Runs first-run installation and hot updates of the findhotel module against an HttpServer that
 * serves files from a temporary folder, with AppConstants.SERVER_URL pointed at it. setUp clears
 * the static singletons of UpdateManager and both business managers, starts the server, and
 * extracts the shipped v1 tar from the findhotel.zip asset as the base for patches. offer then
 * publishes a findhotel.json descriptor and a findhotel.zip holding a bsdiff patch. install and
 * update call UpdateManager directly and wait for its callbacks. Assertions read back the stored
 * package version, the sorted module directory listing and the entry file.
 */
package com.velralio.android.rn;

import android.app.Application;

import com.dp.android.elong.AppConstants;
import com.facebook.react.bridge.WritableNativeMap;
import com.sun.net.httpserver.HttpServer;
import com.velralio.android.rn.helper.BusinessAssetCopyManager;
import com.velralio.android.rn.helper.BusinessUpdateManager;
import com.velralio.android.rn.react.patch.PatchUtils;
import com.velralio.android.rn.react.update.constants.UpdateConstants;
import com.velralio.android.rn.react.update.core.UpdateManager;
import com.velralio.android.rn.react.update.entity.AppToJsUpdateEntity;
import com.velralio.android.rn.react.update.entity.PackageJson;
import com.velralio.android.rn.react.update.util.MD5Generator;
import com.velralio.android.rn.react.update.util.PackageInfoStore;
import com.velralio.android.rn.react.update.util.PreferencesUtil;
import com.velralio.android.rn.utils.IncrementalUpdateUtils;
import com.velralio.server.LocalServer;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 1 (first-run install) and 20 (hot update) against a local update server. */
@RunWith(RobolectricTestRunner.class)
public class InstallUpdateTest {
    /**
     * V1 is the version the shipped assets install. V2 and later versions exist only as offers
     * from the server.
     */
    private static final String V1 = "92200001";
    private static final String V2 = "92200002";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private HttpServer server;
    private File serverDir;
    private File v1Tar;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // singletons keep an earlier test's application
        TestSupport.setStatic(loader(), UpdateManager.class.getName(), "sInstance", null);
        TestSupport.setStatic(loader(), BusinessAssetCopyManager.class.getName(), "businessAssetCopyManager", null);
        TestSupport.setStatic(loader(), BusinessUpdateManager.class.getName(), "businessUpdateManager", null);
        serverDir = tmp.newFolder("server");
        // Port 0 takes any free port, and the URL below uses the port actually bound.
        server = LocalServer.start(0, serverDir);
        AppConstants.SERVER_URL = "http://localhost:" + server.getAddress().getPort() + "/";
        // the shipped v1 tar of findhotel, base of the patches offered
        v1Tar = tmp.newFile("findhotel_v1.tar");
        try (ZipInputStream zis = new ZipInputStream(app.getAssets().open("findhotel.zip"))) {
            // Only the zip's first entry is read, and it is taken to be the module's tar.
            zis.getNextEntry();
            Files.write(v1Tar.toPath(), zis.readAllBytes());
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
        AppConstants.SERVER_URL = "";
    }

    @Test
    public void firstRunInstallsEveryModuleAndLaterRunsSkipTheCopy() throws Exception {
        MainActivity activity = TestSupport.launch("findhotel", "list", null, false);
        // After the first run each module directory holds the unpacked folder plus the whole tar
        // kept as <name>_old.tar. Later patches apply to that tar.
        File framework = new File(base("framework"), "framework/framework.js");
        assertEquals(framework.getAbsolutePath(),
                TestSupport.reactContext(activity).getCatalystInstance().getSourceURL());
        assertEquals(Arrays.asList("findhotel", "findhotel_old.tar"), list(base("findhotel")));
        assertEquals(Arrays.asList("framework", "framework_old.tar"), list(base("framework")));
        assertEquals(V1, stored("findhotel").getVersion());
        assertEquals(V1, stored("framework").getVersion());
        File entry = entryFile();
        // Index 1 of the load message's arguments is the map carrying the entry path under "value"
        // and its text under "code".
        WritableNativeMap message = (WritableNativeMap) TestSupport.loadBusiness(activity)[1];
        assertEquals(entry.getAbsolutePath(), message.getString("value"));
        assertEquals(text(entry), message.getString("code"));
        assertTrue(message.getString("code").contains("findhotel " + V1));

        // second launch in the same process: the copy is done
        Files.write(entry.toPath(), "changed".getBytes(StandardCharsets.UTF_8));
        assertEquals("changed", code(TestSupport.launch("findhotel", "list", null, false)));
        // a new process: the stored first-run flags and app version skip it too
        TestSupport.setStatic(loader(), BusinessAssetCopyManager.class.getName(), "businessAssetCopyManager", null);
        assertEquals("changed", code(TestSupport.launch("findhotel", "list", null, false)));
        // an app of a newer version copies the shipped bundles again
        TestSupport.setStatic(loader(), BusinessAssetCopyManager.class.getName(), "businessAssetCopyManager", null);
        // A stored app version of 0 makes the running app look newer than the one that copied, so
        // the copy runs again.
        PreferencesUtil.setLongByName(app, "app_version_", 0L);
        assertTrue(code(TestSupport.launch("findhotel", "list", null, false)).contains("findhotel " + V1));
    }

    @Test
    public void hotUpdateIsPatchedCheckedSwappedAndLoadedAtTheNextLaunch() throws Exception {
        // This offer is level "0". The strong-update test shows that only level "1" reaches
        // StrongUpdateCallback.
        String md5 = offer(v1Tar, V2, "findhotel v2 entry", "0");
        MainActivity first = TestSupport.launch("findhotel", "list", null, false);
        assertTrue(code(first).contains("findhotel " + V1));
        // after the first load BusinessUpdateManager asks the server: framework has no newer version
        TestSupport.waitFor(() -> V2.equals(stored("findhotel").getVersion()));
        // The update runs in the background, so the test waits until the listing is back to the
        // folder and the tar.
        TestSupport.waitFor(() -> list(base("findhotel")).size() == 2);
        assertEquals(Arrays.asList("findhotel", "findhotel_old.tar"), list(base("findhotel")));
        // The kept tar is now the whole v2 tar, whose md5 is the one announced in the descriptor.
        assertEquals(md5, MD5Generator.getMD5(new File(base("findhotel"), "findhotel_old.tar")));
        assertEquals("findhotel v2 entry", text(entryFile()));
        assertEquals(V1, stored("framework").getVersion());

        // The updated entry only loads at the next launch.
        assertEquals("findhotel v2 entry", code(TestSupport.launch("findhotel", "list", null, false)));
    }

    @Test
    public void failedUpdatesKeepTheOldFiles() throws Exception {
        install();
        String v1Text = text(entryFile());

        offer(v1Tar, V2, "v2", "0");
        File json = new File(serverDir, "findhotel.json");
        // Replacing every run of 32 hex digits gives package_md5 a value the patched tar cannot
        // match.
        Files.write(json.toPath(), text(json).replaceAll("[0-9a-f]{32}", "0123456789abcdef0123456789abcdef")
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(UpdateConstants.CODE_MD5_FAILED, update());
        assertKept(v1Text);

        // a tar in the zip that is no bsdiff patch: bspatch fails
        zip(tmp.newFile("not-a-patch.tar"), "garbage".getBytes(StandardCharsets.UTF_8));
        // The descriptor still carries the wrong md5, yet the code is PATCH_FAILED, so patching
        // fails before any md5 comparison.
        assertEquals(UpdateConstants.CODE_PATCH_FAILED, update());
        assertKept(v1Text);

        Files.write(new File(serverDir, "findhotel.zip").toPath(), "no zip".getBytes(StandardCharsets.UTF_8));
        // Bytes that are not a zip fail at unzipping, before any patch step.
        assertEquals(UpdateConstants.CODE_UNZIP_FAILED, update());
        assertKept(v1Text);

        assertTrue(new File(serverDir, "findhotel.zip").delete());
        // With no zip file left, the server has nothing to serve for it.
        assertEquals(UpdateConstants.CODE_DOWNLOAD_FAILED, update());
        assertKept(v1Text);

        // the shipped version is the newest: nothing to do
        assertTrue(json.delete());
        assertEquals(UpdateConstants.CODE_NO_UPDATE, update());

        server.stop(0);
        // With the server stopped, even the version check cannot be made.
        assertEquals(UpdateConstants.CODE_CHECK_FAILED, update());
        assertKept(v1Text);
    }

    @Test
    public void incrementalUpdateReportsAStrongUpdateForLevelOneOnly() throws Exception {
        install();
        final List<String> strong = new ArrayList<>();
        // Records the version of every update that is reported as strong.
        IncrementalUpdateUtils.StrongUpdateCallback callback = p -> strong.add(p.getVersion());
        offer(v1Tar, V2, "v2", "0");
        IncrementalUpdateUtils.incrementalUpdate(app, callback);
        TestSupport.waitFor(() -> V2.equals(stored("findhotel").getVersion()));

        // The v2 tar kept after the first update becomes the base of the v3 patch, because patches
        // apply to the installed tar.
        File v2Tar = tmp.newFile("v2.tar");
        Files.copy(new File(base("findhotel"), "findhotel_old.tar").toPath(), v2Tar.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Level "1" marks this offer as a strong update.
        offer(v2Tar, "92200003", "v3", "1");
        IncrementalUpdateUtils.incrementalUpdate(app, callback);
        // the level "0" update's callback ran before this one's (one update thread, one looper)
        TestSupport.waitFor(() -> !strong.isEmpty());
        // Only the level "1" version appears, so the level "0" update was never reported as
        // strong.
        assertEquals(Arrays.asList("92200003"), strong);
        assertEquals("v3", text(entryFile()));
    }

    private static ClassLoader loader() {
        return MainActivity.class.getClassLoader();
    }

    private File base(String biz) {
        return UpdateConstants.getBaseFile(app, biz);
    }

    private File entryFile() {
        return new File(base("findhotel"), "findhotel/index.js");
    }

    private PackageJson stored(String biz) {
        return PackageInfoStore.readPackageJson(app, UpdateConstants.getPackageJson(app, biz), false);
    }

    private static List<String> list(File dir) {
        String[] names = dir.list();
        // Sorting makes the comparisons independent of File.list order, which is unspecified.
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    private static String text(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static String code(MainActivity activity) {
        return ((WritableNativeMap) TestSupport.loadBusiness(activity)[1]).getString("code");
    }

    /** v1 as the first run installs it, without a launch. */
    private void install() {
        final boolean[] done = {false};
        // checkFirstRun installs findhotel from the assets without any activity. The one-element
        // array lets the lambda set the flag.
        UpdateManager.getInstance(app).checkFirstRun(app, UpdateConstants.getPackageJson(app, "findhotel"),
                r -> done[0] = true);
        TestSupport.waitFor(() -> done[0]);
    }

    /** One update of findhotel from the stored version; returns its code. */
    private int update() {
        final AppToJsUpdateEntity[] result = {null};
        // The update starts from the stored package json, so after install it compares against V1.
        UpdateManager.getInstance(app).update(stored("findhotel"), r -> result[0] = r);
        TestSupport.waitFor(() -> result[0] != null);
        // Each outcome checked here, including CODE_NO_UPDATE, is read from getErr().getCode().
        return result[0].getErr().getCode();
    }

    private void assertKept(String v1Text) throws Exception {
        assertEquals(V1, stored("findhotel").getVersion());
        assertEquals(v1Text, text(entryFile()));
        // The listing check shows that a failed update leaves no extra files behind in the module
        // directory.
        assertEquals(Arrays.asList("findhotel", "findhotel_old.tar"), list(base("findhotel")));
    }

    /**
     * The server offers version of findhotel with index.js = entry: descriptor with the new tar's
     * md5 and the bsdiff patch from base in a zip. Returns the md5.
     */
    private String offer(File base, String version, String entry, String level) throws Exception {
        byte[] data = entry.getBytes(StandardCharsets.UTF_8);
        // The new tar holds a single index.js entry at its root. entryFile still finds it under
        // findhotel/index.js, because the module is unpacked into its own folder.
        File newTar = tmp.newFile();
        try (TarArchiveOutputStream tos = new TarArchiveOutputStream(new FileOutputStream(newTar))) {
            TarArchiveEntry e = new TarArchiveEntry("index.js");
            // The size must be set before putArchiveEntry, because the tar header records it.
            e.setSize(data.length);
            tos.putArchiveEntry(e);
            tos.write(data);
            tos.closeArchiveEntry();
        }
        // The name ends in .tar, so the zip entry built from it does too.
        File patch = tmp.newFile("findhotel_" + version + ".tar");
        // A return value of 0 from diff is taken as a successful patch.
        assertEquals(0, PatchUtils.diff(base.getAbsolutePath(), newTar.getAbsolutePath(), patch.getAbsolutePath()));
        zip(patch, Files.readAllBytes(patch.toPath()));
        String md5 = MD5Generator.getMD5(newTar);
        // The md5 written here is that of the whole new tar, not of the patch, and level is
        // written as a string.
        Files.write(new File(serverDir, "findhotel.json").toPath(), ("{\"name\":\"findhotel\",\"version\":\"" + version
                + "\",\"package_md5\":\"" + md5 + "\",\"level\":\"" + level + "\"}").getBytes(StandardCharsets.UTF_8));
        return md5;
    }

    private void zip(File entryName, byte[] data) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
            // Only the file's name becomes the entry name. The bytes come from data, whatever the
            // file holds.
            zos.putNextEntry(new ZipEntry(entryName.getName()));
            zos.write(data);
        }
        Files.write(new File(serverDir, "findhotel.zip").toPath(), bytes.toByteArray());
    }
}
