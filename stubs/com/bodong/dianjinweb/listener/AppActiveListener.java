/* Stand-in for the DianJin ad SDK's app activation callback (see DianJinPlatform). */
package com.bodong.dianjinweb.listener;

public interface AppActiveListener {
	void onSuccess(long rewardCount);

	void onError(int errorCode, String errorMsg);
}
