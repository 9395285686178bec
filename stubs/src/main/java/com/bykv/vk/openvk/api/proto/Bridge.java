// Stand-in for the Pangle SDK's internal bridge type: the Mobrain stand-in's Pangle reward adapter
// is one, and the served ad's TTBaseAd holds it.
package com.bykv.vk.openvk.api.proto;

public interface Bridge {
}
