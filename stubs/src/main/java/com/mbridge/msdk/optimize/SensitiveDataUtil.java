// Stand-in for a class of the Mintegral ad SDK's China build; callers only check that it exists
// (so bid prices in USD are converted to CNY).
package com.mbridge.msdk.optimize;

public class SensitiveDataUtil {
}
