/*
 * Contract for objects that free the data they hold through Release.
 */
package com.zenvitor.library.datacenter;

public interface ReleaseAble {

	void Release();
	
}
