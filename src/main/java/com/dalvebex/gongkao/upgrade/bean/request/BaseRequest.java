/*
 * Common fields that every request bean carries, serialisable along with its subclasses.
 */
package com.dalvebex.gongkao.upgrade.bean.request;

import com.dalvebex.gongkao.upgrade.utils.CommonValueSetter;

import java.io.Serializable;

public class BaseRequest implements Serializable {
    public String deviceId;
    public String token;
    public String platform;
    public long   userId;
    public String appName;
    public String screen;
    public String appVersion;

    /**
     * The fixed defaults come first and CommonValueSetter.fill runs last, so whatever fill assigns
     * wins; subclass constructors run after this one.
     */
    public BaseRequest(){
        platform="android";
        deviceId="unknown";
        appName="1";
        CommonValueSetter.fill(this);
    }
}
