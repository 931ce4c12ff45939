/*
 * Robolectric tests for dribble skills. The first signs in, connects a ball, starts a Left-Hand
 * Dribble session and sends two dribble reports. It confirms the result, checks the count and
 * score on the result screen, then goes back to check the skill's best and Home's training
 * counter. The second test checks SkillTrainEntity's score alone for a full-minute session.
 */
package com.bravalin.insaitbasketball.modules.train;

import com.bravalin.insaitbasketball.modules.train.entity.SkillTrainEntity;
import com.bravalin.insaitjoyball.host.Accounts;
import com.bravalin.insaitjoyball.host.AppHost;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.bravalin.insaitbasketball.modules.train.ShootingTest.text;
import static org.junit.Assert.assertEquals;

/** Dribble skills (4): a 30 s session with the ball to its result; the upload shows in Home's counter and the best. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DribbleTest {
    @Test
    public void aSessionEndsInItsResultAndIsCountedOnHome() throws Exception {
        Accounts.create("dribble@example.com", "secret123", "Dri", true);
        AppHost host = new AppHost();
        host.signIn("dribble@example.com", "secret123");
        host.connectBall("JB-INSAIT-0004");
        host.click("btn_home_skill_training");
        host.click("Left-Hand Dribble");
        host.click("tv_start_btn_title");
        // Waits up to 20 s for the training screen before the ball sends anything.
        host.waitUntil("layout_training_top", true, 20); // the session has started
        // The two reports, 20 and 25, add up to the 45 checked on the result screen.
        host.ball("dribble", "20");
        host.waitSeconds(2);
        host.ball("dribble", "25");
        // Waits up to 60 s for the session to end and show its confirm button.
        host.waitUntil("buttonframelayout_confirm_btn", true, 60);
        host.click("buttonframelayout_confirm_btn"); // the new record
        assertEquals("45", text(host, "tv_result_process_count"));
        assertEquals("1.5", text(host, "tv_train_score_value"));

        // One back leads to the skill's page showing the new best; two more lead to Home.
        host.back();
        assertEquals("45", text(host, "tv_tran_best_value"));
        host.back();
        host.back();
        // Gives Home a second to refresh its counter.
        host.waitSeconds(1);
        assertEquals("1 trainings", text(host, "tv_best_skill_training"));
    }

    @Test
    public void aFullMinuteAtTheDoubledFullMarkScoresFull() {
        SkillTrainEntity minute = new SkillTrainEntity(new TrainTypeEntity(ETrainType.DRIBBLE_LEFT, ETrainTimeType.MINUTE));
        minute.setCounts(240); // twice the 30 s full mark of 120
        minute.setFluency(100);
        // Fluency 100 together with 240 counts gives the top score of 100.
        assertEquals(100, minute.getScore());
    }
}
