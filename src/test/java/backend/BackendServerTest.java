package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

/** Talks HTTP to the backend stand-in the way the app does. */
public class BackendServerTest {
    String base;

    @Before
    public void setUp() {
        base = BackendServer.start(18085);
        BackendServer.reset();
    }

    String get(String path) throws Exception {
        return read((HttpURLConnection) new URL(base + path).openConnection());
    }

    String post(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            form.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = c.getOutputStream();
        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        return read(c);
    }

    static String read(HttpURLConnection c) throws Exception {
        assertTrue(c.getContentType().endsWith("charset=utf-8"));
        InputStream in = c.getInputStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;)
            b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Every value of a JSON key or an XML tag, in order. */
    static List<String> all(String body, String key) {
        List<String> r = new ArrayList<String>();
        Matcher m = Pattern.compile("\"" + key + "\":\"([^\"]*)\"|<" + key + ">([^<]*)</" + key + ">").matcher(body);
        while (m.find())
            r.add(m.group(1) != null ? m.group(1) : m.group(2));
        return r;
    }

    static String one(String body, String key) {
        return all(body, key).get(0);
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    String login(String mob, String pass, String imei) throws Exception {
        return post("bus/login_Json2.asp", "Mob", mob, "Mima", pass, "sig", BackendServer.md5(pass), "V", "2.3", "adv", "2",
                "IMEI", imei);
    }

    String near(String page, String st, String lat, String lon) throws Exception {
        String t = "" + System.currentTimeMillis();
        return get(page + "?isGPS=2&st=" + st + "&Lat=" + lat + "&Lon=" + lon + "&t=" + t + "&uid=13800000001&v=2&sig="
                + BackendServer.md5(lat + lon + t));
    }

    @Test
    public void signaturesAreChecked() throws Exception {
        String t = "1426640000000";
        String bad = post("bus/login_Json2.asp", "Mob", "13800000001", "Mima", "123456", "sig", "x", "IMEI", "");
        assertNotEquals("ok", one(bad, "result"));
        assertEquals("ok", one(login("13800000001", "123456", ""), "result"));
        assertEquals("-1", post("bus/UserResetPsw.asp", "Mob", "13800000001", "Mima", "9", "sig", "x"));
        String route = "bus/t_route_jsons.asp?q=" + enc("1") + "&lid=0&t=" + t + "&uid=13800000001&d=1&v=3&sig=";
        assertEquals("Err", one(get(route + "bad"), "ResultBack"));
        String ok = get(route + BackendServer.md5("13800000001" + t));
        assertEquals("0001", one(ok, "LineNo"));
        assertTrue(all(ok, "StationName").contains("海曲公园"));
        assertEquals("Err", one(get("bus/GetNearStop.asp?isGPS=2&st=1&Lat=35.42&Lon=119.52&t=1&uid=&v=2&sig=x"),
                "ResultBack"));
    }

    @Test
    public void busesMoveAlongTheLine() throws Exception {
        String t = "" + System.currentTimeMillis();
        String run = "bus/t_run.asp?q=0001&t=" + t + "&uid=13800000001&d=2&v=2&sig=" + BackendServer.md5("13800000001" + t);
        String first = get(run);
        assertEquals(3, all(first, "BusID").size());
        Thread.sleep(1100);
        assertNotEquals(all(first, "Lat_x"), all(get(run), "Lat_x"));
        assertEquals("Err", one(get(run.replace("sig=", "sig=0")), "Result"));
    }

    @Test
    public void registrationRefusesTakenNumbers() throws Exception {
        assertEquals("1", post("bus/UserReg.asp", "Mob", "13900000002", "Mima", "pw", "Introducer", ""));
        assertEquals("0", post("bus/UserReg.asp", "Mob", "13900000002", "Mima", "other", "Introducer", ""));
        assertEquals("10", post("bus/UserReg.asp", "Mob", "13900000003", "Mima", "pw", "Introducer", "13000000000"));
        assertEquals("-1", post("bus/UserReg.asp", "Mob", "", "Mima", "pw", "Introducer", ""));
        assertEquals("err", one(login("13900000002", "other", ""), "result"));
        assertEquals("1", post("bus/UserResetPsw.asp", "Mob", "13900000002", "Mima", "new", "sig", BackendServer.md5("new")));
        assertEquals("ok", one(login("13900000002", "new", ""), "result"));
    }

    @Test
    public void deviceStaysBoundUntilRebound() throws Exception {
        post("bus/UserReg.asp", "Mob", "13900000004", "Mima", "pw", "Introducer", "");
        assertEquals("ok", one(login("13900000004", "pw", "DEVICE-A"), "IMEI"));
        assertEquals("err", one(login("13900000004", "pw", "DEVICE-B"), "IMEI"));
        assertEquals("-1", post("bus/UserResetIMEI.asp", "Mob", "13900000004", "Mima", "bad", "IMEI", "DEVICE-B"));
        assertEquals("0", post("bus/UserResetIMEI.asp", "Mob", "13900000099", "Mima", "pw", "IMEI", "DEVICE-B"));
        assertEquals("1", post("bus/UserResetIMEI.asp", "Mob", "13900000004", "Mima", "pw", "IMEI", "DEVICE-B"));
        assertEquals("ok", one(login("13900000004", "pw", "DEVICE-B"), "IMEI"));
        assertEquals("err", one(login("13900000004", "pw", "DEVICE-A"), "IMEI"));
    }

    @Test
    public void tripsArePlannedWithFewestChanges() throws Exception {
        String q = "bus/t_hc_new.asp?t=1&uid=13800000001&id=1001&q1=" + enc("火车站") + "&q2=";
        String direct = get(q + enc("海曲公园"));
        assertEquals("1", one(direct, "HcSum"));
        assertEquals("1路(上行)", one(direct, "LineName"));
        String one = get(q + enc("汽车总站"));
        assertEquals("2", one(one, "HcSum"));
        assertEquals(List.of("11", "12"), all(one, "FA"));
        assertEquals(List.of("火车站", "日照一中"), all(one, "STOPFROM"));
        assertEquals(List.of("1路(上行)", "2路(上行)"), all(one, "LineName"));
        String two = get(q + enc("会展中心"));
        assertEquals("3", one(two, "HcSum"));
        assertEquals("2", one(two, "FACount"));
        assertEquals(List.of("11", "12", "13", "21", "22", "23"), all(two, "FA"));
        assertEquals(List.of("日照一中", "汽车总站", "会展中心", "万平口", "日照港", "会展中心"), all(two, "STOPTO"));
        assertEquals("Err", one(get(q + enc("不存在")), "ResultBack"));
        assertTrue(get("bus/t_hc.asp?t=1&uid=1&q1=" + enc("火车站") + "&q2=" + enc("汽车总站")).contains("<Result>Err"));
        assertTrue(all(get("bus/t_station.asp?t=1&uid=1&q=" + enc("海曲公园")), "LineName").contains("1路(下行)"));
    }

    @Test
    public void nearbyAnswersNearestFirstWithinRadius() throws Exception {
        String close = near("bus/GetNearStop.asp", "0", "35.422", "119.524");
        List<String> names = all(close, "StationName");
        assertEquals("海曲公园", names.get(0));
        assertTrue(!names.contains("火车站"));
        assertTrue(all(near("bus/GetNearStop.asp", "1", "35.422", "119.524"), "StationName").contains("火车站"));
        for (String page : new String[] { "bus/GetNearStop.asp", "bus/GetNearBus.asp", "bus/GetNearYouHui.asp" }) {
            String body = near(page, "1", "35.422", "119.524");
            List<String> x = all(body, page.contains("Bus") ? "Lat_x" : "location_x");
            List<String> y = all(body, page.contains("Bus") ? "Lon_y" : "location_y");
            double last = 0;
            for (int i = 0; i < x.size(); i++) {
                double d = BackendServer.metres(119.524, 35.422, Double.parseDouble(x.get(i)), Double.parseDouble(y.get(i)));
                assertTrue(page, d >= last && d <= 50000);
                last = d;
            }
        }
        assertEquals("Err", one(near("bus/GetNearStop.asp", "0", "36.5", "120.5"), "ResultBack"));
    }

    @Test
    public void idleTaxisOnlyWhenStIsZero() throws Exception {
        String idle = near("awztaxi/GetNearCarPos3.asp", "0", "35422000", "119524000");
        String every = near("awztaxi/GetNearCarPos3.asp", "1", "35422000", "119524000");
        assertTrue(all(idle, "State").stream().allMatch("0"::equals));
        assertTrue(all(every, "State").contains("1"));
        List<String> dis = all(every, "Dis");
        for (int i = 1; i < dis.size(); i++)
            assertTrue(Integer.parseInt(dis.get(i - 1)) <= Integer.parseInt(dis.get(i)));
    }

    @Test
    public void pointsTimeMakesTypeFourUntilDayTo() throws Exception {
        post("bus/UserReg.asp", "Mob", "13900000005", "Mima", "pw", "Introducer", "");
        String before = login("13900000005", "pw", "");
        assertEquals("0", one(before, "isPay"));
        post("bus/t_aduser_submit.asp", "uid", "13900000005", "p", "pw");
        assertEquals("0", one(login("13900000005", "pw", ""), "isPay"));
        String[] gift = { "User", "13800000001", "toUser", "13900000005", "ID", "1001", "dayadd", "10", "fenshu", "100" };
        gift[3] = "13000000000";
        assertEquals("-1", post("bus/JFzhuanrang.asp", gift));
        gift[3] = "13900000005";
        assertEquals("1", post("bus/JFzhuanrang.asp", gift));
        String after = login("13900000005", "pw", "");
        assertEquals("4", one(after, "isPay"));
        long dayTo = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(one(after, "DayTo")).getTime();
        assertTrue(Math.abs(dayTo - System.currentTimeMillis() - 10 * 86400000L) < 5000);
        assertEquals("-1", post("bus/", "User", "", "dayadd", "3", "fenshu", "24"));
        assertEquals("1", post("bus/", "User", "13900000005", "dayadd", "3", "fenshu", "24"));
        assertTrue(one(login("13900000005", "pw", ""), "DayTo").compareTo(one(after, "DayTo")) > 0);
        BackendServer.setIsPay("13900000005", "1");
        assertEquals("1", one(login("13900000005", "pw", ""), "isPay"));
    }

    @Test
    public void feedbackNeedsEveryField() throws Exception {
        assertEquals("-1", post("bus/t_feedback.asp", "name", "", "uid", "13800000001", "id", "1001", "feed", "站牌看不清楚了请修"));
        assertEquals("1", post("bus/t_feedback.asp", "name", "王", "uid", "13800000001", "id", "1001", "feed", "(1路-1)站牌看不清"));
        assertEquals(List.of("13800000001|1001|王|(1路-1)站牌看不清"), BackendServer.feedbacks());
    }

    @Test
    public void updateDescriptorNamesADownload() throws Exception {
        assertEquals("2.3", one(get("bus/update.xml"), "version"));
        BackendServer.setUpdate("2.4", "1");
        String xml = get("bus/update.xml");
        assertEquals("1", one(xml, "must"));
        HttpURLConnection c = (HttpURLConnection) new URL(one(xml, "url")).openConnection();
        assertTrue(c.getContentLength() > 0);
        assertEquals(c.getContentLength(), c.getInputStream().readAllBytes().length);
        assertNotEquals("0", one(login("13800000001", "123456", ""), "NewVer"));
    }
}
