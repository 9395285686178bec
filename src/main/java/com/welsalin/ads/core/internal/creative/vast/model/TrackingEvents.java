package com.welsalin.ads.core.internal.creative.vast.model;

/**
 * Linear 的 TrackingEvents 节点（其内容目前无人读取）
 */
public class TrackingEvents {
}
