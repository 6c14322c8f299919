/*
 * A stand-in for the sign-in services (account-lock check, SAML ECP identity provider and service
 * provider, PUSL account service, IdP manage-account, ID proofing, card proofing and the forgot
 * flows); those services are not rebuilt. One loopback com.sun.net.httpserver server answers them
 * from a small in-memory user table that create-account fills. Its URL (http://127.0.0.1:PORT) is
 * the value for the QA setting prefServerGUAView; the same port also speaks TLS with a self-signed
 * certificate, because the library always reaches the IdP's manage-account services over https.
 * Mail the services would send (user names, reset tokens) lands in an outbox read with mail().
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SignInServer {

    static final String[] QUESTIONS = {
            "What was the name of your first pet?", "In what city were you born?",
            "What is your mother's maiden name?", "What was the name of your first school?",
            "What was the make of your first car?", "What is your favorite book?",
            "What was your childhood nickname?", "In what city did your parents meet?",
            "What is the name of your favorite teacher?"};
    static final int LOCK_AFTER = 3;

    static class User {
        String name;
        String password;
        String email;
        int questionId;
        String answer;
        final Set<String> trusted = new HashSet<String>();
        String pendingFingerprint;
        int failures;
        boolean proofed;
        String card;
        String pin;
        String cvv;
        Map<Integer, Integer> quiz;
    }

    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private static final char[] STORE_PASSWORD = "standin".toCharArray();

    private final Map<String, User> users = new ConcurrentHashMap<String, User>();
    private final Map<String, String> authRequests = new ConcurrentHashMap<String, String>();
    private final Map<String, String> assertions = new ConcurrentHashMap<String, String>();
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private final Map<String, String> resetTokens = new ConcurrentHashMap<String, String>();
    private final Map<String, String[]> answerResets = new ConcurrentHashMap<String, String[]>();
    private final Map<String, String> outbox = new ConcurrentHashMap<String, String>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "sign-in stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private final HttpServer server;
    private final ServerSocket front;
    private KeyStore keyStore;

    /** Starts the server on a free loopback port. */
    public SignInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, e.toString());
            }
        });
        server.setExecutor(pool);
        server.start();
        front = new ServerSocket(0, 50, LOOPBACK);
        pool.execute(this::accept);
    }

    public String url() {
        return "http://127.0.0.1:" + front.getLocalPort();
    }

    public void stop() throws IOException {
        front.close();
        server.stop(0);
        pool.shutdownNow();
    }

    /** Adds an account as create-account would. */
    public void addUser(String name, String password, String email, int questionId, String answer) {
        User user = new User();
        user.name = name.toLowerCase();
        user.password = password;
        user.email = email;
        user.questionId = questionId;
        user.answer = answer;
        users.put(user.name, user);
    }

    /** Gives an account a card, for the card proofing services. */
    public void addCard(String name, String card, String pin, String cvv) {
        User user = users.get(name.toLowerCase());
        user.card = card;
        user.pin = pin;
        user.cvv = cvv;
    }

    /** The last mail sent to this address: a user name or a reset token. */
    public String mail(String address) {
        return outbox.get(address);
    }

    /** A client socket factory that trusts this server's certificate. */
    public synchronized SSLSocketFactory trustingSocketFactory() throws Exception {
        KeyStore trust = KeyStore.getInstance("PKCS12", "SUN");
        trust.load(null, null);
        trust.setCertificateEntry("standin", keyStore().getCertificate("standin"));
        TrustManagerFactory factory = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        factory.init(trust);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(null, factory.getTrustManagers(), null);
        return context.getSocketFactory();
    }

    // ---- one port, plain or TLS: each connection is relayed to the HTTP server

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                pool.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (Socket socket = client; Socket backend = new Socket(LOOPBACK, server.getAddress().getPort())) {
            int first = socket.getInputStream().read();
            if (first < 0) {
                return;
            }
            Socket plain = socket;
            if (first == 0x16) {
                // A TLS handshake record: end TLS here, the server behind speaks plain HTTP.
                SSLSocket tls = (SSLSocket) serverContext().getSocketFactory().createSocket(socket,
                        new ByteArrayInputStream(new byte[]{(byte) first}), true);
                tls.setUseClientMode(false);
                plain = tls;
            } else {
                backend.getOutputStream().write(first);
            }
            final InputStream in = plain.getInputStream();
            final Socket closeOnEnd = plain;
            pool.execute(() -> {
                pump(in, backend);
                close(closeOnEnd);
            });
            pump(backend.getInputStream(), plain);
            close(plain);
        } catch (Exception e) {
            // The connection ends.
        }
    }

    private static void pump(InputStream in, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) >= 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // The other side closed.
        }
        close(to);
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // Already closed.
        }
    }

    private synchronized KeyStore keyStore() throws Exception {
        if (keyStore == null) {
            File file = File.createTempFile("signin", ".p12");
            file.delete();
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-keystore", file.getPath(), "-storetype", "PKCS12",
                    "-storepass", "standin", "-keypass", "standin", "-alias", "standin", "-keyalg", "EC", "-groupname", "secp256r1",
                    "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2").redirectErrorStream(true).start();
            process.getInputStream().readAllBytes();
            process.waitFor();
            keyStore = KeyStore.getInstance("PKCS12", "SUN");
            try (InputStream in = new FileInputStream(file)) {
                keyStore.load(in, STORE_PASSWORD);
            }
            file.delete();
        }
        return keyStore;
    }

    private SSLContext serverContext() throws Exception {
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore(), STORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    // ---- requests

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = body(exchange);
        Map<String, String> params = params(exchange, body);
        if (path.equals("/idp/services/accountLock")) {
            User user = users.get(String.valueOf(params.get("userName")).toLowerCase());
            Map<String, Object> lock = map("accountLock", user != null && user.failures >= LOCK_AFTER, "status", 200,
                    "errors", "", "salting", false);
            send(exchange, 200, json(map("userLockResponse", lock)));
        } else if (path.equals("/secure/ecp")) {
            authRequest(exchange);
        } else if (path.equals("/idp/profile/SAML2/SOAP/ECP")) {
            identityProvider(exchange, body);
        } else if (path.equals("/Shibboleth.sso/SAML2/ECP")) {
            // The service provider accepts an assertion only by finding an ID it issued, and
            // remove makes each ID usable once. Unlike a SAML 2.0 service provider, it checks no
            // XML signature, issuer, audience, validity time or InResponseTo value.
            Matcher id = Pattern.compile("Assertion [^>]*ID=\"([^\"]+)\"").matcher(body);
            String name = id.find() ? assertions.remove(id.group(1)) : null;
            if (name == null) {
                send(exchange, 403, "No valid assertion");
                return;
            }
            // NAME.ID: the tax stand-in knows the signed-in user by the name before the last dot.
            String session = name + "." + UUID.randomUUID();
            sessions.put(session, name);
            exchange.getResponseHeaders().add("Set-Cookie", "_shibsession_taxprep=" + session + "; Path=/");
            exchange.getResponseHeaders().add("Location", "/secure/ecp");
            send(exchange, 302, "");
        } else if (path.equals("/Shibboleth.sso/Logout")) {
            String session = sessionCookie(exchange);
            if (session != null) {
                sessions.remove(session);
            }
            send(exchange, 200, "Signed out");
        } else if (exchange.getRequestHeaders().containsKey("Expires")) {
            // The PUSL account service: its requests are signed and carry an expiry time.
            pusl(exchange, path.substring(path.lastIndexOf('/') + 1), params);
        } else if (path.startsWith("/idp/services/manageAccount/")) {
            manageAccount(exchange, path.substring("/idp/services/manageAccount/".length()));
        } else if (path.startsWith("/idp/services/cardProofing/")) {
            cardProofing(exchange, path.substring("/idp/services/cardProofing/".length()));
        } else if (path.startsWith("/idp/services/idProofing/")) {
            idProofing(exchange, path.endsWith("/initiate"));
        } else if (path.startsWith("/idp/services/forgotSecAns/")) {
            forgotSecurityAnswer(exchange, path.substring("/idp/services/forgotSecAns/".length()));
        } else {
            send(exchange, 404, "Not found");
        }
    }

    /** The protected resource: a signed-in session sees it, anyone else gets a SAML auth request. */
    private void authRequest(HttpExchange exchange) throws IOException {
        String session = sessionCookie(exchange);
        if (session != null && sessions.containsKey(session)) {
            send(exchange, 200, "<html><body>Signed in as " + sessions.get(session) + "</body></html>");
            return;
        }
        if (exchange.getRequestHeaders().getFirst("PAOS") == null) {
            send(exchange, 406, "ECP clients only");
            return;
        }
        String id = "_" + UUID.randomUUID();
        authRequests.put(id, id);
        // Unlike SAML 2.0, this AuthnRequest has no Version or IssueInstant attribute, though SAML
        // core requires both on every request. Unlike the ECP profile, the paos:Request header has
        // no responseConsumerURL and there is no ecp:Request header block, though the profile
        // expects both.
        send(exchange, 200, "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Header>"
                + "<paos:Request xmlns:paos=\"urn:liberty:paos:2003-08\" service=\"urn:oasis:names:tc:SAML:2.0:profiles:SSO:ecp\"/>"
                + "</S:Header><S:Body><samlp:AuthnRequest xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" ID=\"" + id
                + "\" AssertionConsumerServiceURL=\"/Shibboleth.sso/SAML2/ECP\"/></S:Body></S:Envelope>");
    }

    /**
     * The IdP: 401 for a wrong password; a device it trusts gets the assertions; any other device
     * gets 412 with the security question and a fingerprint, trusted once it comes back with the
     * right answer.
     */
    private void identityProvider(HttpExchange exchange, String body) throws IOException {
        Matcher request = Pattern.compile("AuthnRequest [^>]*ID=\"([^\"]+)\"").matcher(body);
        if (!request.find() || !authRequests.containsKey(request.group(1))) {
            send(exchange, 400, "No valid auth request");
            return;
        }
        User user = signedIn(exchange);
        if (user == null) {
            send(exchange, 401, "");
            return;
        }
        String fingerprint = exchange.getRequestHeaders().getFirst("_idp_fp");
        String answer = exchange.getRequestHeaders().getFirst("_idp_sa");
        if (fingerprint != null && fingerprint.equals(user.pendingFingerprint) && user.answer.equalsIgnoreCase(answer)) {
            user.trusted.add(fingerprint);
            user.pendingFingerprint = null;
        }
        if (fingerprint == null || !user.trusted.contains(fingerprint)) {
            if (user.pendingFingerprint == null) {
                user.pendingFingerprint = UUID.randomUUID().toString();
            }
            exchange.getResponseHeaders().add("_idp_sq", URLEncoder.encode(QUESTIONS[user.questionId - 1], "UTF-8"));
            exchange.getResponseHeaders().add("_idp_fp", user.pendingFingerprint);
            send(exchange, 412, "");
            return;
        }
        authRequests.remove(request.group(1));
        String id = "_" + UUID.randomUUID();
        assertions.put(id, user.name);
        // This response leaves out what SAML 2.0 core requires: the Response has no ID, Version or
        // IssueInstant attribute and no Status element. The Assertion has no Version, IssueInstant
        // or Issuer and no signature. The envelope has no ecp:Response header giving the
        // AssertionConsumerServiceURL, which the ECP profile has the identity provider send.
        send(exchange, 200, "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
                + "<samlp:Response xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" InResponseTo=\"" + request.group(1) + "\">"
                + "<saml:Assertion xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\" ID=\"" + id + "\"><saml:Subject>"
                + "<saml:NameID>" + user.name + "</saml:NameID></saml:Subject></saml:Assertion></samlp:Response></S:Body></S:Envelope>");
    }

    private void pusl(HttpExchange exchange, String call, Map<String, String> params) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // Signed as "<scheme> <partner id>:<signature>".
        if (authorization == null || !authorization.matches("\\S+ [^:\\s]+:\\S+")) {
            send(exchange, 401, "");
            return;
        }
        if (call.equals("questions")) {
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < QUESTIONS.length; i++) {
                list.add(map("questionId", i + 1, "question", QUESTIONS[i]));
            }
            send(exchange, 200, json(map("securityQuestionsResponse", map("status", 1, "errors", list(), "securityQuestion", list))));
        } else if (call.equals("create")) {
            send(exchange, 200, json(map("createUserResponse", createUser(params.get("createRequest")))));
        } else if (call.equals("securityQuestion")) {
            User user = users.get(String.valueOf(params.get("securityQuestionRequest")).toLowerCase());
            send(exchange, 200, json(user == null ? failure("5002") : map("status", 200, "errors", list(),
                    "securityQuestion", QUESTIONS[user.questionId - 1])));
        } else {
            JsonObject request = JsonParser.parseString(params.get(call + "Request")).getAsJsonObject();
            send(exchange, 200, json(forgot(call, request)));
        }
    }

    private Map<String, Object> createUser(String createRequest) {
        JsonObject credentials;
        try {
            credentials = JsonParser.parseString(createRequest).getAsJsonObject().getAsJsonObject("createUserRequest")
                    .getAsJsonObject("userCredentials");
        } catch (RuntimeException e) {
            return map("status", 0, "errors", list("307"));
        }
        String name = text(credentials, "userName").toLowerCase();
        String password = text(credentials, "password");
        String email = text(credentials, "emailId");
        int questionId = credentials.has("securityQuestionId") ? credentials.get("securityQuestionId").getAsInt() : 0;
        String answer = text(credentials, "securityAnswer");
        List<String> errors = list();
        if (name.length() < 6 || name.matches(".*\\s.*")) {
            errors.add("301");
        }
        if (password.length() < 8) {
            errors.add("302");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.add("303");
        }
        if (questionId < 1 || questionId > QUESTIONS.length) {
            errors.add("304");
        }
        if (answer.trim().isEmpty()) {
            errors.add("305");
        }
        if (users.containsKey(name)) {
            errors.add("306");
        }
        if (!errors.isEmpty()) {
            return map("status", 0, "errors", errors);
        }
        addUser(name, password, email, questionId, answer);
        return map("status", 1, "errors", errors);
    }

    /** PUSL forgot flows: user name by mail, reset link by mail, link check and new password. */
    private Map<String, Object> forgot(String call, JsonObject request) {
        if (call.equals("forgotUsername")) {
            String email = text(request, "emailId");
            if (text(request, "appUrl").isEmpty()) {
                return failure("4415");
            }
            if (!email.contains("@")) {
                return failure("4412");
            }
            for (User user : users.values()) {
                if (user.email.equalsIgnoreCase(email)) {
                    outbox.put(user.email, user.name);
                    return map("status", 200, "errors", list());
                }
            }
            return failure("4411");
        }
        if (call.equals("securityAnswer")) {
            User user = users.get(text(request, "username").toLowerCase());
            if (user == null) {
                return failure("5002");
            }
            if (user.failures >= LOCK_AFTER) {
                return failure("5006");
            }
            if (!user.answer.equalsIgnoreCase(text(request, "securityAnswer"))) {
                return failure("5007");
            }
            String token = UUID.randomUUID().toString();
            resetTokens.put(token, user.name);
            outbox.put(user.email, token);
            return map("status", 200, "errors", list());
        }
        if (call.equals("validateSecurityLink")) {
            return resetTokens.containsKey(text(request, "encryptedToken")) ? map("status", 200, "errors", list()) : failure("5009");
        }
        if (call.equals("newPassword")) {
            User user = users.get(text(request, "username").toLowerCase());
            String token = text(request, "encryptedToken");
            String password = text(request, "newPassword");
            if (user == null) {
                return failure("5002");
            }
            if (!user.name.equals(resetTokens.get(token))) {
                return failure("5009");
            }
            if (password.length() < 8) {
                return failure("5010");
            }
            if (password.equals(user.password)) {
                return failure("5011");
            }
            resetTokens.remove(token);
            user.password = password;
            user.failures = 0;
            return map("status", 200, "errors", list());
        }
        return failure("5020");
    }

    private void manageAccount(HttpExchange exchange, String call) throws IOException {
        User user = trustedDevice(exchange);
        if (user == null) {
            send(exchange, 401, "");
            return;
        }
        String error = null;
        if (call.equals("changePassword")) {
            String password = header(exchange, "newPassword");
            error = password.length() < 8 ? "8005" : password.equals(user.password) ? "8006" : null;
            if (error == null) {
                user.password = password;
            }
        } else if (call.equals("changeEmail")) {
            String email = header(exchange, "email");
            error = email.contains("@") ? null : "8001";
            if (error == null) {
                user.email = email;
            }
        } else if (call.equals("changeSecAns")) {
            int questionId = number(header(exchange, "secQnid"));
            String answer = header(exchange, "secAns");
            error = questionId < 1 || questionId > QUESTIONS.length ? "8003" : answer.trim().isEmpty() ? "8004" : null;
            if (error == null) {
                user.questionId = questionId;
                user.answer = answer;
            }
        } else if (call.equals("deleteAccount")) {
            users.remove(user.name);
        } else {
            error = "8020";
        }
        send(exchange, 200, json(error == null ? map("status", 200, "errors", list()) : failure(error)));
    }

    private void cardProofing(HttpExchange exchange, String call) throws IOException {
        User user = trustedDevice(exchange);
        if (user == null) {
            send(exchange, 401, "");
            return;
        }
        boolean identity = exchange.getRequestHeaders().containsKey("FirstName");
        boolean identityBlank = identity && (header(exchange, "FirstName").isEmpty() || header(exchange, "LastName").isEmpty()
                || header(exchange, "SSN").isEmpty() || header(exchange, "DOB").isEmpty());
        String card = header(exchange, "card");
        String code;
        if (call.equals("initiate")) {
            code = identityBlank ? "5004" : user.card == null ? "5002" : "0";
        } else if (call.equals("validate")) {
            code = identityBlank ? "5004" : !card.equals(user.card) ? "5002" : !header(exchange, "pin").equals(user.pin) ? "5006" : "0";
        } else {
            code = !user.proofed && !identity ? "5005" : !card.equals(user.card) ? "5008"
                    : !header(exchange, "pin").equals(user.pin) ? "5006" : !header(exchange, "CVV").equals(user.cvv) ? "5010" : "0";
        }
        send(exchange, 200, json(map("statusCode", code)));
    }

    /** Identity questions built from the account; right answers ID-proof the user. */
    private void idProofing(HttpExchange exchange, boolean initiate) throws IOException {
        User user = trustedDevice(exchange);
        if (user == null) {
            send(exchange, 401, "");
            return;
        }
        String ssn = header(exchange, "SSN");
        if (header(exchange, "FirstName").isEmpty() || header(exchange, "LastName").isEmpty() || ssn.length() < 4
                || header(exchange, "DOB").isEmpty()) {
            send(exchange, 200, json(failure(initiate ? "4312" : "4316")));
            return;
        }
        if (user.proofed) {
            send(exchange, 200, json(failure("4320")));
            return;
        }
        if (!initiate && user.quiz != null) {
            Map<Integer, Integer> given = new HashMap<Integer, Integer>();
            for (JsonElement answer : JsonParser.parseString(header(exchange, "IDPAnswers")).getAsJsonObject().getAsJsonArray("answers")) {
                given.put(answer.getAsJsonObject().get("questionID").getAsInt(), answer.getAsJsonObject().get("userChoice").getAsInt());
            }
            if (given.equals(user.quiz)) {
                user.proofed = true;
                user.quiz = null;
                send(exchange, 200, json(map("status", 200, "errors", list())));
                return;
            }
        }
        List<Object> questions = new ArrayList<Object>();
        user.quiz = new HashMap<Integer, Integer>();
        questions.add(question(user, 1, "Which of these e-mail addresses is yours?",
                user.email, "pat@mail.example", "lee@post.example"));
        questions.add(question(user, 2, "Which number ends your Social Security number?",
                ssn.substring(ssn.length() - 4), "4821", "0937"));
        Map<String, Object> reply = initiate ? map("status", 200, "errors", list()) : failure("4315");
        reply.put("qrq", questions);
        send(exchange, 200, json(reply));
    }

    private static Map<String, Object> question(User user, int id, String text, String right, String... others) {
        List<String> choices = new ArrayList<String>(Arrays.asList(others));
        choices.add(right);
        Collections.shuffle(choices);
        user.quiz.put(id, choices.indexOf(right));
        return map("questionID", id, "question", text, "choices", choices);
    }

    private void forgotSecurityAnswer(HttpExchange exchange, String call) throws IOException {
        String[] basic = basic(exchange);
        User user = basic == null ? null : users.get(basic[0].toLowerCase());
        if (user == null) {
            send(exchange, 200, json(map("statusCode", "7002")));
            return;
        }
        if (!user.password.equals(basic[1])) {
            send(exchange, 401, "");
            return;
        }
        if (call.equals("initiate")) {
            String session = UUID.randomUUID().toString();
            String token = UUID.randomUUID().toString().substring(0, 8);
            answerResets.put(session, new String[]{user.name, token});
            outbox.put(user.email, token);
            send(exchange, 200, json(map("statusCode", "200", "sessionId", session)));
            return;
        }
        String[] reset = answerResets.get(header(exchange, "sessionId"));
        String code;
        if (reset == null || !reset[0].equals(user.name)) {
            code = "7006";
        } else if (!reset[1].equals(header(exchange, "securityToken"))) {
            code = "7004";
        } else if (call.equals("validate")) {
            code = "200";
        } else {
            int questionId = number(header(exchange, "qnId"));
            String answer = header(exchange, "answer");
            code = questionId < 1 || questionId > QUESTIONS.length ? "7009" : answer.trim().isEmpty() ? "7010" : "200";
            if (code.equals("200")) {
                user.questionId = questionId;
                user.answer = answer;
                answerResets.remove(header(exchange, "sessionId"));
            }
        }
        send(exchange, 200, json(map("statusCode", code)));
    }

    // ---- helpers

    /** The user of a request's basic credentials; wrong passwords count towards the lock. */
    private User signedIn(HttpExchange exchange) {
        String[] basic = basic(exchange);
        User user = basic == null ? null : users.get(basic[0].toLowerCase());
        if (user == null || user.failures >= LOCK_AFTER) {
            return null;
        }
        if (!user.password.equals(basic[1])) {
            user.failures++;
            return null;
        }
        user.failures = 0;
        return user;
    }

    /** The signed-in user, when the request also comes from a device the IdP trusts. */
    private User trustedDevice(HttpExchange exchange) {
        User user = signedIn(exchange);
        return user != null && user.trusted.contains(exchange.getRequestHeaders().getFirst("_idp_fp")) ? user : null;
    }

    private static String[] basic(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String pair = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        return colon < 0 ? null : new String[]{pair.substring(0, colon), pair.substring(colon + 1)};
    }

    private static String sessionCookie(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        Matcher session = Pattern.compile("_shibsession_taxprep=([^;\\s]+)").matcher(cookies == null ? "" : cookies);
        return session.find() ? session.group(1) : null;
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Query and form parameters. */
    private static Map<String, String> params(HttpExchange exchange, String body) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String form = type != null && type.startsWith("application/x-www-form-urlencoded") ? body : "";
        for (String text : new String[]{query, form}) {
            for (String pair : text == null ? new String[0] : text.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(bytes);
        return bytes.toString("UTF-8");
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static List<String> list(String... items) {
        return new ArrayList<String>(Arrays.asList(items));
    }

    private static Map<String, Object> failure(String code) {
        return map("status", 400, "errors", list(code));
    }

    private static String json(Object value) {
        return new Gson().toJson(value);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", body.startsWith("<") ? "application/vnd.paos+xml" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
