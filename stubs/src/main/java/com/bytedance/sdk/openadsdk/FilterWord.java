// Stand-in for the Toutiao ad SDK's dislike reason.
package com.bytedance.sdk.openadsdk;

public class FilterWord {
}
