/*
 * Plain holder of two package-visible ints, Day and Selected, both starting at 0.
 */
package com.sylavia.smarthome;

class DowSelected {

	public DowSelected() {

	}
	 int Day = 0;
	int Selected = 0;
}
