/*
 * Each public call puts its inputs into a JSON object and hands it to invoke. invoke opens a POST
 * connection with open, writes the body with send and returns the reply text from read. It throws
 * an IOException on any status other than 200. put_property takes the same open and send path but
 * uses PUT with a Basic Authorization header, and it returns a string instead of throwing on a
 * failed status. Every URL is the address from WebService.address for Constant.GeneralHostTingworx
 * followed by a service or property path, and no state is kept between calls.
 */
package com.lanberix.qattrack.thinkworx.main;

import android.content.Context;
import android.util.Base64;

import com.lanberix.qattrack.util.Constant;
import com.lanberix.qattrack.util.WebService;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * REST client of the ThingWorx services under Constant.GeneralHostTingworx: a service is a POST
 * of its inputs as a JSON object, and its reply (an InfoTable, {"rows":[...]}) is returned as is.
 */
public class ThingWorx {
    // One service serves the lists that Constant names by link id (device page, alerts, vehicle details, groups).
    private static final String GetDataByLinkIDThingworx = "MSSQLDB/Services/GetDataByLinkID_API";
    /**
     * Prefix for property writes: put_property appends the property name to it, giving for example
     * MSSQLDB/Properties/LastLogin.
     */
    private static final String LoginPropertyThingworx = "MSSQLDB/Properties/";

    /**
     * Writes a property of the MSSQLDB thing with the user's credentials, which checks the login.
     * An empty name writes LastLogin. Returns "true", else the server's text.
     */
    public String put_property(Context context, String userName, String password, String propertyName, String propertyValue) throws Exception {
        String property = propertyName.length() == 0 ? "LastLogin" : propertyName;
        HttpURLConnection connection = open(context, LoginPropertyThingworx + property, "PUT");
        // NO_WRAP keeps the encoded user:password on one line, since a line break would end the
        // header early.
        connection.setRequestProperty("Authorization", "Basic "
                + Base64.encodeToString((userName + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP));
        // The property name is also the JSON key, so the body takes the form {"LastLogin": value}.
        send(connection, new JSONObject().put(property, propertyValue));
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            return "true";
        }
        // The error stream can be null. Then read gives empty text, and the status line, such as
        // "401 Unauthorized", is returned instead.
        String text = read(connection.getErrorStream()).toString();
        return text.length() > 0 ? text : connection.getResponseCode() + " " + connection.getResponseMessage();
    }

    /** linkId 1: a = page, b = status filter; 2: a = 0 all alerts / 1 those of device b; 3: details of device b; 4: groups. */
    public StringBuilder getThingworxApi(Context context, String userName, int typeId, int id, int linkId) throws Exception {
        // The input names are the service's parameter names, and typeId and id carry the a and b
        // meanings given for each linkId above.
        return invoke(context, GetDataByLinkIDThingworx, new JSONObject().put("UserName", userName)
                .put("TypeID", typeId).put("ID", id).put("LinkID", linkId));
    }

    public StringBuilder getTrackingApi(Context context, int deviceId) throws Exception {
        return invoke(context, Constant.GetTrackingThingworx, new JSONObject().put("DeviceID", deviceId));
    }

    public StringBuilder getAllDevicesApi(Context context, String userName) throws Exception {
        return invoke(context, Constant.GetAllDevicesThingworx, new JSONObject().put("UserName", userName));
    }

    public StringBuilder getDeviceCountApi(Context context, String userName) throws Exception {
        return invoke(context, Constant.GetDeviceCountThingworx, new JSONObject().put("UserName", userName));
    }

    public StringBuilder getdevicesBySearchApi(Context context, String userName, int pageNum, String searchText) throws Exception {
        return invoke(context, Constant.GetDevicesBySearchThingworx, new JSONObject().put("UserName", userName)
                .put("PageNo", pageNum).put("SearchText", searchText));
    }

    public StringBuilder getTripReportApi(Context context, int deviceId, String fromDate, String toDate) throws Exception {
        return invoke(context, Constant.GetReportsThingworx, range(deviceId, fromDate, toDate));
    }

    public StringBuilder getPassengerReportApi(Context context, int deviceId, String fromDate, String toDate) throws Exception {
        return invoke(context, Constant.GetPassengerReportsThingworx, range(deviceId, fromDate, toDate));
    }

    public StringBuilder getAllReportApi(Context context, int deviceId, String fromDate, String toDate, int notificationType) throws Exception {
        return invoke(context, Constant.GetAllReportsThingworx, range(deviceId, fromDate, toDate)
                .put("NotificationType", notificationType));
    }

    public StringBuilder getGeofenceApi(Context context, int deviceId, String fromDate, String toDate) throws Exception {
        return invoke(context, Constant.GetGeofenceThingworx, range(deviceId, fromDate, toDate));
    }

    public StringBuilder getDevicesHistoryApi(Context context, int deviceId, String fromDate, String toDate) throws Exception {
        return invoke(context, Constant.GetDevicesHistoryThingworx, range(deviceId, fromDate, toDate));
    }

    /**
     * JSONObject.put returns the same object, so getAllReportApi can chain NotificationType onto
     * the shared device and date inputs.
     */
    private JSONObject range(int deviceId, String fromDate, String toDate) throws Exception {
        return new JSONObject().put("DeviceID", deviceId).put("FromDate", fromDate).put("ToDate", toDate);
    }

    /**
     * Callers get either the full reply text or an IOException that names the path, the status
     * code and the error body.
     */
    private StringBuilder invoke(Context context, String path, JSONObject inputs) throws Exception {
        HttpURLConnection connection = open(context, path, "POST");
        send(connection, inputs);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException(path + ": " + connection.getResponseCode() + " " + read(connection.getErrorStream()));
        }
        return read(connection.getInputStream());
    }

    private HttpURLConnection open(Context context, String path, String method) throws Exception {
        // The service paths have no leading slash, so each is joined to the address exactly as the
        // address is returned.
        HttpURLConnection connection = (HttpURLConnection) new URL(WebService.address(context, Constant.GeneralHostTingworx) + path).openConnection();
        connection.setRequestMethod(method);
        // send needs this flag, because getOutputStream fails on a connection that is not set for
        // output.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept", "application/json");
        return connection;
    }

    private void send(HttpURLConnection connection, JSONObject body) throws IOException {
        // The whole body goes out as UTF-8 bytes, and the stream is closed before invoke or
        // put_property reads the response code.
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
    }

    private StringBuilder read(InputStream in) throws IOException {
        StringBuilder text = new StringBuilder();
        if (in == null) {
            return text;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        // readLine drops line breaks, so a reply is joined into one line. JSON still parses, since
        // breaks between its tokens are only whitespace.
        for (String line; (line = reader.readLine()) != null; ) {
            text.append(line);
        }
        // Closing the reader also closes the response stream under it.
        reader.close();
        return text;
    }
}
