package com.ts.zys.bean.search;

import java.io.Serializable;

/**
 * 医生的咨询设置：enabled 为 "1" 时可咨询，hired 为 "1" 时已被我聘请，phone 为聘请后的电话
 */
public class AskStatus implements Serializable {
    /**
     * The flags are strings compared with "1". Any other value, including null, means no.
     */
    public String enabled;
    public String hired;
    public String phone;

    public String getPhone() {
        return phone;
    }
}
