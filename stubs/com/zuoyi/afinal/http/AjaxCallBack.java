// Stand-in for the maker's framework library: the answer of a request;
// both methods do nothing unless overridden.
package com.zuoyi.afinal.http;

public abstract class AjaxCallBack<T> {
	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
