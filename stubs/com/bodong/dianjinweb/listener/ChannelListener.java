/* Stand-in for the DianJin ad SDK's channel callback (see DianJinPlatform). */
package com.bodong.dianjinweb.listener;

public interface ChannelListener {
	void onSuccess(boolean isEnable);

	void onError(int errorCode, String message);
}
