// Stand-in for the StringFog XOR runtime. It decodes nothing: it hands back what it is given.
package com.github.megatronking.stringfog.xor;

public final class StringFogImpl {

    public String decrypt(String data, String key) {
        return data;
    }
}
