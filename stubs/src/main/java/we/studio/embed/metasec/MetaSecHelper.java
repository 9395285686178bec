// Stand-in for the host's security SDK helper (outside code): a singleton that hands out one
// random device id per process, as the SDK's config request reads it.
package we.studio.embed.metasec;

import java.util.UUID;

public class MetaSecHelper {
    private static final MetaSecHelper instance = new MetaSecHelper();

    private final String deviceId = UUID.randomUUID().toString();

    public static MetaSecHelper getInstance() {
        return instance;
    }

    public String getDeviceID() {
        return deviceId;
    }
}
