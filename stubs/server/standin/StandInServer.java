// Stands in for the app's two servers: the ThingWorx REST services and the .asmx SOAP web service (OpenAPIV2).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One HTTP server on 127.0.0.1 for both clients:
 * POST /API/OpenAPIV2.asmx (SOAP 1.1) and, under /Thingworx/Things/, POST Thing/Services/Service
 * with a JSON body and PUT MSSQLDB/Properties/Name with Basic credentials (the login).
 */
public class StandInServer {
    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String THINGS = "/Thingworx/Things/";
    private static HttpServer server;
    private static Fleet fleet;

    /** Starts the server once per JVM on an ephemeral port and returns its address. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            reset();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "standin");
                thread.setDaemon(true);
                return thread;
            }));
            server.createContext("/", StandInServer::handle);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Reloads the data file, dropping changes such as a new password or a sent geofence. */
    public static synchronized void reset() throws IOException {
        fleet = new Fleet(System.getProperty("standin.data", "stubs/server/data.txt"));
    }

    /** The geofence last sent for a vehicle as "lat,lng,radius", or null. */
    public static synchronized String geofence(int vehicleId) {
        String[] fence = fleet.find("fence", 1, String.valueOf(vehicleId));
        return fence == null ? null : fence[2] + "," + fence[3] + "," + fence[4];
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        String type = "application/json";
        String reply;
        try {
            synchronized (StandInServer.class) {
                if (path.equals("/API/OpenAPIV2.asmx")) {
                    type = "text/xml; charset=utf-8";
                    reply = soap(body);
                } else if (path.startsWith(THINGS + "MSSQLDB/Properties/")) {
                    type = "text/plain";
                    reply = "";
                    if (!login(exchange.getRequestHeaders().getFirst("Authorization"))) {
                        code = 401;
                        reply = "Invalid account or password";
                    }
                } else {
                    reply = thingworx(path.substring(THINGS.length()), Json.parse(body));
                }
            }
        } catch (Exception e) {
            code = 500;
            type = "text/plain";
            reply = String.valueOf(e);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean login(String authorization) {
        String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        String[] user = fleet.find("user", 2, credentials[0]);
        return user != null && user[3].equals(credentials[1]);
    }

    private static String thingworx(String service, Map<String, String> in) throws Exception {
        String account = in.get("UserName");
        int id = in.containsKey("DeviceID") ? Integer.parseInt(in.get("DeviceID")) : 0;
        List<String> rows;
        switch (service) {
            case "MSSQLDB/Services/GetDataByLinkID_API":
                int typeId = Integer.parseInt(in.get("TypeID")), idIn = Integer.parseInt(in.get("ID"));
                switch (Integer.parseInt(in.get("LinkID"))) {
                    case 1: rows = fleet.devicePage(account, typeId, idIn); break;
                    case 2: rows = fleet.alerts(account, typeId, idIn); break;
                    case 3: rows = fleet.details(account, idIn); break;
                    default: rows = fleet.groups(account);
                }
                break;
            case "MSSQLDB/Services/GetTracking_API": rows = fleet.tracking(id); break;
            case "MSSQLDB/Services/GetServiceVehicleCount_API": rows = fleet.counts(account); break;
            case "MSSQLDB/Services/GetDevicesOnMap_API": rows = fleet.allDevices(account); break;
            case "MSSQLDB/Services/GetVehicleByClientNameAndFilter_API":
                rows = fleet.search(account, Integer.parseInt(in.get("PageNo")), in.get("SearchText"));
                break;
            case "MSSQLDB/Services/GetDeviceHistory_API":
                rows = fleet.history(id, Fleet.time(in.get("FromDate")), Fleet.time(in.get("ToDate")));
                break;
            case "ReportsThing/Services/GetActivityReport":
                rows = fleet.trips(id, Fleet.time(in.get("FromDate")), Fleet.time(in.get("ToDate")), false);
                break;
            case "ReportsThing/Services/GetActivityTripReport": {
                long[] days = Fleet.days(in.get("FromDate"), in.get("ToDate"));
                rows = fleet.trips(id, days[0], days[1], true);
                break;
            }
            case "MSSQLDB/Services/SP_GetAlertsReport": {
                long[] days = Fleet.days(in.get("FromDate"), in.get("ToDate"));
                rows = fleet.alertReport(id, days[0], days[1], Integer.parseInt(in.get("NotificationType")));
                break;
            }
            case "MSSQLDB/Services/SP_GetGeoFenceReport_API": {
                long[] days = Fleet.days(in.get("FromDate"), in.get("ToDate"));
                rows = fleet.geofenceVisits(id, days[0], days[1]);
                break;
            }
            default: throw new IllegalArgumentException("No service " + service);
        }
        return Json.rows(rows);
    }

    private static String soap(String body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element soapBody = (Element) factory.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)))
                .getElementsByTagNameNS(SOAP, "Body").item(0);
        Element call = null;
        Map<String, String> in = new HashMap<>();
        for (Node n = soapBody.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) call = (Element) n;
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) in.put(n.getLocalName(), n.getTextContent());
        String method = call.getLocalName();
        String result;
        switch (method) {
            case "Login": result = fleet.login(in.get("Name"), in.get("Pass")); break;
            case "ChangePassword":
                result = fleet.changePassword(Integer.parseInt(in.get("UserID")), in.get("OldPass"), in.get("NewPass"));
                break;
            case "GetLastCarStatus": result = fleet.lastCarStatus(Integer.parseInt(in.get("DeviceID"))); break;
            case "GetMonthStatis": result = fleet.monthStatis(Integer.parseInt(in.get("DeviceID")), in.get("Month")); break;
            case "GetMonthFuelLvList": result = fleet.monthFuel(Integer.parseInt(in.get("DeviceID")), in.get("Month")); break;
            case "GetMonthAvgDistanceList": result = fleet.monthDistance(Integer.parseInt(in.get("DeviceID")), in.get("Month")); break;
            case "GetMonthAvgFuelList": result = fleet.monthAvgFuel(Integer.parseInt(in.get("DeviceID")), in.get("Month")); break;
            case "GetWarnLatLng": result = fleet.warnLatLng(Integer.parseInt(in.get("ExceptionID"))); break;
            case "GetAddressByLatlng":
                result = fleet.address(Double.parseDouble(in.get("Lat")), Double.parseDouble(in.get("Lng")));
                break;
            case "SendGeofence":
                result = fleet.sendGeofence(Integer.parseInt(in.get("DeviceID")), in.get("Lat"), in.get("Lng"), Integer.parseInt(in.get("Radius")));
                break;
            case "GetVersion": result = fleet.setting("version"); break;
            default: throw new IllegalArgumentException("No method " + method);
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body><" + method
                + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
                + result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
    }
}
