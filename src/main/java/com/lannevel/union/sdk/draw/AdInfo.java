/*
 * A plain mutable record filled for each loaded ad. The ad's getters, the event reporter's query
 * parameters and the download dialog all read its public fields directly.
 */
package com.lannevel.union.sdk.draw;

/**
 * What the union server told of one loaded ad.
 */
public class AdInfo {
    public String unitId;
    public String source;
    public String id;
    public String title;
    public String cpm;
    public String wfSort;
    public int proType;
    /**
     * Video length in milliseconds.
     */
    public int duration;
    /**
     * How long the ad stays valid after it is loaded, in milliseconds; 0 for the default.
     */
    public long validTime;
    public String appName;
    public String iconUrl;
    public String downloadUrl;
}
