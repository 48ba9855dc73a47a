package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * Stand-in for the campus check-in server (UniversityAccessUrl, https://checkin.example): it knows
 * its buildings' QR codes from checkin-data.json beside it and records each visit. Its requests
 * reach it through the attendance server, by their Host header.
 */
public class CheckinServer {

    public static final String HOST = "checkin.example";

    private final JSONArray mBuildings;
    /** The visits recorded, in order: user_key, building, time. */
    public final JSONArray visits = new JSONArray();

    public CheckinServer() throws Exception {
        mBuildings = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/stubserver/checkin-data.json")),
                StandardCharsets.UTF_8)).getJSONArray("buildings");
    }

    /** Answers POST /api/checkin; null for any other route. */
    synchronized JSONObject route(String path, Map<String, String> p) throws Exception {
        if (!path.equals("/api/checkin")) {
            return null;
        }
        for (String k : new String[]{"user_name", "user_key", "user_type", "qr_code"}) {
            if (p.get(k) == null || p.get(k).isEmpty()) {
                return AttendanceServer.fail("error.api.missing_param");
            }
        }
        for (int i = 0; i < mBuildings.length(); i++) {
            JSONObject building = mBuildings.getJSONObject(i);
            if (building.getString("qr_code").equals(p.get("qr_code"))) {
                String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                visits.put(new JSONObject().put("user_key", p.get("user_key")).put("building", building.getString("building"))
                        .put("time", time));
                return AttendanceServer.ok(new JSONObject().put("last_building", building.getString("building"))
                        .put("last_check_time", time));
            }
        }
        return AttendanceServer.fail("error.api.qrcode_incorrect");
    }
}
