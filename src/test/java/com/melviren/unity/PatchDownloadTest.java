package com.melviren.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melviren.background_download.AsyncTaskActivity;
import com.melviren.palmplesdk.Host;
import com.melviren.palmplesdk.SdkTestRunner;
import com.melviren.stub.PatchServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Unity's part of the patch download: set the server, dirs and file names, then ExecuteAsyncTask and wait for isComplite. */
@RunWith(SdkTestRunner.class)
public class PatchDownloadTest {

   private PatchServer server;
   private File root, local;

   @Before
   public void setUp() throws Exception {
      // A fresh patch server per test, stopped in tearDown.
      server = PatchServer.start();
      UnityPlayer.sentMessages.clear();
      Robolectric.buildActivity(UnityPlayerActivity.class).setup();
      root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "patchtest");
      local = new File(root, "local");
      // The list and completion flag are static. Without clearing them, files and completion from
      // an earlier test would carry over.
      AsyncTaskActivity.FileNameList.clear();
      AsyncTaskActivity.isComplite = false;
      AsyncTaskActivity.patch_server = PatchServer.URL;
      // Requests go to "/" + patch_dir + "/" + name, e.g. "/v2/a.txt".
      AsyncTaskActivity.patch_dir = "v2";
      AsyncTaskActivity.local_dir = local.getPath();
   }

   @After
   public void tearDown() {
      server.stop();
   }

   private void download(String... names) throws Exception {
      for (String n : names) AsyncTaskActivity.AddFilelist(n);
      AsyncTaskActivity.Instance().ExecuteAsyncTask();
      // isComplite is set only once every file is down.
      Host.pumpUntil(() -> AsyncTaskActivity.isComplite);
   }

   private static List<String> messages(String method) {
      List<String> out = new ArrayList<String>();
      for (String[] m : UnityPlayer.sentMessages)
         if (m[1].equals(method)) {
            // Every patch message goes to the "Manager" object.
            assertEquals("Manager", m[0]);
            out.add(m[2]);
         }
      return out;
   }

   @Test
   public void downloadsEachFileUnderLocalDirWithProgress() throws Exception {
      byte[] big = new byte[3000];
      Arrays.fill(big, (byte) 'x');
      server.put("/v2/a.txt", big).put("/v2/data/level1.bin", "level one".getBytes());
      download("a.txt", "data/level1.bin");

      assertArrayEquals(big, Files.readAllBytes(new File(local, "a.txt").toPath()));
      assertEquals("level one", new String(Files.readAllBytes(new File(local, "data/level1.bin").toPath())));
      // Each message is "[index,total]", sent before each file.
      assertEquals(Arrays.asList("[0,2]", "[1,2]"), messages("UpdatePatchStatus"));
      List<String> slide = messages("SetPatch2_SlideValue");
      // The slide shows [received,size]: [3000,3000] for the 3000-byte file, and last [9,9] for
      // the nine bytes of "level one".
      assertEquals("[0,1]", slide.get(0));
      assertTrue(slide.contains("[3000,3000]"));
      assertEquals("[9,9]", slide.get(slide.size() - 1));
   }

   @Test
   public void failedFileIsRetriedUntilItArrives() throws Exception {
      // The first two requests fail and the third succeeds, so there are three requests and three
      // status messages.
      server.put("/v2/b.txt", "bee".getBytes()).failNext("/v2/b.txt", 2);
      download("b.txt");

      assertEquals(Collections.nCopies(3, "/v2/b.txt"), server.requests);
      assertEquals("bee", new String(Files.readAllBytes(new File(local, "b.txt").toPath())));
      assertEquals(Collections.nCopies(3, "[0,1]"), messages("UpdatePatchStatus"));
   }

   @Test
   public void fileTheServerLacksIsGivenUpAfterFiveTries() throws Exception {
      server.put("/v2/e.txt", "ee".getBytes());
      AsyncTaskActivity.AddFilelist("d.txt");
      AsyncTaskActivity.AddFilelist("e.txt");
      AsyncTaskActivity.Instance().ExecuteAsyncTask();
      // isComplite never turns true here, so the test waits on the request count. The sleep then
      // gives a sixth request, or one for e.txt, time to show up.
      Host.pumpUntil(() -> server.requests.size() >= 5);
      Thread.sleep(500);

      assertEquals(Collections.nCopies(5, "/v2/d.txt"), server.requests);
      assertFalse(AsyncTaskActivity.isComplite);
   }

   @Test
   public void nameOutsideLocalDirIsSkipped() throws Exception {
      server.put("/v2/c.txt", "sea".getBytes());
      // "../outside.txt" resolves outside local_dir. It is neither requested nor written, and the
      // next file still downloads.
      download("../outside.txt", "c.txt");

      assertFalse(new File(root, "outside.txt").exists());
      assertEquals(Collections.singletonList("/v2/c.txt"), server.requests);
      assertEquals("sea", new String(Files.readAllBytes(new File(local, "c.txt").toPath())));
   }
}
