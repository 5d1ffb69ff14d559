/*
 * Abstract ArrayList base that adds only a fixed serialVersionUID; the JSON-parsed lists extend
 * it.
 */
package jp.pelrerex.hotplayer.collections;

import java.util.ArrayList;

public abstract class BaseList<T> extends ArrayList<T> {

	private static final long serialVersionUID = -9093061284542859305L;

	/** Constructor */
	public BaseList() {
		super();
	}
}
