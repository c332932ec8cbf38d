// Stand-in for the CloudTech ads SDK's image ratio choice.
package com.cloudtech.ads.enums;

public enum CTImageRatioType {
    RATIO_19_TO_10,
    RATIO_1_TO_1
}
