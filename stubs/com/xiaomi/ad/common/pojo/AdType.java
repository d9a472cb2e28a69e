// Stand-in for the ad SDK's ad types (the SDK is not served): the ones the library names.
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_INTERSTITIAL, AD_BANNER, AD_FLOAT_AD, AD_STIMULATE_DOWNLOAD
}
