/*
 * Mutable integer x and y point tied to its turntable.
 */
package com.obvanex.client_ui;

final class TurntableCoordinate {
	int x;
	int y;
	final LocTurntable turntable;

	TurntableCoordinate( LocTurntable turntable){
		this.turntable = turntable;
	}
}
