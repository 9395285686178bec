/*
 * Told a native ad's impression and each click on its views.
 */
package com.obtador.ads.core;

public interface InteractionListener {
    void onImpression();

    void onClicked();
}
