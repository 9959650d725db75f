// Stand-in for the server module com.e1c.g5rt.appengine.core.variant.shared.
package com.e1c.g5rt.appengine.core.variant.shared.application;

import java.util.Arrays;
import java.util.Base64;

public final class G5ApplicationId {

    private final byte[] value;

    private G5ApplicationId(byte[] value) {
        this.value = value;
    }

    public static G5ApplicationId fromBase64String(String text) {
        return new G5ApplicationId(Base64.getUrlDecoder().decode(text));
    }

    public String serializeToString() {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof G5ApplicationId && Arrays.equals(((G5ApplicationId) o).value, value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        return serializeToString();
    }
}
