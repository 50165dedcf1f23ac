// Stands in for the fleet database behind the ThingWorx services and the .asmx web service: data file rows and the replies computed from them.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Rows of the data file by kind (the first field); the layout of each kind is described at the top
 * of the data file. Times there are minutes (or days) before the moment the file was loaded.
 */
class Fleet {
    static final int PAGE_SIZE = 5;
    // list filter / count code (index) -> device status; 0 = all
    static final int[] FILTER_STATUS = {-1, 3, 1, 2, 4, 0};

    final Map<String, List<String[]>> rows = new LinkedHashMap<>();
    final long loaded = System.currentTimeMillis();

    /**
     * Rows are read from the file once. Every reply below is computed from this in-memory copy,
     * not from a live database.
     */
    Fleet(String file) throws IOException {
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            rows.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
        }
    }

    List<String[]> all(String kind) {
        return rows.getOrDefault(kind, new ArrayList<>());
    }

    String[] find(String kind, int column, String value) {
        for (String[] r : all(kind)) if (r[column].equals(value)) return r;
        return null;
    }

    String setting(String name) {
        return find("setting", 1, name)[2];
    }

    long ago(String minutes) {
        return loaded - Long.parseLong(minutes) * 60000L;
    }

    List<String[]> vehicles(String account) {
        List<String[]> list = new ArrayList<>();
        for (String[] v : all("vehicle")) if (v[2].equals(account)) list.add(v);
        return list;
    }

    /** The vehicle with this id, only when it is one of the account's (any account when null). */
    String[] vehicle(String account, int id) {
        String[] v = find("vehicle", 1, String.valueOf(id));
        return v == null || account != null && !v[2].equals(account) ? null : v;
    }

    /** The vehicle's positions, oldest first. */
    List<String[]> positions(String[] vehicle) {
        List<String[]> list = new ArrayList<>();
        for (String[] p : all("pos")) if (p[1].equals(vehicle[1])) list.add(p);
        list.sort(Comparator.comparingLong(p -> ago(p[2])));
        return list;
    }

    String[] lastPosition(String[] vehicle) {
        List<String[]> list = positions(vehicle);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    static String display(long time) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Dubai"));
        return format.format(new Date(time));
    }

    static String duration(long from, long to) {
        long minutes = (to - from) / 60000L;
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /** A client time "yyyy-M-dTH:m:s" in this machine's zone, as the app builds it. */
    static long time(String text) throws ParseException {
        return new SimpleDateFormat("yyyy-M-d'T'H:m:s").parse(text).getTime();
    }

    /** The whole days named by the date parts of from and to: {start of from day, end of to day}. */
    static long[] days(String from, String to) throws ParseException {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-M-d");
        return new long[]{day.parse(from.split("T")[0]).getTime(), day.parse(to.split("T")[0]).getTime() + 86400000L};
    }

    // ---- ThingWorx services: each returns the rows of an InfoTable ----

    String deviceRow(String[] v) {
        String[] p = lastPosition(v);
        return Json.object("id", Integer.valueOf(v[1]), "name", v[4], "DriverName", v[6], "Address", p == null ? "" : p[10],
                "car", v[5], "status", Integer.valueOf(v[7]), "icon", v[9], "groupID", Integer.valueOf(v[3]),
                "latitude", p == null ? "0.0" : p[3], "longitude", p == null ? "0.0" : p[4],
                "seatCount", Integer.valueOf(v[10]), "acc", v[8].equals("-") ? null : Integer.valueOf(v[8]));
    }

    static List<String[]> page(List<String[]> list, int page) {
        int from = (page - 1) * PAGE_SIZE;
        return from < 0 || from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    List<String> devicePage(String account, int page, int filter) {
        List<String[]> matching = new ArrayList<>();
        for (String[] v : vehicles(account))
            if (filter == 0 || Integer.parseInt(v[7]) == FILTER_STATUS[filter]) matching.add(v);
        List<String> result = new ArrayList<>();
        for (String[] v : page(matching, page)) result.add(deviceRow(v));
        return result;
    }

    List<String> search(String account, int page, String text) {
        List<String[]> matching = new ArrayList<>();
        String lower = text.toLowerCase(Locale.ROOT);
        for (String[] v : vehicles(account))
            if (v[4].toLowerCase(Locale.ROOT).contains(lower) || v[5].toLowerCase(Locale.ROOT).contains(lower)) matching.add(v);
        List<String> result = new ArrayList<>();
        for (String[] v : page(matching, page)) result.add(deviceRow(v));
        return result;
    }

    List<String> allDevices(String account) {
        List<String> result = new ArrayList<>();
        for (String[] v : vehicles(account)) result.add(deviceRow(v));
        return result;
    }

    List<String> counts(String account) {
        List<String> result = new ArrayList<>();
        for (int code = 0; code < FILTER_STATUS.length; code++) {
            int count = 0;
            for (String[] v : vehicles(account)) if (code == 0 || Integer.parseInt(v[7]) == FILTER_STATUS[code]) count++;
            result.add(Json.object("CarCount", count, "StatusName", code));
        }
        return result;
    }

    /** Alerts of the account's vehicles (scope 0) or of one of them (scope 1), newest first. */
    List<String> alerts(String account, int scope, int vehicleId) {
        List<String[]> list = new ArrayList<>();
        for (String[] a : all("alert")) {
            String[] v = vehicle(account, Integer.parseInt(a[2]));
            if (v != null && (scope == 0 || a[2].equals(String.valueOf(vehicleId)))) list.add(a);
        }
        list.sort(Comparator.comparingLong(a -> -ago(a[3])));
        List<String> result = new ArrayList<>();
        for (String[] a : list) {
            String[] v = vehicle(null, Integer.parseInt(a[2]));
            long time = ago(a[3]);
            result.add(Json.object("id", Integer.valueOf(a[1]), "name", v[4], "model", v[13], "notificationType", Integer.valueOf(a[4]),
                    "geoName", a[8], "deviceDate", String.valueOf(time), "createDate", String.valueOf(time + 60000L)));
        }
        return result;
    }

    List<String> details(String account, int vehicleId) {
        List<String> result = new ArrayList<>();
        String[] v = vehicle(account, vehicleId);
        if (v == null) return result;
        String[] p = lastPosition(v);
        result.add(Json.object("id", Integer.valueOf(v[1]), "speedLimit", Integer.valueOf(v[11]), "name", v[4], "sn", v[12],
                "type", v[13], "carNum", v[5], "cellPhone", v[14], "Lastsignalsync", p == null ? "" : String.valueOf(ago(p[2])),
                "SeatCount", Integer.valueOf(v[10])));
        return result;
    }

    List<String> groups(String account) {
        List<String> result = new ArrayList<>();
        for (String[] g : all("group")) if (g[2].equals(account)) result.add(Json.object("id", Integer.valueOf(g[1]), "name", g[3]));
        return result;
    }

    List<String> tracking(int vehicleId) {
        List<String> result = new ArrayList<>();
        String[] v = vehicle(null, vehicleId);
        String[] p = v == null ? null : lastPosition(v);
        if (p == null) return result;
        result.add(Json.object("deviceUtcDate", String.valueOf(ago(p[2])), "latitude", p[3], "longitude", p[4], "speed", p[5],
                "course", Integer.valueOf(p[6]), "isStop", Integer.valueOf(p[7]), "icon", v[9], "distance", p[9],
                "Address", p[10], "status", Integer.valueOf(v[7])));
        return result;
    }

    List<String> history(int vehicleId, long from, long to) {
        List<String> result = new ArrayList<>();
        String[] v = vehicle(null, vehicleId);
        if (v == null) return result;
        for (String[] p : positions(v)) {
            long time = ago(p[2]);
            if (time >= from && time <= to)
                result.add(Json.object("date", String.valueOf(time), "lat", p[3], "lng", p[4], "speed", p[5], "course", p[6],
                        "stop", p[7], "stopTimeMinute", p[8], "icon", v[9], "id", all("pos").indexOf(p) + 1));
        }
        return result;
    }

    /** Trips overlapping [from, to], oldest first; passenger reports show whether people were aboard. */
    List<String> trips(int vehicleId, long from, long to, boolean passengers) {
        List<String> result = new ArrayList<>();
        String[] v = vehicle(null, vehicleId);
        if (v == null) return result;
        List<String[]> list = new ArrayList<>();
        for (String[] t : all("trip")) if (t[1].equals(v[1]) && ago(t[2]) <= to && ago(t[3]) >= from) list.add(t);
        list.sort(Comparator.comparingLong(t -> ago(t[2])));
        for (String[] t : list)
            result.add(Json.object("Status", passengers ? t[5] : t[4], "Duration", duration(ago(t[2]), ago(t[3])), "TotalMileage", t[6],
                    "StartTime", display(ago(t[2])), "EndTime", display(ago(t[3])), "StartLocation", t[7], "EndLocation", t[8],
                    "latitude", t[9], "longitude", t[10], "VehicleNo", v[5], "SeatCount", Integer.valueOf(v[10])));
        return result;
    }

    List<String> alertReport(int vehicleId, long from, long to, int type) {
        List<String> result = new ArrayList<>();
        String[] v = vehicle(null, vehicleId);
        if (v == null) return result;
        for (String[] a : all("alert")) {
            long time = ago(a[3]);
            if (a[2].equals(v[1]) && Integer.parseInt(a[4]) == type && time >= from && time < to)
                result.add(Json.object("ObjectName", v[4], "Address", a[9], "DeviceUTCTime", String.valueOf(time), "Lat", a[5],
                        "Lng", a[6], "AlertType", type == 4 ? "Over Speed" : type == 20 ? "Harsh Braking" : "Harsh Acceleration", "AlertValue", a[7]));
        }
        return result;
    }

    /** Geofence visits entered in [from, to); an exit of "-" means the vehicle is still inside. */
    List<String> geofenceVisits(int vehicleId, long from, long to) {
        List<String> result = new ArrayList<>();
        String[] v = vehicle(null, vehicleId);
        if (v == null) return result;
        for (String[] g : all("visit")) {
            long entry = ago(g[3]);
            boolean inside = g[4].equals("-");
            if (g[1].equals(v[1]) && entry >= from && entry < to)
                result.add(Json.object("PlateNumber", v[5], "EntryTime", String.valueOf(entry), "ExitTime", inside ? "" : String.valueOf(ago(g[4])),
                        "FenceName", g[2], "Duration", duration(entry, inside ? loaded : ago(g[4]))));
        }
        return result;
    }

    // ---- .asmx methods: each returns the text of <MethodResult> ----

    String login(String account, String password) {
        String[] u = find("user", 2, account);
        if (u == null || !u[3].equals(password)) return Json.object("state", 1002);
        String[] v = vehicles(account).get(0);
        return Json.object("state", 0,
                "userInfo", Json.object("userID", Integer.valueOf(u[1]), "userName", u[4], "loginName", u[2], "timeZone", setting("timezone")),
                "deviceInfo", Json.object("deviceID", Integer.valueOf(v[1]), "deviceName", v[4], "timeZone", setting("timezone")));
    }

    String changePassword(int userId, String oldPassword, String newPassword) {
        String[] u = find("user", 1, String.valueOf(userId));
        if (u == null) return Json.object("state", 1001);
        if (!u[3].equals(oldPassword)) return Json.object("state", 1002);
        // The new password is kept only in this in-memory row. Nothing writes it back to the file,
        // so it lasts only until the process stops.
        u[3] = newPassword;
        return Json.object("state", 0);
    }

    String lastCarStatus(int vehicleId) {
        String[] last = null;
        for (String[] c : all("cond")) if (c[1].equals(String.valueOf(vehicleId)) && (last == null || ago(c[2]) > ago(last[2]))) last = c;
        if (last == null) return Json.object("state", 1001);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Dubai"));
        return Json.object("state", 0, "FaultCount", last[3], "carStatus", Json.object("deviceUtcTime", format.format(new Date(ago(last[2]))),
                "vss", last[4], "rpm", last[5], "ect", last[6], "vpwr", last[7], "loading", last[8], "fuelLv", last[9],
                "runTime", last[10], "fuel", last[11], "distance", last[12]));
    }

    /** The vehicle's daily figures in the month "yyyy-MM": per day {distance km, fuel L, driving minutes}. */
    double[][] month(int vehicleId, String month) {
        String[] parts = month.trim().split("-");
        YearMonth yearMonth = YearMonth.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        double[][] days = new double[yearMonth.lengthOfMonth()][3];
        for (String[] d : all("day")) {
            LocalDate date = LocalDate.now().minusDays(Long.parseLong(d[2]));
            if (d[1].equals(String.valueOf(vehicleId)) && YearMonth.from(date).equals(yearMonth))
                for (int i = 0; i < 3; i++) days[date.getDayOfMonth() - 1][i] += Double.parseDouble(d[3 + i]);
        }
        return days;
    }

    static String number(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    /** The month's list: one "key" value per day (or week), column 0 distance, 1 fuel, -1 fuel per 100 km. */
    static String perDay(double[][] days, String key, int column) {
        List<String> list = new ArrayList<>();
        for (double[] d : days)
            list.add(Json.object(key, number(column >= 0 ? d[column] : d[0] == 0 ? 0 : d[1] * 100 / d[0])));
        return "[" + String.join(",", list) + "]";
    }

    static double total(double[][] days, int column) {
        double sum = 0;
        for (double[] d : days) sum += d[column];
        return sum;
    }

    static int daysWithData(double[][] days) {
        int count = 0;
        for (double[] d : days) if (d[0] > 0 || d[1] > 0) count++;
        return Math.max(count, 1);
    }

    String monthStatis(int vehicleId, String month) {
        if (vehicle(null, vehicleId) == null) return Json.object("state", 1001);
        double[][] days = month(vehicleId, month);
        double distance = total(days, 0), fuel = total(days, 1), hours = total(days, 2) / 60;
        return Json.object("state", 0, "avgSpeed", number(hours == 0 ? 0 : distance / hours), "totalDistance", number(distance),
                "totalTime", number(hours), "monthFuelLv", number(fuel), "monthFuelCosts", number(fuel * Double.parseDouble(setting("fuelprice"))));
    }

    /** Fuel used in the month; the screen shows the first two figures as litres. */
    String monthFuel(int vehicleId, String month) {
        if (vehicle(null, vehicleId) == null) return Json.object("state", 1001);
        double[][] days = month(vehicleId, month);
        double fuel = total(days, 1);
        return "{\"state\":0,\"monthTotalDistance\":" + Json.quote(number(fuel)) + ",\"dayAvgDistance\":" + Json.quote(number(fuel / daysWithData(days)))
                + ",\"monthFuelCosts\":" + Json.quote(number(fuel * Double.parseDouble(setting("fuelprice")))) + ",\"arr\":" + perDay(days, "fuelLv", 1) + "}";
    }

    String monthDistance(int vehicleId, String month) {
        if (vehicle(null, vehicleId) == null) return Json.object("state", 1001);
        double[][] days = month(vehicleId, month);
        double distance = total(days, 0);
        return "{\"state\":0,\"monthTotalDistance\":" + Json.quote(number(distance)) + ",\"dayAvgDistance\":"
                + Json.quote(number(distance / daysWithData(days))) + ",\"arr\":" + perDay(days, "distance", 0) + "}";
    }

    /** Fuel per 100 km, for the month and for each week (days 1-7, 8-14, ...), AvgFuelModel's weekly list. */
    String monthAvgFuel(int vehicleId, String month) {
        if (vehicle(null, vehicleId) == null) return Json.object("state", 1001);
        double[][] days = month(vehicleId, month), weeks = new double[(days.length + 6) / 7][3];
        for (int d = 0; d < days.length; d++) for (int i = 0; i < 3; i++) weeks[d / 7][i] += days[d][i];
        double distance = total(days, 0);
        return "{\"state\":0,\"monthAvgFuel\":" + Json.quote(number(distance == 0 ? 0 : total(days, 1) * 100 / distance))
                + ",\"arr\":" + perDay(weeks, "fuelLv", -1) + "}";
    }

    String warnLatLng(int alertId) {
        String[] a = find("alert", 1, String.valueOf(alertId));
        return a == null ? "0,0" : a[5] + "," + a[6];
    }

    /** The address of the nearest known place within about 1 km, else "". */
    String address(double lat, double lng) {
        String best = "";
        double bestDistance = 0.01;
        List<String[]> places = new ArrayList<>();
        for (String[] p : all("pos")) places.add(new String[]{p[3], p[4], p[10]});
        for (String[] a : all("alert")) places.add(new String[]{a[5], a[6], a[9]});
        for (String[] p : places) {
            double distance = Math.hypot(Double.parseDouble(p[0]) - lat, Double.parseDouble(p[1]) - lng);
            if (distance < bestDistance && !p[2].isEmpty()) {
                bestDistance = distance;
                best = p[2];
            }
        }
        return best;
    }

    /** 1001 saved, 1002 bad position or radius, 2001 no such vehicle, 3001 the vehicle is offline. */
    String sendGeofence(int vehicleId, String lat, String lng, int radius) {
        String[] v = vehicle(null, vehicleId);
        if (v == null) return "2001";
        try {
            if (radius <= 0 || Math.abs(Double.parseDouble(lat)) > 90 || Math.abs(Double.parseDouble(lng)) > 180) return "1002";
        } catch (NumberFormatException e) {
            return "1002";
        }
        if (v[7].equals("0")) return "3001";
        all("fence").removeIf(f -> f[1].equals(v[1]));
        // Like a changed password, the saved fence exists only in memory; it replaces any earlier
        // fence of the same vehicle.
        rows.computeIfAbsent("fence", k -> new ArrayList<>()).add(new String[]{"fence", v[1], lat, lng, String.valueOf(radius)});
        return "1001";
    }
}
