package standin;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static standin.Json.arr;
import static standin.Json.d;
import static standin.Json.list;
import static standin.Json.o;
import static standin.Json.s;
import static standin.Json.strings;

/**
 * The public APIs of the stand-in server (part of the stand-in for the app's backends): Aladhan
 * prayer times, computed with the adhan library, and the Google time zone and nearby places
 * replies, answered from the cities and places of the data file.
 */
final class Geo {

    /** Beyond this distance from every known city, the zone follows the longitude. */
    private static final double CITY_RANGE_METRES = 500000;

    private final List<JsonObject> cities;
    private final List<JsonObject> places;

    Geo(JsonObject data) {
        cities = list(data, "cities");
        places = list(data, "places");
    }

    /** GET /timings/{timestamp}?method&timezonestring&latitude&longitude */
    StandInServer.Reply timings(StandInServer.Req r) {
        if (r.q("latitude") == null || r.q("longitude") == null) {
            return StandInServer.error(400, "latitude and longitude are required");
        }
        double lat = Double.parseDouble(r.q("latitude")), lng = Double.parseDouble(r.q("longitude"));
        String zoneId = r.q("timezonestring");
        TimeZone zone = zoneId != null && Arrays.asList(TimeZone.getAvailableIDs()).contains(zoneId)
                ? TimeZone.getTimeZone(zoneId) : zone(lat, lng);
        return prayerTimes(Long.parseLong(r.g(1)), lat, lng, zone, r.q("method"));
    }

    /** GET /timingsByCity/{timestamp}?city&country&method */
    StandInServer.Reply timingsByCity(StandInServer.Req r) {
        for (JsonObject c : cities) {
            if (s(c, "name").equalsIgnoreCase(r.q("city"))
                    && (r.q("country") == null || s(c, "country").equalsIgnoreCase(r.q("country")))) {
                return prayerTimes(Long.parseLong(r.g(1)), d(c, "lat"), d(c, "lng"),
                        TimeZone.getTimeZone(s(c, "zone")), r.q("method"));
            }
        }
        return StandInServer.error(400, "Unable to find the city " + r.q("city") + ", " + r.q("country"));
    }

    /** GET /maps/api/timezone/json?location=lat,lng&timestamp */
    StandInServer.Reply timeZone(StandInServer.Req r) {
        double[] at = latLng(r.q("location"));
        if (at == null) {
            return StandInServer.json(o("status", "INVALID_REQUEST", "errorMessage", "location must be lat,lng"));
        }
        // Google's time zone API goes by zone boundaries and gives ZERO_RESULTS at sea; here the
        // nearest data-file city within 500 km, else the longitude, picks the zone, so any
        // location that parses gets OK.
        TimeZone zone = zone(at[0], at[1]);
        // Google's time zone API requires the timestamp; here a missing one means now.
        long millis = r.q("timestamp") == null ? System.currentTimeMillis() : Long.parseLong(r.q("timestamp")) * 1000;
        int offset = zone.getOffset(millis) / 1000, raw = zone.getRawOffset() / 1000;
        return StandInServer.json(o("status", "OK", "timeZoneId", zone.getID(), "rawOffset", raw, "dstOffset", offset - raw,
                "timeZoneName", zone.getDisplayName(offset != raw, TimeZone.LONG, Locale.US)));
    }

    /** GET /maps/api/place/nearbysearch/json?location&radius&type&language&key */
    StandInServer.Reply places(StandInServer.Req r) {
        final double[] at = latLng(r.q("location"));
        if (at == null) {
            return StandInServer.json(o("status", "INVALID_REQUEST", "results", arr()));
        }
        // Google's nearby search refuses a request without radius unless it ranks by distance;
        // here a missing radius means 50 km.
        double radius = r.q("radius") == null ? 50000 : Double.parseDouble(r.q("radius"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : places) {
            if ((r.q("type") == null || strings(p, "types").contains(r.q("type")))
                    && metres(at[0], at[1], d(p, "lat"), d(p, "lng")) <= radius) {
                found.add(p);
            }
        }
        // Nearest first, unlike Google's nearby search, which by default ranks by prominence.
        found.sort((a, b) -> Double.compare(metres(at[0], at[1], d(a, "lat"), d(a, "lng")),
                metres(at[0], at[1], d(b, "lat"), d(b, "lng"))));
        List<JsonObject> results = new ArrayList<>();
        for (JsonObject p : found) {
            results.add(o("name", s(p, "name"), "vicinity", s(p, "vicinity"), "types", p.get("types"),
                    "place_id", "place-" + places.indexOf(p),
                    "geometry", o("location", o("lat", d(p, "lat"), "lng", d(p, "lng")))));
        }
        return StandInServer.json(o("html_attributions", arr(), "results", arr(results),
                "status", results.isEmpty() ? "ZERO_RESULTS" : "OK"));
    }

    private StandInServer.Reply prayerTimes(long seconds, double lat, double lng, TimeZone zone, String method) {
        Calendar day = Calendar.getInstance(zone);
        day.setTimeInMillis(seconds * 1000);
        DateComponents date = new DateComponents(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH));
        String methodId = method == null || method.isEmpty() ? "3" : method;
        PrayerTimes t = new PrayerTimes(new Coordinates(lat, lng), date, parameters(methodId));
        // Midnight is halfway from Maghrib to the next Fajr, taken as today's Fajr plus a day;
        // Aladhan's default midnight mode measures to sunrise instead.
        long night = t.fajr.getTime() + 24 * 3600 * 1000L - t.maghrib.getTime();
        // Sunset and Maghrib are both the library's maghrib, so they always match; Aladhan gives a
        // later Maghrib for methods that set a Maghrib angle.
        JsonObject timings = o("Imsak", hm(new Date(t.fajr.getTime() - 10 * 60 * 1000), zone), "Fajr", hm(t.fajr, zone),
                "Sunrise", hm(t.sunrise, zone), "Dhuhr", hm(t.dhuhr, zone), "Asr", hm(t.asr, zone),
                "Sunset", hm(t.maghrib, zone), "Maghrib", hm(t.maghrib, zone), "Isha", hm(t.isha, zone),
                "Midnight", hm(new Date(t.maghrib.getTime() + night / 2), zone));
        JsonObject data = o("timings", timings,
                "date", o("readable", Json.format(day.getTime(), "dd MMM yyyy", zone), "timestamp", String.valueOf(seconds)),
                "meta", o("latitude", lat, "longitude", lng, "timezone", zone.getID(), "method", o("id", methodId)));
        return StandInServer.json(o("code", 200, "status", "OK", "data", data));
    }

    /** Aladhan method ids mapped to the adhan library; ids it lacks get their angles, unknown ids the MWL. */
    private static CalculationParameters parameters(String method) {
        switch (method) {
            case "0": return new CalculationParameters(16, 14);
            case "1": return CalculationMethod.KARACHI.getParameters();
            case "2": return CalculationMethod.NORTH_AMERICA.getParameters();
            case "4": return CalculationMethod.UMM_AL_QURA.getParameters();
            case "5": return CalculationMethod.EGYPTIAN.getParameters();
            case "7": return new CalculationParameters(17.7, 14);
            case "8": return CalculationMethod.DUBAI.getParameters();
            case "9": return CalculationMethod.KUWAIT.getParameters();
            case "10": return CalculationMethod.QATAR.getParameters();
            case "11": return CalculationMethod.SINGAPORE.getParameters();
            case "15": return CalculationMethod.MOON_SIGHTING_COMMITTEE.getParameters();
            default: return CalculationMethod.MUSLIM_WORLD_LEAGUE.getParameters();
        }
    }

    /** The zone of the nearest known city, or a whole-hour zone from the longitude when none is near. */
    TimeZone zone(double lat, double lng) {
        JsonObject best = null;
        double bestMetres = CITY_RANGE_METRES;
        for (JsonObject c : cities) {
            double m = metres(lat, lng, d(c, "lat"), d(c, "lng"));
            if (m <= bestMetres) {
                best = c;
                bestMetres = m;
            }
        }
        if (best != null) {
            return TimeZone.getTimeZone(s(best, "zone"));
        }
        long hours = Math.round(lng / 15);
        // Etc/GMT zones carry the opposite sign: Etc/GMT-4 is four hours east of Greenwich.
        return TimeZone.getTimeZone(hours == 0 ? "Etc/GMT" : "Etc/GMT" + (hours > 0 ? "-" : "+") + Math.abs(hours));
    }

    private static String hm(Date time, TimeZone zone) {
        return Json.format(time, "HH:mm", zone);
    }

    private static double[] latLng(String location) {
        String[] parts = location == null ? new String[0] : location.split(",");
        return parts.length != 2 ? null : new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
