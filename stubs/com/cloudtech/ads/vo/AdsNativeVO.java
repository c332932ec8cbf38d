// Stand-in for the CloudTech ads SDK's plain native ad data.
package com.cloudtech.ads.vo;

public class AdsNativeVO {
    public String title;
    public String desc;
    public String buttonStr;
}
