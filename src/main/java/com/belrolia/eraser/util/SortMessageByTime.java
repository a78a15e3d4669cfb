/*
 * Comparator for sorting MessageDetail lists by mTimeMessage, largest time first.
 */
package com.belrolia.eraser.util;

import com.belrolia.eraser.model.MessageDetail;

import java.util.Comparator;

/**
 * Nulls sort first, then messages newest first; equal times compare as 0.
 */
public class SortMessageByTime implements Comparator<MessageDetail> {

	@Override
	public int compare(MessageDetail mMsg1, MessageDetail mMsg2) {
		// Starting at -1 covers a null first argument, which then ranks before anything, including
		// another null.
		int returnVal = -1;
		if (mMsg1 != null) {
			if (mMsg2 == null) {
				returnVal = 1;
			} else {
				long timeMsg1 = mMsg1.mTimeMessage;
				long timeMsg2 = mMsg2.mTimeMessage;
				if (timeMsg1 < timeMsg2) {
					returnVal = 1;
				} else if (timeMsg1 == timeMsg2) {
					returnVal = 0;
				} else {
					returnVal = -1;
				}
			}
		}

		return returnVal;
	}
}
