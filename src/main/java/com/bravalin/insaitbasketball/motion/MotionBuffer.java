/*
 * Keeps the most recent samples, at most 16,000, in a LinkedList with the newest at index 0, so
 * 'previous' means a higher index and 'next' a lower one. Samples are located with lastIndexOf,
 * which for MotionData, lacking an equals override, matches the same instance. The stepping
 * helpers build on the one-step lookup and return null once they run past either end.
 */
package com.bravalin.insaitbasketball.motion;

import java.util.LinkedList;

public class MotionBuffer {

	private static final int BUFFER_LIMIT = 16*1000; 
	private int mCurIndex = -1;
	private LinkedList<MotionData> mBuffer;
	
	public MotionBuffer() {
		mBuffer = new LinkedList<MotionData>();
	}
	
	public boolean hasNext() {
		return (mCurIndex < mBuffer.size()-1);
	}
	
	public void clear() {
		mCurIndex = -1;
		mBuffer.clear();
	}
	
	public boolean isFull() {
		return mBuffer.size() >= BUFFER_LIMIT;
	}
	
	/**
	 * Null samples are ignored; when the 16,001st sample arrives, the oldest one is dropped from
	 * the tail.
	 */
	public void add(MotionData data) {
		if (data == null) return;
		
		mBuffer.addFirst(data);
		if (mBuffer.size() > BUFFER_LIMIT) {
			mBuffer.removeLast();
		}
	}
	
	/**
	 * Throws NoSuchElementException on an empty buffer, as LinkedList.getFirst does.
	 */
	public MotionData getCurrentItem() {		
		return mBuffer.getFirst();
	}
	
	/**
	 * 返回上一个数据（最新数据之前的那一个），不存在时返回null
	 */
	public MotionData getPreviousItem() {
		if (mBuffer.size() > 1) {
			return mBuffer.get(1);
		}
		else {
			return null;
		}
	}
	
	public int count() {
		return mBuffer.size();
	}
		
	/**
	 * 指定一个元素，获取此元素的前一个元素
	 * @param current
	 */
	public MotionData getPreviousForItem(MotionData current) {
		int index = mBuffer.lastIndexOf(current);
		
		return (index < mBuffer.size()-1)? mBuffer.get(index+1): null;
	}
	
	/**
	 * 指定一个元素，获取此元素之前第stepSize个元素
	 * @param current
	 * @param stepSize 0表示返回current本身
	 */
	public MotionData getPreviousForItem(MotionData current, int stepSize) {
		MotionData item = current;
		int step = 0;
		// Example: stepSize 3 hops three times toward older samples; a stepSize of zero or less
		// returns current unchanged.
		while (step < stepSize) {
			item = getPreviousForItem(item);
			if (item == null) return null;
			step++;
		}
		
		return item;
	}
	
	/**
	 * 指定一个元素，获取此元素的下一个元素
	 * @param current
	 */
	public MotionData getNextForItem(MotionData current) {
		return getNextForItem(current, 1);
	}
	
	public MotionData getNextForItem(MotionData current, int nextStepSize) {
		// Example: current at index 2 and nextStepSize 1 gives index 1, one sample newer; a result
		// below 0 means there is no newer sample, so null.
		int refIndex = mBuffer.lastIndexOf(current) - nextStepSize;
		
		return (refIndex >= 0)? mBuffer.get(refIndex): null;
	}
	
}
