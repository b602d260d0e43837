/*
 * Stand-in for the servers the recharge app talks to, for running and testing on this machine: the
 * app API (/app/api/v2/tim-app/...), the SMS sign-in service (the X-MIP-Challenge URL, on this
 * server) and the card vault (/v1/cc). It keeps customers, sign-in codes, tokens, cards, recharges,
 * schedules and history in memory. The SMS it "sends" is printed and kept ({@link #lastCode}).
 * It speaks plain HTTP/1.1 on a socket because the app reads header names case-sensitively
 * (X-MIP-USER-TOKEN) and the JDK's HttpServer rewrites their case.
 * Start: {@code mvn -o -q compile} then {@code mvn -o -q exec:java -Dexec.mainClass=standin.StandInServer
 * -Dexec.args=8080}; the app is pointed at it by the system property keyServerUrl=http://127.0.0.1:8080.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    static final String API = "/app/api/v2/tim-app";
    static final String SMS_PATH = "/sms/challenge";
    static final long SMS_WAIT_MS = 30000;
    static final int[] VALUES = {10, 15, 20, 30, 50, 100};

    static class Customer {
        String msisdn, name = "", cpf = "", email = "";
        boolean optInNewsletter, optInReceipt;
        final List<JsonObject> cards = new ArrayList<>(), history = new ArrayList<>(), recent = new ArrayList<>();
        JsonObject schedule;
    }

    /** Headers of the version-control answer added to every /home answer (X-MIP-VC-STATUS BLOCKED answers 403). */
    public final Map<String, String> versionHeaders = new ConcurrentHashMap<>();
    /** When set, every app API call answers 503 with this text (a server that is down for maintenance). */
    public volatile String outage;
    /** Bodies answered with 200 in place of the stand-in's own, by "METHOD path" (e.g. "POST /v1/cc"). */
    public final Map<String, String> answers = new ConcurrentHashMap<>();

    private final Map<String, Customer> customers = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, JsonObject> vault = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int transactions;
    private final ServerSocket socket;

    public StandInServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    Thread t = new Thread(() -> serve(client));
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "stand-in server");
        accept.setDaemon(true);
        accept.start();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server on " + server.url() + " (run the app with -DkeyServerUrl=" + server.url() + ")");
        Thread.currentThread().join();
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    /** The code of the last SMS sent to the msisdn, or null. */
    public synchronized String lastCode(String msisdn) {
        String[] sent = codes.get(msisdn);
        return sent == null ? null : sent[0];
    }

    // ---- HTTP ----

    static class Reply {
        int status;
        String body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, Object body) {
            this.status = status;
            this.body = String.valueOf(body);
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String[] request = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line; !(line = readLine(in)).isEmpty(); ) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
            String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
            Reply reply;
            try {
                synchronized (this) {
                    reply = handle(request[0], request[1], headers, body);
                }
            } catch (RuntimeException e) {
                reply = new Reply(400, message("mensagem", "Requisição inválida"));
            }
            byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
            StringBuilder head = new StringBuilder("HTTP/1.1 " + reply.status + " " + (reply.status == 200 ? "OK" : "Error") + "\r\n");
            reply.headers.forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
            head.append("Content-Type: application/json; charset=UTF-8\r\nContent-Length: ").append(bytes.length).append("\r\nConnection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(bytes);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c == -1) throw new IOException("closed");
            if (c != '\r') line.write(c);
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private Reply handle(String method, String path, Map<String, String> headers, String body) {
        if (answers.containsKey(method + " " + path)) return new Reply(200, answers.get(method + " " + path));
        if (path.equals("/v1/cc") && method.equals("POST")) return vaultCard(body);
        if (path.equals(SMS_PATH) && method.equals("POST")) return sendSms(json(body).get("msisdn").getAsString());
        if (!path.startsWith(API)) return new Reply(404, message("mensagem", "Não encontrado"));
        if (outage != null) return new Reply(503, message("mensagem", outage));
        String route = method + " " + path.substring(API.length());
        String auth = headers.getOrDefault("x-mip-authorization", "").trim();
        if (route.equals("GET /home")) return home(auth);
        Customer c = auth.startsWith("TOKEN ") ? customers.get(tokens.get(auth.substring(6))) : null;
        if (c == null) return challenge();
        if (route.equals("POST /recharge")) return recharge(c, json(body));
        if (route.equals("POST /creditcard")) return addCard(c, json(body).get("cardToken").getAsString());
        if (route.startsWith("DELETE /creditcard/")) return removeCard(c, route.substring(19));
        if (route.equals("PUT /customer") || route.equals("POST /customer")) return updateCustomer(c, json(body));
        if (route.equals("DELETE /customer")) {
            customers.remove(c.msisdn);
            tokens.values().removeIf(c.msisdn::equals);
            return new Reply(200, "{}");
        }
        if (route.equals("GET /history")) {
            if (c.history.isEmpty()) return new Reply(404, message("mensagem", "Nenhuma recarga encontrada"));
            JsonArray list = new JsonArray();
            c.history.forEach(list::add);
            return new Reply(200, list);
        }
        if (route.equals("POST /recharge/automatic")) return schedule(c, json(body));
        if (route.startsWith("GET /recharge/automatic/") || route.startsWith("DELETE /recharge/automatic/")) {
            if (c.schedule == null || !route.endsWith("/" + c.schedule.get("msisdn").getAsString())) {
                return new Reply(404, message("mensagem", "Nenhuma recarga automática"));
            }
            JsonObject result = new JsonObject();
            result.add("objetos", new JsonArray());
            result.getAsJsonArray("objetos").add(c.schedule);
            if (method.equals("DELETE")) c.schedule = null;
            return new Reply(200, method.equals("DELETE") ? "{}" : result);
        }
        return new Reply(404, message("mensagem", "Não encontrado"));
    }

    // ---- sign-in ----

    private Reply challenge() {
        Reply reply = new Reply(401, message("mensagem", "Autenticação necessária"));
        reply.headers.put("X-MIP-Challenge", url() + SMS_PATH);
        return reply;
    }

    private Reply sendSms(String msisdn) {
        String[] sent = codes.get(msisdn);
        long wait = sent == null ? 0 : Long.parseLong(sent[1]) + SMS_WAIT_MS - System.currentTimeMillis();
        if (wait > 0) {
            JsonObject error = message("description", "Aguarde para pedir um novo código");
            error.addProperty("code", wait);
            error.addProperty("type", "NORMAL");
            JsonObject result = new JsonObject();
            result.add("error", error);
            return new Reply(401, result);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(msisdn, new String[] {code, String.valueOf(System.currentTimeMillis())});
        System.out.println("SMS to " + msisdn + ": Recarga TIM: " + code);
        return new Reply(200, "{}");
    }

    private Reply home(String auth) {
        String msisdn = null;
        String newToken = null;
        if (auth.startsWith("TOKEN ")) {
            msisdn = tokens.get(auth.substring(6));
        } else if (auth.startsWith("SMS ")) {
            String[] credential = new String(Base64.getDecoder().decode(auth.substring(4)), StandardCharsets.UTF_8).split(":", 2);
            String[] sent = codes.get(credential[0]);
            if (sent != null && credential.length == 2 && sent[0].equals(credential[1])) {
                codes.remove(credential[0]);
                msisdn = credential[0];
                newToken = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                tokens.put(newToken, msisdn);
                customers.computeIfAbsent(msisdn, m -> new Customer()).msisdn = msisdn;
            }
        }
        Customer c = msisdn == null ? null : customers.get(msisdn);
        if (c == null) return challenge();
        Reply reply = new Reply(200, homeJson(c));
        if ("BLOCKED".equals(versionHeaders.get("X-MIP-VC-STATUS"))) reply = new Reply(403, message("mensagem", versionHeaders.get("X-MIP-VC-MESSAGE")));
        reply.headers.putAll(versionHeaders);
        if (newToken != null) reply.headers.put("X-MIP-USER-TOKEN", newToken);
        return reply;
    }

    private JsonObject homeJson(Customer c) {
        JsonObject customer = new JsonObject();
        customer.addProperty("msisdn", c.msisdn);
        customer.addProperty("name", c.name);
        customer.addProperty("cpf", c.cpf);
        customer.addProperty("email", c.email);
        customer.addProperty("optInNewsletter", c.optInNewsletter);
        customer.addProperty("optInReceipt", c.optInReceipt);
        if (!c.cards.isEmpty()) {
            JsonArray cards = new JsonArray();
            c.cards.forEach(cards::add);
            customer.add("creditCard", cards);
        }
        JsonObject home = new JsonObject();
        home.add("customer", customer);
        JsonArray values = new JsonArray();
        for (int v : VALUES) {
            JsonObject value = new JsonObject();
            value.addProperty("value", v);
            value.addProperty("enabled", true);
            value.addProperty("selected", false);
            value.addProperty("validityText", "Validade de " + (v < 20 ? 15 : 30) + " dias");
            if (v == 10) {
                JsonObject upsell = new JsonObject();
                upsell.addProperty("value", 15);
                upsell.addProperty("enabled", true);
                upsell.addProperty("upsellText", "Por mais R$ 5 sua recarga vale por 30 dias.");
                upsell.addProperty("upsellQuestion", "Quer recarregar R$ 15?");
                value.add("upsell", upsell);
            }
            values.add(value);
        }
        home.add("rechargeValueList", values);
        JsonArray recent = new JsonArray();
        c.recent.forEach(recent::add);
        home.add("quickRechargeList", recent);
        home.add("recentRechargedNumberList", recent);
        JsonArray schedules = new JsonArray();
        if (c.schedule != null) schedules.add(c.schedule);
        home.add("rechargeScheduleds", schedules);
        return home;
    }

    // ---- cards ----

    private Reply vaultCard(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String pan = fields.getOrDefault("pan", "");
        int month = Integer.parseInt(fields.getOrDefault("month", "0"));
        int year = Integer.parseInt(fields.getOrDefault("year", "0"));
        Calendar now = Calendar.getInstance();
        boolean expired = year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        JsonObject result = new JsonObject();
        boolean valid = pan.matches("\\d{13,19}") && luhn(pan) && month >= 1 && month <= 12 && !expired;
        result.addProperty("resultHint", "");
        result.addProperty("resultSuccess", valid);
        result.addProperty("resultCode", valid ? 0 : 30);
        result.addProperty("resultMessage", valid ? "OK" : "Cartão inválido");
        result.addProperty("resultDetailing", valid ? "" : (pan.matches("\\d{13,19}") && luhn(pan) ? "2" : "1"));
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        if (!valid) return new Reply(400, answer);
        JsonObject card = new JsonObject();
        card.addProperty("last", pan.substring(pan.length() - 4));
        card.addProperty("expirationMonth", month);
        card.addProperty("expirationYear", year);
        card.addProperty("brand", pan.startsWith("4") ? "VISA" : pan.startsWith("5") ? "MASTER"
                : pan.matches("3[47].*") ? "AMEX" : pan.matches("3[068].*") ? "DINERS" : "ELO");
        card.addProperty("key", "tok-" + Long.toHexString(random.nextLong()));
        vault.put(card.get("key").getAsString(), card);
        answer.add("card", card);
        return new Reply(200, answer);
    }

    private static boolean luhn(String pan) {
        int sum = 0;
        for (int i = 0; i < pan.length(); i++) {
            int d = pan.charAt(pan.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    private JsonObject customerCard(Customer c, String token) {
        for (JsonObject card : c.cards) {
            if (card.get("cardToken").getAsString().equals(token)) return card;
        }
        return null;
    }

    private Reply addCard(Customer c, String token) {
        JsonObject vaulted = vault.get(token);
        if (vaulted == null) return new Reply(400, message("mensagem", "Cartão não encontrado no cofre"));
        if (customerCard(c, token) == null) {
            if (c.cards.size() >= 3) return new Reply(400, message("mensagem", "Limite de 3 cartões atingido"));
            JsonObject card = new JsonObject();
            card.addProperty("flag", vaulted.get("brand").getAsString());
            card.addProperty("lastNumbers", vaulted.get("last").getAsString());
            card.addProperty("cardToken", token);
            card.addProperty("favorito", c.cards.isEmpty());
            c.cards.add(card);
        }
        JsonObject content = new JsonObject();
        content.addProperty("cardToken", token);
        JsonObject answer = new JsonObject();
        answer.add("conteudo", content);
        return new Reply(200, answer);
    }

    private Reply removeCard(Customer c, String token) {
        JsonObject card = customerCard(c, token);
        if (card == null) return new Reply(404, message("mensagem", "Cartão não encontrado"));
        c.cards.remove(card);
        if (card.get("favorito").getAsBoolean() && !c.cards.isEmpty()) c.cards.get(0).addProperty("favorito", true);
        return new Reply(200, "{}");
    }

    // ---- customer, recharges ----

    private Reply updateCustomer(Customer c, JsonObject body) {
        if (body.has("name")) c.name = body.get("name").getAsString();
        if (body.has("cpf")) c.cpf = body.get("cpf").getAsString();
        if (body.has("email")) c.email = body.get("email").getAsString();
        if (body.has("optInNewsletter")) c.optInNewsletter = body.get("optInNewsletter").getAsBoolean();
        if (body.has("optInReceipt")) c.optInReceipt = body.get("optInReceipt").getAsBoolean();
        if (body.has("creditCard")) {
            for (JsonElement card : body.getAsJsonArray("creditCard")) {
                JsonObject o = card.getAsJsonObject();
                if (o.has("cardToken") && vault.containsKey(o.get("cardToken").getAsString())) addCard(c, o.get("cardToken").getAsString());
            }
        }
        return new Reply(200, "{}");
    }

    private Reply recharge(Customer c, JsonObject body) {
        int value = body.get("value").getAsInt();
        String receiver = body.get("msisdn").getAsString();
        JsonObject customer = body.getAsJsonObject("customer");
        JsonObject card = customer.getAsJsonArray("creditCard").get(0).getAsJsonObject();
        String token = card.has("cardToken") ? card.get("cardToken").getAsString() : "";
        String cvv = card.has("cvv") ? card.get("cvv").getAsString() : "";
        String error = null;
        if (!vault.containsKey(token)) error = "Cartão não encontrado.";
        else if (!cvv.matches(vault.get(token).get("brand").getAsString().equals("AMEX") ? "\\d{4}" : "\\d{3}")) error = "Código de segurança inválido.";
        else if (java.util.Arrays.stream(VALUES).noneMatch(v -> v == value)) error = "Valor de recarga inválido.";
        else if (!receiver.matches("55\\d{10,11}")) error = "Número de celular inválido.";
        if (error != null) {
            JsonObject answer = message("message", "<b>Recarga não realizada</b>");
            answer.addProperty("detailMessage", error);
            answer.addProperty("infoMessage", "Confira os dados e tente novamente.");
            return new Reply(400, answer);
        }
        if (c.name.isEmpty()) updateCustomer(c, customer);
        if (customerCard(c, token) == null) addCard(c, token);
        JsonObject entry = new JsonObject();
        entry.addProperty("dateTime", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()));
        entry.addProperty("value", String.valueOf(value));
        entry.addProperty("receiver", receiver.substring(2));
        entry.addProperty("completed", true);
        c.history.add(0, entry);
        JsonObject recent = new JsonObject();
        recent.addProperty("receiver", receiver);
        recent.addProperty("value", String.valueOf(value));
        c.recent.removeIf(r -> r.get("receiver").getAsString().equals(receiver));
        c.recent.add(0, recent);
        if (c.recent.size() > 5) c.recent.remove(5);
        JsonObject answer = message("message", "<b>Recarga solicitada</b>");
        answer.addProperty("detailMessage", "R$ " + value + ",00 para " + receiver);
        answer.addProperty("infoMessage", "Você receberá um SMS quando a recarga for concluída.");
        answer.addProperty("transactionId", String.valueOf(++transactions));
        return new Reply(200, answer);
    }

    private Reply schedule(Customer c, JsonObject body) {
        if (c.cards.isEmpty()) {
            JsonObject answer = message("message", "<b>Recarga automática não cadastrada</b>");
            answer.addProperty("detailMessage", "Cadastre um cartão de crédito antes.");
            return new Reply(400, answer);
        }
        String modality = body.get("modalidade").getAsString();
        JsonObject s = new JsonObject();
        s.addProperty("msisdn", body.get("msisdn").getAsString());
        s.addProperty("cpf", body.has("cpf") ? body.get("cpf").getAsString() : c.cpf);
        s.addProperty("modalidade", modality);
        s.addProperty("valorDeRecarga", body.get("valor").getAsString());
        if (modality.equals("PROGRAMADA")) {
            s.addProperty("diaRecorrencia", body.get("aniversario").getAsString().replaceAll("\\D", ""));
        } else {
            s.addProperty("nivelDeSaldo", String.valueOf((int) body.get("nivelDeSaldo").getAsDouble()));
            s.addProperty("limiteDeRecargasMes", body.get("quantidadeMensal").getAsString().replaceAll("\\D", ""));
        }
        c.schedule = s;
        JsonObject answer = message("message", "<b>Recarga automática cadastrada</b>");
        answer.addProperty("detailMessage", modality.equals("PROGRAMADA")
                ? "Todo dia " + s.get("diaRecorrencia").getAsString() + " você recebe R$ " + s.get("valorDeRecarga").getAsString()
                : "Quando o saldo ficar abaixo de R$ " + s.get("nivelDeSaldo").getAsString() + " você recebe R$ " + s.get("valorDeRecarga").getAsString());
        answer.addProperty("infoMessage", "Você pode cancelar quando quiser.");
        return new Reply(200, answer);
    }

    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static JsonObject message(String key, String text) {
        JsonObject o = new JsonObject();
        o.addProperty(key, text);
        return o;
    }
}
