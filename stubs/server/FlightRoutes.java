package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Replacement server (stands in for the app's backend): flight status and delay history, looked
 * up in the flight data file it ships ({@code stubs/server/flights.json}, or the file named by the
 * system property {@code server.flights}). The file holds each flight's weekdays, legs with local
 * times (HHmm), a delay in minutes or a state word, and its past days; the answers are built from
 * them for the date asked and the server's clock.
 */
public class FlightRoutes implements RouteInstaller {
    public static final String FLIGHT_DYN_INFO = "/flight/v1/storage/getflightdyninfo";
    public static final String DELAY_HISTORY = "/flight/v1/storage/getdelayhistory";

    /** The data file. */
    public static class Data {
        public Map<String, Airport> airports = new LinkedHashMap<>();
        public List<Flight> flights = new ArrayList<>();
    }

    public static class Airport {
        public String city;
        public String airport;
    }

    public static class Flight {
        public String FlightNo;
        public String ArlineTel;
        /** Weekdays it flies, 1 = Monday ... 7 = Sunday. */
        public String days = "1234567";
        /** Minutes every departure and arrival is expected late. */
        public int delay;
        /** A state word (取消, 备降, 返航) that overrides the times. */
        public String state = "";
        public List<Leg> legs = new ArrayList<>();
        public List<Day> history = new ArrayList<>();
    }

    public static class Leg {
        public String from;
        public String to;
        public String dep;
        public String arr;
        public String gate = "";
    }

    /** One past day: minutes late at departure and arrival (negative = early), or cancelled. */
    public static class Day {
        public int dep;
        public int arr;
        public boolean cancelled;
    }

    private Data data;

    @Override
    public void install(ReplacementServer server) {
        data = load(System.getProperty("server.flights", "stubs/server/flights.json"));
        server.route(FLIGHT_DYN_INFO, this::flightDynInfo);
        server.route(DELAY_HISTORY, this::delayHistory);
    }

    static Data load(String file) {
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException("flight data file " + file + " unreadable", e);
        }
    }

    private Flight find(String flightNo) {
        for (Flight flight : data.flights) {
            if (flight.FlightNo.equalsIgnoreCase(flightNo.trim())) {
                return flight;
            }
        }
        return null;
    }

    /**
     * Body: FlightNo, FlightDate (yyyyMMdd). Answer dt: FlightDate and FlightDynInfoList, one entry
     * per leg and, for several legs, the through flight marked StopFlag "1" after them; empty when
     * the number is unknown or does not fly that weekday.
     */
    void flightDynInfo(HttpExchange exchange) throws IOException {
        Map<String, Object> body = Http.json(exchange);
        String flightNo = Http.string(body, "FlightNo");
        String date = Http.string(body, "FlightDate");
        Calendar day = Calendar.getInstance();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            format.setLenient(false);
            day.setTime(format.parse(date));
        } catch (ParseException e) {
            Http.send(exchange, 200, Http.fail("400", "FlightDate must be yyyyMMdd"));
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        Flight flight = find(flightNo);
        int weekday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        if (flight != null && flight.days.contains(String.valueOf(weekday))) {
            // Each time is on the asked day or later, never before the time ahead of it.
            List<Calendar> times = new ArrayList<>();
            Calendar previous = day;
            for (Leg leg : flight.legs) {
                for (String hhmm : new String[]{leg.dep, leg.arr}) {
                    Calendar time = (Calendar) previous.clone();
                    time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
                    time.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(2)));
                    if (time.before(previous)) {
                        time.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    times.add(time);
                    previous = time;
                }
            }
            for (int i = 0; i < flight.legs.size(); i++) {
                Leg leg = flight.legs.get(i);
                list.add(entry(flight, leg.from, leg.to, leg.gate, times.get(2 * i), times.get(2 * i + 1), "0"));
            }
            if (flight.legs.size() > 1) {
                Leg first = flight.legs.get(0);
                Leg last = flight.legs.get(flight.legs.size() - 1);
                list.add(entry(flight, first.from, last.to, first.gate, times.get(0), times.get(times.size() - 1), "1"));
            }
        }
        Map<String, Object> dt = new LinkedHashMap<>();
        dt.put("FlightDate", date);
        dt.put("FlightDynInfoList", list);
        Map<String, Object> answer = Http.ok();
        answer.put("dt", dt);
        Http.send(exchange, 200, answer);
    }

    /**
     * Plan from the timetable, ready = plan + delay, actual = ready once the server's clock has
     * passed it; a state word leaves ready and actual empty.
     */
    private Map<String, Object> entry(Flight flight, String from, String to, String gate, Calendar dep, Calendar arr, String stopFlag) {
        Airport origin = airport(from);
        Airport destination = airport(to);
        boolean stopped = !flight.state.isEmpty();
        Calendar depReady = shifted(dep, flight.delay);
        Calendar arrReady = shifted(arr, flight.delay);
        long now = ReplacementServer.now();
        boolean departed = !stopped && now >= depReady.getTimeInMillis();
        boolean arrived = !stopped && now >= arrReady.getTimeInMillis();
        String state = stopped ? flight.state : arrived ? "到达" : departed ? "起飞" : flight.delay > 0 ? "延误" : "计划";

        Map<String, Object> info = new LinkedHashMap<>();
        info.put("FlightNo", flight.FlightNo);
        info.put("FlightDep", origin.city);
        info.put("FlightArr", destination.city);
        info.put("FlightDepcode", from);
        info.put("FlightArrcode", to);
        info.put("StopFlag", stopFlag);
        info.put("DepAirport", origin.airport);
        info.put("ArrAirport", destination.airport);
        info.put("BoardGate", gate);
        info.put("FlightState", state);
        info.put("ArlineTel", flight.ArlineTel);
        info.put("DeptimePlan", stamp(dep));
        info.put("DeptimeReady", stopped ? "" : stamp(depReady));
        info.put("Deptime", departed ? stamp(depReady) : "");
        info.put("ArrtimePlan", stamp(arr));
        info.put("ArrtimeReady", stopped ? "" : stamp(arrReady));
        info.put("Arrtime", arrived ? stamp(arrReady) : "");
        return info;
    }

    private Airport airport(String code) {
        Airport airport = data.airports.get(code);
        if (airport == null) {
            airport = new Airport();
            airport.city = code;
            airport.airport = code;
        }
        return airport;
    }

    private static Calendar shifted(Calendar time, int minutes) {
        Calendar result = (Calendar) time.clone();
        result.add(Calendar.MINUTE, minutes);
        return result;
    }

    private static String stamp(Calendar time) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(time.getTime());
    }

    /**
     * Body: FlightNo, FlightDepcode, FlightArrcode. Answer dt: one DelayInfo with the shares of the
     * flight's past days (on time = not late; then up to 30, up to 60, over 60 minutes late;
     * cancelled), or an empty list for an unknown flight, route or history.
     */
    void delayHistory(HttpExchange exchange) throws IOException {
        Map<String, Object> body = Http.json(exchange);
        Flight flight = find(Http.string(body, "FlightNo"));
        String depCode = Http.string(body, "FlightDepcode");
        String arrCode = Http.string(body, "FlightArrcode");
        List<Map<String, String>> list = new ArrayList<>();
        if (flight != null && !flight.history.isEmpty() && flies(flight, depCode, arrCode)) {
            int[] arr = new int[4];
            int[] dep = new int[4];
            int cancelled = 0;
            for (Day day : flight.history) {
                if (day.cancelled) {
                    cancelled++;
                } else {
                    arr[band(day.arr)]++;
                    dep[band(day.dep)]++;
                }
            }
            int total = flight.history.size();
            Map<String, String> info = new LinkedHashMap<>();
            String[] arrKeys = {"DelayNone", "DelayHalf", "DelayHour", "DelayHours"};
            String[] depKeys = {"DepDelayNone", "DepDelayHalf", "DepDelayHour", "DepDelayHours"};
            for (int i = 0; i < 4; i++) {
                info.put(arrKeys[i], percent(arr[i], total));
                info.put(depKeys[i], percent(dep[i], total));
            }
            info.put("DelayCancel", percent(cancelled, total));
            list.add(info);
        }
        Map<String, Object> answer = Http.ok();
        answer.put("dt", list);
        Http.send(exchange, 200, answer);
    }

    /** Whether the flight goes from depCode to arrCode, on one leg or several. */
    private static boolean flies(Flight flight, String depCode, String arrCode) {
        int start = -1;
        for (int i = 0; i < flight.legs.size(); i++) {
            if (flight.legs.get(i).from.equals(depCode) && start < 0) {
                start = i;
            }
            if (start >= 0 && flight.legs.get(i).to.equals(arrCode)) {
                return true;
            }
        }
        return false;
    }

    private static int band(int minutesLate) {
        return minutesLate <= 0 ? 0 : minutesLate <= 30 ? 1 : minutesLate <= 60 ? 2 : 3;
    }

    private static String percent(int count, int total) {
        return Math.round(count * 100f / total) + "%";
    }
}
