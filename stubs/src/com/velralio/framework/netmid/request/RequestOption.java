/** Stand-in for the host app's request options (plain replacement, see README). */
package com.velralio.framework.netmid.request;

import com.velralio.framework.netmid.ElongRequest;
import com.velralio.framework.netmid.api.IHusky;

import org.json.JSONObject;

public class RequestOption {
    private Object tag;
    private Class<?> beanClass;
    private JSONObject jsonParam;
    private IHusky husky;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setBeanClass(Class<?> beanClass) {
        this.beanClass = beanClass;
    }

    public JSONObject getJsonParam() {
        return jsonParam;
    }

    public void setJsonParam(JSONObject jsonParam) {
        this.jsonParam = jsonParam;
    }

    public IHusky getHusky() {
        return husky;
    }

    public void setHusky(IHusky husky) {
        this.husky = husky;
    }

    public ElongRequest process() {
        return new ElongRequest(this);
    }
}
