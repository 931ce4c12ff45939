/*
 * Robolectric tests for the Record tab. The calendar test posts two training records straight to
 * the server under the account's token, one today and one on a neighbouring day in the same month.
 * It then signs in and checks the day marks, a day's value, an empty day, and the result screen
 * reached from a record. The video test writes a file and its database row directly, then deletes
 * them through the Videos tab and waits for the empty view.
 */
package com.bravalin.insaitbasketball.modules.history;

import android.view.ViewGroup;
import android.widget.TextView;

import com.bravalin.insaitjoyball.host.Accounts;
import com.bravalin.insaitjoyball.host.AppHost;
import com.bravalin.insait.modules.home.activity.HomeActivity;
import com.bravalin.insaitjoyball.modules.train.db.VideoInfoDbHelper;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.TrainVideoModel;
import com.bravalin.insaitjoyball.utils.FileUtils;
import com.google.gson.JsonObject;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The Record tab: the calendar of sessions, a day's sessions, a stored result, the local videos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordTabTest {
    /**
     * Each test builds its own host after its server data exists, so the app loads that data when
     * it signs in.
     */
    private AppHost host;

    /**
     * Finds the view showing the day number and takes its parent as the cell; a cell counts as
     * marked only when it has exactly two children and the second shows a bullet.
     */
    private boolean flagged(LocalDate day) {
        ViewGroup cell = (ViewGroup) host.find(String.valueOf(day.getDayOfMonth())).getParent();
        return cell.getChildCount() == 2 && "\u2022".contentEquals(((TextView) cell.getChildAt(1)).getText());
    }

    /**
     * Casts the found view to TextView, so it fails with a ClassCastException if the id belongs to
     * some other kind of view.
     */
    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void theCalendarMarksTrainingDaysListsADayAndOpensItsResult() throws IOException {
        String token = Accounts.create("cal@example.com", "secret123", "Cal", true);
        String userId = Accounts.login("cal@example.com", "secret123").get("userId").getAsString();
        LocalDate today = LocalDate.now();
        // On the 1st of a month the previous day would fall in another month, so the next day is
        // used: on day 1 the other day is day 2, on day 15 it is day 14.
        LocalDate other = today.getDayOfMonth() == 1 ? today.plusDays(1) : today.minusDays(1);
        // Each row pairs a date with one number used as both count and score: 45 for today, 38 for
        // the other day.
        for (Object[] s : new Object[][]{{today, 45}, {other, 38}}) {
            JsonObject record = new JsonObject();
            record.addProperty("trainingId", "t-" + s[0]);
            record.addProperty("type", "DRIBBLE_LEFT");
            record.addProperty("mode", "HALF");
            // Start time is noon of that day, in epoch milliseconds.
            record.addProperty("startTime", ((LocalDate) s[0]).toDateTimeAtStartOfDay().plusHours(12).getMillis());
            record.addProperty("count", (Integer) s[1]);
            record.addProperty("score", (Integer) s[1]);
            record.addProperty("frequency", 1.5);
            record.addProperty("fluency", 77);
            Accounts.call("POST", "joy-basketball/" + userId + "/skilltraining", record, token);
        }
        host = new AppHost();
        host.signIn("cal@example.com", "secret123");
        host.click("Records");
        // The month label is year and month in yyyy-MM form.
        host.click(today.toString("yyyy-MM")); // opens the month
        assertTrue(flagged(today));
        assertTrue(flagged(other));
        // Three days away stays in the month and never matches today or the other day, which is
        // one day away: day 2 gives day 5, day 10 gives day 7.
        LocalDate empty = today.getDayOfMonth() > 3 ? today.minusDays(3) : today.plusDays(3);
        assertFalse(flagged(empty));
        assertEquals("45", text("tv_train_record_value")); // today is selected
        host.click(String.valueOf(empty.getDayOfMonth()));
        host.click("No records on this day"); // the list's footer row opens nothing
        assertEquals(HomeActivity.class, host.current().getClass());
        host.click(String.valueOf(other.getDayOfMonth()));
        assertEquals("38", text("tv_train_record_value"));
        // Tapping the record's name opens its stored result.
        host.click("tv_train_record_name");
        assertEquals(BTrainResultActivity.class, host.current().getClass());
        assertEquals("38", text("tv_result_process_count"));
        // The title comes from the DRIBBLE_LEFT type with the HALF mode posted above.
        assertEquals("Left-Hand Dribble 30s", text("tv_result_title"));
        // Frequency and fluency are found by the text they show.
        assertNotNull(host.find("1.5"));
        assertNotNull(host.find("77"));
    }

    @Test
    public void theVideosTabListsAStoredVideoAndDeletesIt() throws IOException {
        Accounts.create("vid@example.com", "secret123", "Vid", true);
        host = new AppHost();
        host.signIn("vid@example.com", "secret123");
        // stored as the result screen of a video-mode session stores it: the file and its row
        TrainVideoModel model = new TrainVideoModel();
        model.id = "v1";
        model.trainId = "t1";
        model.videoId = "clip1.mp4";
        model.seteTrainType(ETrainType.DRIBBLE_LEFT);
        model.setTimeType(ETrainTimeType.HALF);
        // The path is built from videoId, and the directories are created because a fresh test
        // environment may not have them.
        File file = new File(FileUtils.getVideoPath(model.videoId));
        file.getParentFile().mkdirs();
        // Sixteen zero bytes are enough, since only the file's existence is checked.
        Files.write(file.toPath(), new byte[16]);
        // The list reads this table, so without the row the file would not appear.
        new VideoInfoDbHelper(RuntimeEnvironment.getApplication()).insert(model);
        host.click("Records");
        // Switches to the Videos tab; edit mode shows the delete button, and deletion needs the
        // alert's confirmation.
        host.click("tl_record_type_tab");
        host.click("btn_record_edit");
        host.click("btn_videoinfo_delete");
        host.click("message_alert_confirm");
        host.waitUntil("layout_videolist_empty", true, 5); // the deletion runs on its own thread
        // Deleting through the list removes the file from disk as well as the row.
        assertFalse(file.exists());
        assertNotNull(host.find("layout_videolist_empty"));
    }
}
