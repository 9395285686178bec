// Stand-in for the host's device fingerprint SDK helper (outside code): hands out one random
// device id per process, as the SDK's config request reads it.
package we.studio.embed;

import java.util.UUID;

public class ShuzilmHelper {
    private static final String ID = UUID.randomUUID().toString();

    public static String getID() {
        return ID;
    }
}
