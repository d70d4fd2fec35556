/*
 * Hands out sequential string tags "0", "1" and so on from one lazily created shared instance;
 * synchronization stops concurrent callers from getting the same tag.
 */
package com.zenvitor.library.commom.view;

class UniqueTag{
	//volatile变量
	static volatile UniqueTag instance;
	int i = 0;
	public static UniqueTag getInstance() {
		if(instance == null) {
			synchronized (UniqueTag.class) {
				if(instance == null) {
					instance = new UniqueTag();
				}
			}
		}
		return instance;
	}
	
	public synchronized String makeUniqueTag(){
		return ""+i++;
	}
}
