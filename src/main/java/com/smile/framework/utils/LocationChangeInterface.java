/*
 * Contract with one boolean-returning method, setOnLocationChanged.
 */
package com.smile.framework.utils;

public interface LocationChangeInterface {

	public boolean setOnLocationChanged();
}
