/*
 * Wraps the platform ArrayAdapter with resource id 0, so callers pass only a context and the
 * backing list.
 */
package com.belrolia.eraser.adapter;

import android.content.Context;

import java.util.List;

/**
 * ArrayAdapter over a list whose subclasses build their own rows in getView, so no row layout is
 * given.
 */
public class ArrayAdapter<T> extends android.widget.ArrayAdapter<T> {

	public ArrayAdapter(Context context, List<T> objects) {
		super(context, 0, objects);
	}
}
