// Stand-in for the app's server (part of localserver): weather for a place and a date, computed
// deterministically from them, in the "hf" or the "moji" answer shape.
package localserver;

import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import static localserver.Json.obj;

final class Weather {
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    private static final DateTimeFormatter PLAIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    // text, hf day icon, hf night icon, moji day id, moji night id
    private static final Object[][] SKY = {
            {"晴", 1, 33, 0, 30}, {"多云", 3, 35, 1, 31}, {"阴", 7, 7, 2, 2}, {"阵雨", 12, 39, 3, 3},
            {"雷阵雨", 15, 41, 4, 4}, {"小雨", 18, 18, 7, 7}, {"中雨", 18, 18, 8, 8}, {"雾", 11, 11, 18, 18},
            {"小雪", 19, 19, 14, 14}, {"中雪", 22, 22, 15, 15}};
    private static final String[] DIR = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    private static final String[] DIR_CODE = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    private static final String[] LEVEL_HF = {"极佳", "良好", "一般", "较差"};
    // id, name, the weather factor it follows
    private static final Object[][] HF_INDEX = {
            {11, "航行指数", "wind"}, {23, "哮喘指数", "air"}, {12, "观星指数", "sky"}, {13, "钓鱼指数", "wind"},
            {40, "自驾指数", "rain"}, {25, "感冒指数", "range"}, {29, "跑步指数", "rain"}, {-2, "室内活动指数", "air"}};
    // code, name, factor, four statuses from best to worst
    private static final Object[][] MOJI_INDEX = {
            {32, "过敏指数", "air", "不易过敏", "较不易过敏", "较易过敏", "易过敏"},
            {20, "穿衣指数", "cold", "短袖", "薄外套", "毛衣", "羽绒服"},
            {12, "感冒指数", "range", "少发", "较少发", "较易发", "易发"},
            {26, "运动指数", "rain", "适宜", "较适宜", "较不宜", "不宜"},
            {14, "旅游指数", "rain", "非常适宜", "适宜", "一般", "不宜"},
            {5, "交通指数", "rain", "良好", "较好", "一般", "较差"},
            {21, "紫外线指数", "sun", "最弱", "弱", "中等", "强"},
            {18, "空气污染扩散指数", "air", "良", "中", "较差", "差"},
            {28, "钓鱼指数", "wind", "适宜", "较适宜", "较不宜", "不宜"}};
    private static final String[] ADVICE = {"条件很好，可放心安排。", "条件较好，稍加留意即可。",
            "条件一般，请酌情安排。", "条件较差，建议减少相关活动。"};

    private final String place;
    private final ZonedDateTime now;
    private final LocalDate today;

    Weather(String province, String city, String area, ZonedDateTime now) {
        this.place = province + "|" + city + "|" + area;
        this.now = now.truncatedTo(ChronoUnit.SECONDS);
        this.today = now.toLocalDate();
    }

    /** One day of weather; the same place and day always give the same day. */
    private final class Day {
        final LocalDate date;
        final int sky, hi, lo, dir, wind, aqi, humidity;
        final ZonedDateTime rise, set;

        Day(int offset) {
            date = today.plusDays(offset);
            Random r = rnd(date.toEpochDay());
            int placeShift = rnd(0).nextInt(13) - 6;
            double season = 16 - 13 * Math.cos(2 * Math.PI * (date.getDayOfYear() - 20) / 365.25);
            int top = (int) Math.round(season + placeShift + 4 + r.nextGaussian() * 2.5);
            double p = r.nextDouble();
            int s = p < .3 ? 0 : p < .55 ? 1 : p < .7 ? 2 : p < .78 ? 3 : p < .83 ? 4 : p < .93 ? 5 : p < .96 ? 6 : 7;
            if (s == 4 && top < 20) s = 5;
            if (s >= 3 && s <= 6) top -= 2;
            int bottom = top - 5 - r.nextInt(6);
            if (s >= 3 && s <= 6 && bottom <= 0) s = s == 6 ? 9 : 8;
            sky = s;
            hi = top;
            lo = bottom;
            dir = r.nextInt(8);
            wind = 3 + r.nextInt(s == 4 ? 40 : 25);
            aqi = 20 + r.nextInt(s >= 3 && s <= 6 ? 60 : 200);
            humidity = 35 + r.nextInt(30) + (s >= 2 ? 25 : 0);
            double light = 12.2 - 2.3 * Math.cos(2 * Math.PI * (date.getDayOfYear() + 10) / 365.25);
            int noonMin = 12 * 60 + placeShift * 3;
            rise = date.atTime(0, 0).atZone(now.getZone()).plusMinutes(noonMin - (long) (light * 30));
            set = date.atTime(0, 0).atZone(now.getZone()).plusMinutes(noonMin + (long) (light * 30));
        }

        long tempAt(int hour) {
            return Math.round(lo + (hi - lo) * (0.5 + 0.5 * Math.cos(2 * Math.PI * (hour - 14) / 24.0)));
        }

        boolean isDay(ZonedDateTime t) { return t.isAfter(rise) && t.isBefore(set); }

        String text() { return (String) SKY[sky][0]; }

        int level(String factor) {
            switch (factor) {
                case "wind": return Math.min(3, wind / 10);
                case "air": return aqi <= 50 ? 0 : aqi <= 100 ? 1 : aqi <= 150 ? 2 : 3;
                case "sky": return Math.min(3, sky);
                case "rain": return sky <= 1 ? 0 : sky == 2 ? 1 : sky == 7 ? 2 : 3;
                case "range": return Math.min(3, Math.max(0, (hi - lo - 5) / 2 + (lo < 5 ? 1 : 0)));
                case "cold": return hi >= 26 ? 0 : hi >= 18 ? 1 : hi >= 8 ? 2 : 3;
                default: return sky == 0 ? 3 : sky == 1 ? 2 : sky == 2 ? 1 : 0;
            }
        }

        String alert(String where) {
            if (hi >= 35) return where + "气象台发布高温黄色预警：预计" + date + "最高气温" + hi + "℃，请注意防暑降温。";
            if (lo <= -5) return where + "气象台发布寒潮蓝色预警：预计" + date + "最低气温" + lo + "℃，请注意防寒保暖。";
            if (sky == 4) return where + "气象台发布雷电黄色预警：预计" + date + "有雷阵雨，请注意防范。";
            return null;
        }
    }

    private Random rnd(long salt) {
        return new Random(place.hashCode() * 1_000_003L + salt);
    }

    /** Fahrenheit for a whole Celsius degree c, so that the app's (F - 32) / 1.8, truncated, gives c back. */
    private static double fahrenheit(long c) {
        return Math.round(((c + Math.signum(c + 0.5) * 0.04) * 1.8 + 32) * 100) / 100.0;
    }

    private static String dec(double v) { return String.format(Locale.ROOT, "%.1f", v); }

    private static Map<String, Object> value(double v) { return obj("value", v); }

    private String where() {
        String[] p = place.split("\\|", -1);
        return !p[2].isEmpty() ? p[2] : !p[1].isEmpty() ? p[1] : p[0];
    }

    private ZonedDateTime hourStart(int plus) {
        return now.truncatedTo(ChronoUnit.HOURS).plusHours(plus);
    }

    private int aqiAt(ZonedDateTime t, Day d) {
        return Math.max(5, d.aqi + (int) (15 * Math.sin(t.getHour() / 3.0)));
    }

    Map<String, Object> hf() {
        Day today = new Day(0);
        List<Object> daily = new ArrayList<>();
        for (int k = 0; k < 10; k++) {
            Day d = new Day(k);
            daily.add(obj("date", d.date.atTime(7, 0).atZone(now.getZone()).format(ISO),
                    "temperature", obj("minimum", value(fahrenheit(d.lo)), "maximum", value(fahrenheit(d.hi))),
                    "day", obj("icon", SKY[d.sky][1], "iconPhrase", d.text(),
                            "wind", obj("speed", value(d.wind), "direction", obj("localized", DIR[d.dir]))),
                    "night", obj("icon", SKY[d.sky][2], "iconPhrase", d.text()),
                    "sun", obj("rise", d.rise.format(ISO), "set", d.set.format(ISO)),
                    "airAndPollen", List.of(obj("name", "AirQuality", "value", d.aqi))));
        }
        List<Object> hourly = new ArrayList<>();
        for (int k = 0; k < 24; k++) {
            ZonedDateTime t = hourStart(k);
            Day d = new Day((int) ChronoUnit.DAYS.between(this.today, t.toLocalDate()));
            hourly.add(obj("dateTime", t.format(ISO), "temperature", value(fahrenheit(d.tempAt(t.getHour()))),
                    "iconPhrase", d.text(), "weatherIcon", SKY[d.sky][d.isDay(t) ? 1 : 2],
                    "wind", obj("speed", value(d.wind), "direction", obj("localized", DIR[d.dir]))));
        }
        List<Object> indices = new ArrayList<>();
        for (int k = 0; k < 2; k++) {
            Day d = new Day(k);
            for (Object[] ix : HF_INDEX) {
                int lv = d.level((String) ix[2]);
                indices.add(obj("id", ix[0], "name", ix[1], "category", LEVEL_HF[lv], "text", ix[1] + LEVEL_HF[lv] + "，" + ADVICE[lv],
                        "localDateTime", d.date.atTime(7, 0).atZone(now.getZone()).format(ISO)));
            }
        }
        List<Object> air1day = new ArrayList<>();
        for (int k = -23; k <= 0; k++) {
            ZonedDateTime t = hourStart(k);
            air1day.add(obj("date", t.format(ISO), "index", aqiAt(t, new Day((int) ChronoUnit.DAYS.between(this.today, t.toLocalDate())))));
        }
        int aqi = aqiAt(now, today);
        String alert = today.alert(where());
        return obj("weatherProvider", "hf", "hfData", obj(
                "airquality", obj("index", aqi, "date", hourStart(0).format(ISO), "particulateMatter2_5", aqi * 7 / 10,
                        "particulateMatter10", aqi * 11 / 10, "sulfurDioxide", 3 + aqi / 20, "nitrogenDioxide", 10 + aqi / 5,
                        "ozone", 40 + aqi / 3, "carbonMonoxide", 1 + aqi / 100),
                "airquality1day", air1day,
                "currentconditions", List.of(obj("weatherIcon", SKY[today.sky][today.isDay(now) ? 1 : 2],
                        "temperature", obj("metric", value(today.tempAt(now.getHour()))),
                        "weatherText", today.text(), "relativeHumidity", today.humidity, "isDayTime", today.isDay(now))),
                "forecastsDaily", obj("headline", obj("text", "未来几天" + where() + "以" + today.text() + "为主，最高气温" + today.hi + "°"),
                        "dailyForecasts", daily),
                "alerts", alert == null ? List.of() : List.of(obj("area", List.of(obj("text", alert)))),
                "forecastsHourly", hourly,
                "indices", indices));
    }

    Map<String, Object> moji() {
        Day today = new Day(0);
        List<Object> forecast = new ArrayList<>();
        List<Object> aqiForecast = new ArrayList<>();
        for (int k = -1; k < 15; k++) {
            Day d = new Day(k);
            forecast.add(obj("predictDate", d.date.format(DAY), "conditionDay", d.text(), "conditionNight", d.text(),
                    "tempDay", String.valueOf(d.hi), "tempNight", String.valueOf(d.lo),
                    "conditionIdDay", String.valueOf(SKY[d.sky][3]), "conditionIdNight", String.valueOf(SKY[d.sky][4]),
                    "windDirDay", DIR[d.dir] + "风", "windLevelDay", String.valueOf(Math.min(12, d.wind / 6 + 1))));
            if (k < 5) aqiForecast.add(obj("date", d.date.format(DAY), "value", d.aqi));
        }
        List<Object> hourly = new ArrayList<>();
        for (int k = 0; k < 24; k++) {
            ZonedDateTime t = hourStart(k);
            Day d = new Day((int) ChronoUnit.DAYS.between(this.today, t.toLocalDate()));
            hourly.add(obj("hour", String.format("%02d", t.getHour()), "temp", String.valueOf(d.tempAt(t.getHour())),
                    "condition", d.text(), "windlevel", String.valueOf(Math.min(12, d.wind / 6 + 1)), "windDir", DIR_CODE[d.dir],
                    "iconDay", String.valueOf(SKY[d.sky][3]), "iconNight", String.valueOf(SKY[d.sky][4]), "updatetime", t.format(PLAIN)));
        }
        List<Object> live = new ArrayList<>();
        for (Object[] ix : MOJI_INDEX) {
            int lv = today.level((String) ix[2]);
            live.add(obj("code", ix[0], "name", ix[1], "status", ix[3 + lv], "desc", ix[1] + "：" + ix[3 + lv] + "，" + ADVICE[lv]));
        }
        int aqi = aqiAt(now, today);
        String alert = today.alert(where());
        return obj("weatherProvider", "moji", "mojiData", obj(
                "condition", obj("icon", String.valueOf(SKY[today.sky][today.isDay(now) ? 3 : 4]), "condition", today.text(),
                        "temp", String.valueOf(today.tempAt(now.getHour())), "humidity", String.valueOf(today.humidity),
                        "tips", "今天" + today.text() + "，" + today.lo + "~" + today.hi + "°，" + ADVICE[today.level("rain")],
                        "sunRise", today.rise.format(PLAIN), "sunSet", today.set.format(PLAIN), "updatetime", now.format(PLAIN)),
                "forecast", forecast,
                "hourly", hourly,
                "aqi", obj("value", String.valueOf(aqi), "pm25", String.valueOf(aqi * 7 / 10),
                        "pubtime", String.valueOf(hourStart(0).toInstant().toEpochMilli()),
                        "pm25C", dec(aqi * 0.52), "pm10C", dec(aqi * 0.9),
                        "so2C", dec(3 + aqi * 0.04), "no2C", dec(10 + aqi * 0.2),
                        "o3C", dec(40 + aqi * 0.3), "coC", dec(0.4 + aqi * 0.004)),
                "aqiForecast", aqiForecast,
                "alert", alert == null ? List.of() : List.of(obj("content", alert)),
                "liveIndex", obj(today.date.format(DAY), live)));
    }
}
