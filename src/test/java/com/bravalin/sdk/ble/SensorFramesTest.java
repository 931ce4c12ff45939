/*
 * Checks how DataUtil frames a command and reads a raw motion frame, and how ShootTrainEntity
 * reads a shot frame. Each test builds the bytes by hand and compares the decoded fields, and a
 * frame one byte short must leave the result at zero.
 */
package com.bravalin.sdk.ble;

import com.bravalin.insaitbasketball.modules.train.entity.ShootTrainEntity;
import com.bravalin.sdk.ble.model.NineAxisData;
import com.bravalin.sdk.ble.util.DataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The command framing and the frame layouts the app and the ball share (little endian). */
@RunWith(RobolectricTestRunner.class)
public class SensorFramesTest {
    @Test
    public void aStartCommandCarriesCodeLengthModeSecondsAndTheStartTime() {
        long start = 1765950000123L;
        byte[] payload = new byte[9];
        payload[0] = 0x02;
        // 300 is 0x012C, stored little endian as 0x2c, 0x01 in payload bytes 1 and 2.
        DataUtil.copyBytesToBytes(DataUtil.shortToByte((short) 300), payload, 1);
        DataUtil.copyBytesToBytes(DataUtil.timeMills2Bytes(start), payload, 3);
        byte[] cmd = DataUtil.makeCommand((byte) 0x04, payload);
        // makeCommand puts the code and the payload length ahead of the payload, so the start time
        // at payload index 3 sits at command index 5.
        assertArrayEquals(new byte[]{0x04, 9, 0x02, 0x2c, 0x01}, java.util.Arrays.copyOf(cmd, 5));
        assertEquals(start, DataUtil.resolveTimeMillsBy6Byte(cmd, 5));
    }

    @Test
    public void aShotFrameGivesTotalsAngleAndARateCappedAt100AndAShortFrameChangesNothing() {
        // Angle 0x01c2 is 450 tenths, so 45.0; 3 hits of 5; rate 0x03e8 is 1000 tenths, capped to
        // 100; strength 35 tenths, so 3.5.
        byte[] frame = {0x04, 0, 0, 0, 0, 0, 0, (byte) 0xc2, 0x01, 20, 3, 5, (byte) 0xe8, 0x03, 35};
        ShootTrainEntity shot = new ShootTrainEntity();
        shot.resolveData(frame);
        assertEquals(45.0f, shot.getAngle(), 0.001f);
        assertEquals(3, shot.getHitCount());
        assertEquals(5, shot.getCount());
        assertEquals(100f, shot.getHitRate(), 0.001f); // 1000 tenths, capped
        assertEquals(3.5f, shot.getStrength(), 0.001f);

        ShootTrainEntity untouched = new ShootTrainEntity();
        // Fourteen bytes, one short of the fifteen the full frame has.
        untouched.resolveData(java.util.Arrays.copyOf(frame, 14));
        assertEquals(0, untouched.getCount());
    }

    @Test
    public void aRawFrameGivesItsCounterAndSignedAxesAndAShortOneIsIgnored() {
        byte[] frame = new byte[20];
        frame[0] = (byte) 0xe8;
        frame[1] = 0x03; // 1000 ms
        frame[6] = 0x00;
        frame[7] = 0x08; // az = 2048: 1 g
        frame[8] = (byte) 0xfe;
        frame[9] = (byte) 0xff; // gx = -2
        // The counter is bytes 0-1, az is bytes 6-7, and gx is bytes 8-9, where 0xfffe read as
        // signed gives -2.
        NineAxisData data = DataUtil.getHighGData(frame, new NineAxisData());
        assertEquals(1000, data.timestamp);
        assertEquals(2048, data.az);
        assertEquals(-2, data.gx);
        // Nineteen bytes, one under the twenty of a raw frame, so the timestamp stays 0.
        assertEquals(0, DataUtil.getHighGData(new byte[19], new NineAxisData()).timestamp);
    }
}
