// Stand-in for Lottie's LottieListener: a result callback (the SDK listens for load failures).
package com.airbnb.lottie;

public interface LottieListener<T> {
    void onResult(T result);
}
