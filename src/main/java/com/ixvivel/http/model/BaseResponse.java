package com.ixvivel.http.model;

/**
 * 接口返回的外层结构 {"code":200,"data":...,"msg":"..."}；data 保留为 JSON 文本。
 * code: 200 成功，400 业务错误，5000/5001 无数据提示。
 */
public class BaseResponse {

    private int code;
    /**
     * postSync returns this text as is, so callers parse it themselves.
     */
    private String data;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
