// Stand-in for the strategy server that com.prirato's ROXNormalStrategy talks to: a plain HTTP server on 127.0.0.1
// (free port) that takes every POST, keeps its body, and answers from what it holds (assets with their exchange
// rates, withdraw records, config version and A/B group) in the one form all the request tasks read: the answer's
// code, data and list keys are the blank keys the code has, the bean fields are snake_case. A test may queue an
// answer of its own (an HTTP error status, a server error code, a body that is not JSON) for the next request.
package com.prirato.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StrategyServer {
    private static final String KEY = "";

    private final HttpServer server;
    private final Map<String, double[]> assets = new LinkedHashMap<>();
    private final JSONArray withdrawRecords = new JSONArray();
    private final List<String> requests = new ArrayList<>();
    private final Deque<Object[]> queued = new ArrayDeque<>();
    private String version = "";
    private int abId;
    private String abGroup = "";

    private StrategyServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static StrategyServer start() throws IOException {
        StrategyServer s = new StrategyServer();
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/strategy";
    }

    /** Holds an asset of the user with its amount and exchange rate. */
    public synchronized void setAsset(String name, double amount, double exchangeRate) {
        assets.put(name, new double[]{amount, exchangeRate});
    }

    public synchronized void setConfig(String version, int abId, String abGroup) {
        this.version = version;
        this.abId = abId;
        this.abGroup = abGroup;
    }

    public synchronized void addWithdrawRecord(int status, double cashAmount, String requestDay) throws JSONException {
        withdrawRecords.put(new JSONObject().put("status", status).put("cash_amount", cashAmount).put("request_day", requestDay));
    }

    /** The next request gets this HTTP status and body instead of the held state. */
    public synchronized void answerNext(int status, String body) {
        queued.add(new Object[]{status, body});
    }

    /** @return the bodies received so far, oldest first */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            synchronized (this) {
                requests.add(body.toString(StandardCharsets.UTF_8.name()));
                Object[] next = queued.poll();
                if (next != null) {
                    status = (Integer) next[0];
                    answer = (String) next[1];
                } else {
                    answer = new JSONObject().put(KEY, state()).toString();
                }
            }
        } catch (JSONException e) {
            status = 500;
            answer = String.valueOf(e.getMessage());
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject state() throws JSONException {
        JSONArray stocks = new JSONArray();
        JSONArray rates = new JSONArray();
        for (Map.Entry<String, double[]> asset : assets.entrySet()) {
            stocks.put(new JSONObject().put("asset_name", asset.getKey()).put("amount", asset.getValue()[0]));
            rates.put(new JSONObject().put("asset_name", asset.getKey()).put("exchange_rate", asset.getValue()[1]));
        }
        return new JSONObject()
                .put(KEY, stocks)
                .put("asset_list", stocks)
                .put("asset_stock_list", stocks)
                .put("withdraw_records", withdrawRecords)
                .put("version", version)
                .put("ab_id", abId)
                .put("ab_group", abGroup)
                .put("mission_task_info", new JSONObject().put("strategy_asset_list", rates));
    }
}
