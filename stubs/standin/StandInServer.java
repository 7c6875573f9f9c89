/*
 * Stand-in for the app's server, profile.php. The real one runs the user's trading engines and talks
 * to the broker, so it is not rebuilt: this one keeps its state in memory and builds each reply from
 * what was sent, so that every screen of the app can run against it. It serves HTTPS on this
 * machine's loopback port 443 with the keystore that build/resources.sh makes; stubs/hosts points
 * the app's server names here. Holdings and F&O trades come from stubs/holdings.json and
 * stubs/fno_transactions.json.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers each POST according to its form field process, always with status 200 and a JSON reply
 * whose error field holds the string true or false. A user must be registered before login, the
 * login URL, the token refresh or saving configs can succeed, while holdings, F&O trades and
 * auto-pilot answer for any user ID. Nothing here reaches the broker or an engine: users,
 * auto-pilot exit prices, configs and heartbeats live only in this object's maps, and they are
 * gone once the JVM stops.
 */
public class StandInServer {
    private static final String[][] CONFIG_FIELDS = {{"EXPIRY_TYPE", "expiryType"},
            {"PROFIT_PERCENTAGE", "profitPercentage"}, {"SL_PERCENTAGE", "stopLossPercentage"},
            {"CE_POSITION_SPREAD", "cePESpread"}, {"MAX_TRADES", "maxTrades"}, {"NO_OF_LOTS", "noOfLots"},
            {"TRADE_WINDOW_OPEN", "tradeWindowOpen"}, {"TRADE_WINDOW_CLOSE", "tradeWindowClose"},
            {"EXIT_STRATEGY", "exitStrategy"}};

    private final Map<String, Map<String, String>> users = new HashMap<>();
    private final Map<String, String> autoPilotExitPrices = new HashMap<>();
    private final Map<String, List<JSONObject>> configs = new HashMap<>();
    private final Map<String, String[]> engines = new HashMap<>();

    /**
     * Starts the one stand-in of this JVM; a later call, from any class loader, finds it running.
     */
    public static synchronized void start() throws Exception {
        if (Boolean.getBoolean("stand-in.running")) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        StandInServer standIn = new StandInServer();
        server.createContext("/", standIn::handle);
        server.start();
        System.setProperty("stand-in.running", "true");
    }

    private StandInServer() {
        String before = now(-600_000);
        engines.put("nm_edge", new String[]{before, "Edge has not reported since the stand-in started."});
        engines.put("nm_blade", new String[]{before, "Blade has not reported since the stand-in started."});
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                fields.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
            }
        }
        String reply;
        try {
            reply = reply(fields).toString();
        } catch (JSONException e) {
            reply = "{\"error\":\"true\",\"message\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject reply(Map<String, String> fields) throws JSONException, IOException {
        String process = String.valueOf(fields.get("process"));
        String userId = fields.getOrDefault("userId", "");
        Map<String, String> user = users.get(userId);
        switch (process) {
            case "register_user":
                if (user != null) {
                    return result(true, "The user ID " + userId + " is already registered.");
                }
                users.put(userId, fields);
                return result(false, "Registered " + userId + ".");
            case "login_user":
                if (user == null || !user.get("password").equals(fields.get("password"))) {
                    return result(true, "Wrong user ID or password.");
                }
                return result(false, "Logged in " + userId + ".");
            case "get_login_url":
                if (user == null) {
                    return result(true, "Unknown user " + userId + ".");
                }
                return result(false, "").put("login_url", "https://api.upstox.com/v2/login/authorization/dialog?response_type=code&client_id="
                        + URLEncoder.encode(user.get("apiKey"), "UTF-8")
                        + "&redirect_uri=" + URLEncoder.encode("https://www.vendor.example/numisma/", "UTF-8"));
            case "refresh_access_token":
                if (user == null || fields.getOrDefault("authCode", "").isEmpty()) {
                    return result(true, "No access token without a code of a known user.");
                }
                return result(false, "Access token refreshed.");
            case "get_eq_holdings":
                JSONArray holdings = new JSONArray();
                for (JSONObject holding : data("holdings.json")) {
                    String exitPrice = autoPilotExitPrices.get(userId + " " + holding.getString("trading_symbol"));
                    holdings.put(holding.put("user_id", userId)
                            .put("auto_pilot_status", exitPrice == null ? "INACTIVE" : "ACTIVE")
                            .put("auto_pilot_exit_price", exitPrice == null ? "NA" : exitPrice));
                }
                return result(false, "").put("response_array_holdings", holdings);
            case "enable_disable_autopilot":
                return autoPilot(userId, fields.get("action"), String.valueOf(fields.get("trading_symbol")));
            case "get_fno_transactions":
                JSONArray transactions = new JSONArray();
                for (JSONObject transaction : data("fno_transactions.json")) {
                    transactions.put(transaction.put("user_id", userId));
                }
                return result(false, "").put("response_array_transactions", transactions);
            case "save_configs":
                if (user == null) {
                    return result(true, "Unknown user " + userId + ".");
                }
                List<JSONObject> rows = new ArrayList<>();
                String processName = fields.get("processName");
                for (JSONObject row : configs.getOrDefault(userId, new ArrayList<>())) {
                    if (!row.getString("config_type").equals(processName)) {
                        rows.add(row);
                    }
                }
                for (String[] config : CONFIG_FIELDS) {
                    rows.add(new JSONObject().put("user_id", userId).put("status", fields.get("enabled"))
                            .put("config_type", processName).put("config_name", config[0])
                            .put("config_value", fields.get(config[1])));
                }
                configs.put(userId, rows);
                return result(false, "Saved.").put("response_array_configs", new JSONArray(rows));
            case "get_heartbeat":
                // Edge comes as an object and Blade as an array of one: the app reads both forms.
                return result(false, "").put("nm_edge", heartbeat("nm_edge"))
                        .put("nm_blade", new JSONArray().put(heartbeat("nm_blade")));
            case "relaunch_processes":
                String seen = now(0);
                engines.put("nm_edge", new String[]{seen, "Edge relaunched by " + userId + "."});
                engines.put("nm_blade", new String[]{seen, "Blade relaunched by " + userId + "."});
                return result(false, "Relaunched.");
            case "report_heartbeat":
                // What an engine posts while it runs. The app never sends it; a test does, for one
                // engine, so that the engines' times can differ.
                engines.put(fields.get("engine"), new String[]{now(0), fields.get("details")});
                return result(false, "Reported.");
            default:
                return result(true, "Unknown process " + process + ".");
        }
    }

    private JSONObject autoPilot(String userId, String action, String tradingSymbol) throws JSONException, IOException {
        for (JSONObject holding : data("holdings.json")) {
            if (holding.getString("trading_symbol").equals(tradingSymbol)) {
                String key = userId + " " + tradingSymbol;
                if ("ENABLE".equals(action)) {
                    // The engine sells once the price is 10% above the average buy price.
                    String exitPrice = String.format(Locale.US, "%.2f", holding.getDouble("average_price") * 1.1);
                    autoPilotExitPrices.put(key, exitPrice);
                    return result(false, "Auto pilot on for " + tradingSymbol + ", exit at " + exitPrice + ".");
                } else if ("DISABLE".equals(action)) {
                    autoPilotExitPrices.remove(key);
                    return result(false, "Auto pilot off for " + tradingSymbol + ".");
                }
                return result(true, "Unknown action " + action + ".");
            }
        }
        return result(true, "No holding " + tradingSymbol + ".");
    }

    private JSONObject heartbeat(String engine) throws JSONException {
        String[] seen = engines.get(engine);
        return new JSONObject().put("created_datetime", seen[0]).put("details", seen[1]);
    }

    private static JSONObject result(boolean error, String message) throws JSONException {
        return new JSONObject().put("error", String.valueOf(error)).put("message", message);
    }

    private static List<JSONObject> data(String file) throws JSONException, IOException {
        JSONArray array = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs", file)), StandardCharsets.UTF_8));
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            rows.add(array.getJSONObject(i));
        }
        return rows;
    }

    private static String now(long offsetMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + offsetMillis));
    }
}
