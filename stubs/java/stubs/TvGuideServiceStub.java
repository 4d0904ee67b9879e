package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the TV guide service, a plain HTTP server on this machine.
 * GET /schedule?channel=TV_GUIDE_ID&amp;date=yyyyMMdd answers
 * {"Schedule":{"channel":[{"programme":[...]}]}} with that channel's programmes of that day. The
 * day is built from the data folder's tvguide.json, which gives each channel a slot length and
 * its programmes: the day's slots from midnight take the programmes in turn, so every day has a
 * schedule. Dates are yyyyMMddHHmm in this machine's time zone. An unknown channel is 404 and a
 * malformed date 400.
 */
public class TvGuideServiceStub {

    private final HttpServer mServer;

    public TvGuideServiceStub(int port, final File dataDir) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/schedule", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = new HashMap<>();
                String rawQuery = exchange.getRequestURI().getRawQuery();
                for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
                    String[] parts = pair.split("=", 2);
                    query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
                }

                JsonObject guide;
                try (Reader reader = new InputStreamReader(new FileInputStream(new File(dataDir, "tvguide.json")), StandardCharsets.UTF_8)) {
                    guide = new JsonParser().parse(reader).getAsJsonObject();
                }
                String channelId = query.get("channel");
                JsonObject channel = channelId == null ? null : guide.getAsJsonObject(channelId);
                if (channel == null) {
                    AppServiceStub.send(exchange, 404, "unknown channel".getBytes(StandardCharsets.UTF_8));
                    return;
                }

                String day = query.get("date");
                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
                dayFormat.setLenient(false);
                Calendar time = Calendar.getInstance();
                try {
                    time.setTime(dayFormat.parse(day));
                    // parse ignores what follows a date, and takes "2026121" as 1 December.
                    if (!dayFormat.format(time.getTime()).equals(day)) {
                        throw new ParseException(day, 0);
                    }
                } catch (ParseException | NullPointerException e) {
                    AppServiceStub.send(exchange, 400, "malformed date".getBytes(StandardCharsets.UTF_8));
                    return;
                }

                SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
                int slotMinutes = channel.get("slot_minutes").getAsInt();
                JsonArray shows = channel.getAsJsonArray("programmes");
                JsonArray programmes = new JsonArray();
                for (int i = 0; dayFormat.format(time.getTime()).equals(day); i++) {
                    JsonObject programme = shows.get(i % shows.size()).getAsJsonObject().deepCopy();
                    programme.addProperty("date", day + "0000");
                    programme.addProperty("start", minuteFormat.format(time.getTime()));
                    time.add(Calendar.MINUTE, slotMinutes);
                    programme.addProperty("stop", minuteFormat.format(time.getTime()));
                    programmes.add(programme);
                }

                JsonObject channelSchedule = new JsonObject();
                channelSchedule.add("programme", programmes);
                JsonArray channels = new JsonArray();
                channels.add(channelSchedule);
                JsonObject schedule = new JsonObject();
                schedule.add("channel", channels);
                JsonObject root = new JsonObject();
                root.add("Schedule", schedule);
                AppServiceStub.send(exchange, 200, root.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }
}
