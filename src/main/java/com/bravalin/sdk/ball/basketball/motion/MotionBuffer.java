/*
 * A bounded history of motion samples, kept newest first. add pushes to the front, so index 0 is
 * the current sample, higher indices are older, and once the buffer holds more than 16000 samples
 * the oldest is dropped. The lookup helpers find a sample by lastIndexOf, then step toward older
 * (previous) or newer (next) samples.
 */
package com.bravalin.sdk.ball.basketball.motion;

import java.util.LinkedList;

public class MotionBuffer {
    private static final int BUFFER_LIMIT = 16000;
    private int mCurIndex = -1;
    private LinkedList<MotionData> mBuffer;

    public MotionBuffer() {
        mBuffer = new LinkedList<MotionData>();
    }

    public boolean hasNext() {
        return mCurIndex < mBuffer.size() - 1;
    }

    public void clear() {
        mCurIndex = -1;
        mBuffer.clear();
    }

    public boolean isFull() {
        return mBuffer.size() >= BUFFER_LIMIT;
    }

    public void add(MotionData data) {
        // Null samples are ignored, so count does not change.
        if (data != null) {
            mBuffer.addFirst(data);
            if (mBuffer.size() > BUFFER_LIMIT) {
                mBuffer.removeLast();
            }
        }
    }

    /**
     * The buffer must not be empty: LinkedList.getFirst throws NoSuchElementException when it is.
     */
    public MotionData getCurrentItem() {
        return mBuffer.getFirst();
    }

    public MotionData getPreviousItem() {
        if (mBuffer.size() > 1) {
            return mBuffer.get(1);
        }

        return null;
    }

    public int count() {
        return mBuffer.size();
    }

    public MotionData getPreviousForItem(MotionData curItem) {
        // If curItem is not in the buffer, index is -1, and a non-empty buffer then returns its
        // newest item.
        int index = mBuffer.lastIndexOf(curItem);
        if (index < mBuffer.size() - 1) {
            return mBuffer.get(index + 1);
        }

        return null;
    }

    /**
     * Walks back one step at a time, and each step costs a linear search. Example: with
     * [d5,d4,d3,d2,d1], a start at d4 and an interval of 2 gives d2; an interval of 4 falls off
     * the end and gives null.
     */
    public MotionData getPreviousForItem(MotionData curItem, int interval) {
        int count = 0;
        MotionData preItem = curItem;
        while (count < interval) {
            preItem = getPreviousForItem(preItem);
            if (preItem == null) {
                return null;
            }
            count++;
        }
        return preItem;
    }

    public MotionData getNextForItem(MotionData nextItem) {
        return getNextForItem(nextItem, 1);
    }

    public MotionData getNextForItem(MotionData nextItem, int interval) {
        int index = mBuffer.lastIndexOf(nextItem);
        // Smaller indices are newer. Example: an item at index 3 with an interval of 1 gives index
        // 2, while an item at index 0 gives null.
        index -= interval;
        if (index >= 0) {
            return mBuffer.get(index);
        }
        return null;
    }
}
