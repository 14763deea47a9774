// Stand-in for the geo web service GdprManager asks for the user's country (ws.example:8443): it
// looks the caller's address up for real with Debian's GeoIP (packages geoip-bin and
// geoip-database, the geoiplookup command) and answers the country code, or "Unknown" when the
// database has none for the address (as for loopback).
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GeoServer {
    private static final Pattern COUNTRY = Pattern.compile("GeoIP Country Edition: ([A-Z]{2}),");

    /** Adds the geo service's path. */
    public static void register(StandInServer server) {
        server.handle("/mgmt/api/geo/get-country-code", GeoServer::countryCode);
    }

    private static void countryCode(HttpExchange exchange) throws Exception {
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        StandInServer.respond(exchange, 200, "text/plain", lookUp(address));
    }

    static String lookUp(String address) throws Exception {
        Process geoiplookup = new ProcessBuilder("geoiplookup", address).redirectErrorStream(true).start();
        String country = "Unknown";
        try (BufferedReader out = new BufferedReader(new InputStreamReader(geoiplookup.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = out.readLine()) != null) {
                Matcher match = COUNTRY.matcher(line);
                if (match.find()) {
                    country = match.group(1);
                }
            }
        }
        geoiplookup.waitFor();
        return country;
    }
}
