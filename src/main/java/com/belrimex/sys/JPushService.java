package com.belrimex.sys;

import cn.jpush.android.service.JCommonService;

/**
 * @description: 作业管家：：JpushService
 */
public class JPushService extends JCommonService {

}
