// Stand-in for the Mobrain mediation SDK's dislike callback (only named as a type by the app's config).
package com.bytedance.msdk.api;

public interface TTDislikeCallback {
}
