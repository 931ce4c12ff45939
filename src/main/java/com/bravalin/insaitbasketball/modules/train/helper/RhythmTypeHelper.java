/*
 * Turns a rhythm training type into a SongInfo that describes the track to play. The SongInfo
 * holds an identifier, display name, author, difficulty, continuedTime, drum count, a raw audio
 * resource and the drum point timings. Each call builds a new SongInfo, so callers may change it
 * without affecting later calls. Every type not listed falls back to song 9.
 */
package com.bravalin.insaitbasketball.modules.train.helper;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.SongInfo;
import com.bravalin.insaitjoyball.utils.DrumPoints;

public class RhythmTypeHelper
{
    /**
     * Switching on a null enum throws NullPointerException in Java, so type must not be null.
     */
    public static SongInfo songInfoWithType(ETrainType type)
    {
        SongInfo songInfo = new SongInfo();
        switch (type)
        {
            case RHYTHM_MUSIC1:
                // The identifier follows the number in the type name, 1 for RHYTHM_MUSIC1 up to 8,
                // and the fallback uses 9.
                songInfo.identifier = 1;
                songInfo.name = "Electro House Cheesy";
                songInfo.author = "Loop Maker A";
                // Difficulty goes 1 for songs 1 to 3, 2 for songs 4 and 5, and 3 for songs 6 to 8
                // and the fallback.
                songInfo.difficulty = 1;
                songInfo.continuedTime = 62000;
                songInfo.drumsNum = 58;
                // songRes is a generated Android raw resource ID, so the audio file must exist
                // under res/raw with this name or the build fails.
                songInfo.songRes = R.raw.electrohouse_cheesy;
                // The assignment stores a reference to the static DrumPoints value, not a copy.
                // Changing drumPoints through this SongInfo therefore changes it for every later
                // caller of this song.
                songInfo.drumPoints = DrumPoints.gRutgerMullerElectroHouseCheesy;
                break;
            case RHYTHM_MUSIC2:
                songInfo.identifier = 2;
                songInfo.name = "Sold Break 8 Bars";
                songInfo.author = "Loop Maker B";
                songInfo.difficulty = 1;
                songInfo.continuedTime = 24000;
                // Each song sets drumsNum and drumPoints as a pair; when editing a song, update
                // them together with the audio resource they describe.
                songInfo.drumsNum = 30;
                songInfo.songRes = R.raw.sold_break_8_bars;
                songInfo.drumPoints = DrumPoints.gTicTacShutUpSoldBreak8Bars;
                break;
            case RHYTHM_MUSIC3:
                songInfo.identifier = 3;
                songInfo.name = "Jonnypanic Bluebeat Loop 3";
                songInfo.author = "Loop Maker C";
                songInfo.difficulty = 1;
                songInfo.continuedTime = 65000;
                songInfo.drumsNum = 49;
                songInfo.songRes = R.raw.burninvernon_jonnypanic_bluebeat_loop3;
                songInfo.drumPoints = DrumPoints.gBurninvernonJonnypanicBluebeatLoop3;
                break;
            case RHYTHM_MUSIC4:
                songInfo.identifier = 4;
                songInfo.name = "Grinder Drum Loop";
                songInfo.author = "Loop Maker D";
                songInfo.difficulty = 2;
                songInfo.continuedTime = 31000;
                songInfo.drumsNum = 52;
                songInfo.songRes = R.raw.grinder_drum_loop;
                songInfo.drumPoints = DrumPoints.gStereoSurgeonGrinderDrumLoop;
                break;
            case RHYTHM_MUSIC5:
                songInfo.identifier = 5;
                songInfo.name = "Savanna Stomp Groove";
                songInfo.author = "Loop Maker E";
                songInfo.difficulty = 2;
                songInfo.continuedTime = 79000;
                songInfo.drumsNum = 114;
                songInfo.songRes = R.raw.jobro_savanna_stomp_groove;
                songInfo.drumPoints = DrumPoints.gJobroSavannaStompGroove;
                break;
            case RHYTHM_MUSIC6:
                songInfo.identifier = 6;
                songInfo.name = "Fat Beat 1";
                songInfo.author = "Loop Maker F";
                songInfo.difficulty = 3;
                songInfo.continuedTime = 30000;
                songInfo.drumsNum = 55;
                songInfo.songRes = R.raw.fat_beat_1;
                songInfo.drumPoints = DrumPoints.gZinFatBeat1;
                break;
            case RHYTHM_MUSIC7:
                songInfo.identifier = 7;
                songInfo.name = "Tight Metallic Drum Loop";
                songInfo.author = "Loop Maker D";
                songInfo.difficulty = 3;
                songInfo.continuedTime = 31000;
                songInfo.drumsNum = 56;
                songInfo.songRes = R.raw.tight_metallic_drum_loop;
                songInfo.drumPoints = DrumPoints.gStereoSurgeonTightMetallicDrumLoop;
                break;
            case RHYTHM_MUSIC8:
                songInfo.identifier = 8;
                songInfo.name = "8-bit Electro House";
                songInfo.author = "Loop Maker A";
                songInfo.difficulty = 3;
                songInfo.continuedTime = 55000;
                songInfo.drumsNum = 97;
                songInfo.songRes = R.raw.bit_8_electrohouse;
                songInfo.drumPoints = DrumPoints.gRutgerMuller8bitElectroHouse;
                break;
            // The fallback covers every ETrainType outside RHYTHM_MUSIC1 to RHYTHM_MUSIC8,
            // including unrelated training types. Such callers get song 9 rather than an error.
            default:
                // 其他类型默认使用第九首
                songInfo.identifier = 9;
                songInfo.name = "Funky Groove 1";
                songInfo.author = "Loop Maker E";
                songInfo.difficulty = 3;
                songInfo.continuedTime = 83000;
                songInfo.drumsNum = 112;
                songInfo.songRes = R.raw.jobro_funky_groove_1;
                songInfo.drumPoints = DrumPoints.gJobroFunkyGroove1;
                break;
        }
        return songInfo;
    }
}
