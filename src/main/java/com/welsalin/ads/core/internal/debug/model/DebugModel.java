package com.welsalin.ads.core.internal.debug.model;

/**
 * The base model for debug
 */
public class DebugModel {

}
