/*
 * Per-round shot state: a round number starting at 1, plus shot, hit and current flags.
 */
package com.bravalin.insaitbasketball.modules.train.entity;

public class TrainShootRound {
    public int round = 1;
    public boolean shot = false;
    public boolean hit = false;
    public boolean current = false;
}
