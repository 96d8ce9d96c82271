// Stand-in for the afinal HTTP callback: onStart on the caller's thread, the rest on the main looper.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
