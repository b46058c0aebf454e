/*
 * Stand-in for the m3839 HYKB host's bad-network config (cdn/android/game-fcm-1546.htm), part of the
 * API stand-in server. The answer is the data file game-fcm-1546.json beside this file, read from
 * stubs/server/apistub under the working directory (the project root in tests and the example):
 * {"result": {"content": "...", "tips": "..."}}, the shape PaidModel.applyBadNetworkInfo reads.
 */
package apistub;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

final class CommonRoutes {
    static final String BAD_NETWORK_FILE = "stubs/server/apistub/game-fcm-1546.json";

    static void register(ApiStubServer s) {
        s.route("cdn/android/game-fcm-1546.htm",
                r -> new String(Files.readAllBytes(Paths.get(BAD_NETWORK_FILE)), StandardCharsets.UTF_8));
    }
}
