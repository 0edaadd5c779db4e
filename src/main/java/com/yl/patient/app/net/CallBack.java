/*
 * The upload outcome from UploadFileUtils: scuess with the file address, otherwise faile.
 */
package com.yl.patient.app.net;

/**
 * 上传文件的回调
 */
public interface CallBack {
	public void scuess(String result);

	public void faile();
}
