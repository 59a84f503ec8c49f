package com.ixrorio.hsp.cgp.command;

import com.ixrorio.hsp.cgp.request.HttpRequest;
import com.ixrorio.hsp.util.Log;

/**
 * CGP 서버 요청 작업의 기반: HSPThreadPoolManager 에서 실행된다.
 */
public abstract class CGPCommand implements Runnable {
	private static final String TAG = "CGPCommand";

	protected Object mRequest;
	protected Object mContext;
	protected HttpRequest mHttpRequest;

	/**
	 * @param request 보낼 요청 (HttpRequest)
	 * @param context 콜백에 돌려줄 context
	 * @param taskId 요청을 구분하는 작업 id
	 */
	public CGPCommand(Object request, Object context, long taskId) {
		mRequest = request;
		mContext = context;
	}

	/**
	 * 요청이 HttpRequest 인지 확인하고 mHttpRequest 에 둔다.
	 * @return 요청이 HttpRequest 이면 true
	 */
	protected boolean checkRequestInstance() {
		if (!(mRequest instanceof HttpRequest)) {
			Log.e(TAG, "Request is not an HttpRequest : " + mRequest);
			return false;
		}
		mHttpRequest = (HttpRequest) mRequest;
		return true;
	}
}
