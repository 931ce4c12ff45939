package com.bravalin.insaitjoyball.utils;

/**
 * Beat times (ms from the song start, ascending) of the rhythm training songs, one table per
 * song, with as many beats as RhythmTypeHelper's drumsNum. The beats are spread evenly from 2 s
 * after the start to 1 s before the song's end.
 */
public class DrumPoints {
    public static final float[] gRutgerMullerElectroHouseCheesy = beats(58, 62000);
    public static final float[] gTicTacShutUpSoldBreak8Bars = beats(30, 24000);
    public static final float[] gBurninvernonJonnypanicBluebeatLoop3 = beats(49, 65000);
    public static final float[] gStereoSurgeonGrinderDrumLoop = beats(52, 31000);
    public static final float[] gJobroSavannaStompGroove = beats(114, 79000);
    public static final float[] gZinFatBeat1 = beats(55, 30000);
    public static final float[] gStereoSurgeonTightMetallicDrumLoop = beats(56, 31000);
    public static final float[] gRutgerMuller8bitElectroHouse = beats(97, 55000);
    public static final float[] gJobroFunkyGroove1 = beats(112, 83000);

    private static final float FIRST_BEAT_MS = 2000f;
    private static final float END_GAP_MS = 1000f;

    private static float[] beats(int count, int durationMs) {
        float[] points = new float[count];
        float step = (durationMs - END_GAP_MS - FIRST_BEAT_MS) / (count - 1);
        for (int i = 0; i < count; i++) {
            points[i] = Math.round(FIRST_BEAT_MS + step * i);
        }
        return points;
    }
}
