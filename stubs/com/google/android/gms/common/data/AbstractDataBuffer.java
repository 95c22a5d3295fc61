/*
 * Unlike the real buffer, this one is not Iterable.
 */
package com.google.android.gms.common.data;

import java.util.Collections;
import java.util.List;

/** Plain stand-in for Google Play services' AbstractDataBuffer: a list of loaded entries. */
public abstract class AbstractDataBuffer<T> {

	private List<T> mEntries;

	protected AbstractDataBuffer(List<T> entries) {
		mEntries = entries;
	}

	public int getCount() {
		return mEntries.size();
	}

	public T get(int position) {
		return mEntries.get(position);
	}

	/** Frees the loaded entries: the buffer is empty afterwards. */
	public void release() {
		mEntries = Collections.emptyList();
	}
}
