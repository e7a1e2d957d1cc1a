package com.ts.zys.service;

import com.ts.zys.ZYSApplication;

/**
 * 第三方帐号登录后：重新读出当前用户有新回复的提问（未读消息列表），然后结束
 */
public class GetUnreadMsgListService extends BaseService {

	@Override public void onCreate() {
		super.onCreate();
		((ZYSApplication) getApplication()).checkMyAdvisoryNewMsgNumber();
		// One-shot service: it stops right after starting the check.
		stopSelf();
	}
}
