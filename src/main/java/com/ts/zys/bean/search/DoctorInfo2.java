package com.ts.zys.bean.search;

import java.io.Serializable;

/**
 * 家庭医生详情（/v5/family/detail）。价格以厘计（除以 1000 为元）：weekPrice/monthPrice/quarterPrice
 * 为周、月、季服务，voicePrice/textPrice/fastPrice 为电话、图文、快速咨询；hired 为 1 表示已聘请。
 */
public class DoctorInfo2 implements Serializable {
	/**
	 * Keep this value fixed so instances serialized earlier can still be read after the class
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	public String lvId;
	public String name;
	public String avatar;
	public String title;
	public String department;
	public String hospital;
	public String tag;
	public String goodRate;
	public String specialty;
	public String introduction;
	public String phone;
	public int commentCount;
	public int userCommentCount;
	public int callCount;
	/**
	 * hired is 1 once hired and defaults to 0.
	 */
	public int hired;
	/**
	 * Prices are in li, so divide by 1000 for yuan. Example: weekPrice 25000 shows as 25.00.
	 */
	public int weekPrice;
	public int monthPrice;
	public int quarterPrice;
	public int voicePrice;
	public int textPrice;
	public int fastPrice;
	public int healthValue;
	public int supportsBack;
	public int supportsSet;
	public int supportsCallback;
	public String phoneChargeTip;
	public String smsChargeTip;
	public String smsChargeNote;
}
