/*
 * Films a 20-dribble session in video mode and checks it in three places: the result count on
 * screen, the saved database row and its video file, and the Records tab. The row and the file are
 * read directly through the app's own classes rather than through the UI.
 */
package com.bravalin.insaitbasketball.modules.train;

import com.bravalin.insaitjoyball.host.Accounts;
import com.bravalin.insaitjoyball.host.AppHost;
import com.bravalin.insaitjoyball.modules.train.db.VideoInfoDbHelper;
import com.bravalin.insaitjoyball.modules.train.entity.TrainVideoModel;
import com.bravalin.insaitjoyball.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static com.bravalin.insaitbasketball.modules.train.ShootingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Video mode: a dribble session filmed by the phone's camera; the film is saved with its row and listed in the Record tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoModeTest {
    @Test
    public void aFilmedSessionIsSavedAndListed() throws Exception {
        Accounts.create("film@example.com", "secret123", "Film", true);
        AppHost host = new AppHost();
        host.signIn("film@example.com", "secret123");
        host.connectBall("JB-INSAIT-0006");
        host.click("btn_home_skill_training");
        host.click("Left-Hand Dribble");
        host.click("layout_train_video_normal");
        host.click("tv_start_btn_title");
        host.waitUntil("button_train_video_record", true, 20);
        host.waitSeconds(6); // the countdown
        host.ball("dribble", "20");
        // Allows up to 60 s for the session to end and its confirm button to appear.
        host.waitUntil("buttonframelayout_confirm_btn", true, 60);
        host.click("buttonframelayout_confirm_btn");
        assertEquals("20", text(host, "tv_result_process_count"));
        host.waitSeconds(1);

        TrainVideoModel model = null;
        // The loop keeps the last row that queryModelAll returns and takes it as this session's;
        // model stays null if the table is empty, which the next assert catches.
        for (TrainVideoModel m : new VideoInfoDbHelper(RuntimeEnvironment.getApplication()).queryModelAll()) model = m;
        assertNotNull(model);
        File film = new File(FileUtils.getVideoPath(model.videoId));
        // File.length is 0 for a missing file, so this one check covers both that the film exists
        // and that it is not empty.
        assertTrue(film.length() > 0);
        host.back();
        host.back();
        host.back();
        host.click("Records");
        host.click("tl_record_type_tab");
        // The wait ends as soon as a row's type label is visible, or after 10 s.
        host.waitUntil("tv_videoinfo_type", true, 10); // the list is read on its own thread
        assertNotNull(host.find("tv_videoinfo_type"));
    }
}
