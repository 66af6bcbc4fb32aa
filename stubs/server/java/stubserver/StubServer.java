// Stand-in for the company server, which can't be had here: a small working replacement on the
// JDK's HTTP server that serves the paths the app calls from data kept in memory, seeded from
// stubs/server/seed.json, and keeps what the app uploads.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    private static final Gson GSON = new Gson();
    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    /** What the survey screens posted, by survey id and kind. */
    private final JsonObject surveyData = new JsonObject();
    /** Rows per page of a paged pull. */
    private static final int PAGE_SIZE = 3;
    /** The server id of the newest stored row. */
    private long lastRowId = 10_000;

    public StubServer(int port, String seedFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/login", this::login);
        server.createContext("/projects", exchange -> withUser(exchange, this::projects));
        server.createContext("/building/tasks", exchange -> withUser(exchange, (ex, user, form) ->
                send(ex, 200, inProjects(user, "tasks"))));
        server.createContext("/building/project_custom_settings", exchange -> withUser(exchange, (ex, user, form) ->
                send(ex, 200, whereIn("project_custom_settings", "project_id", form.get("project_id")))));
        server.createContext("/building/issue_fields", exchange -> withUser(exchange, (ex, user, form) ->
                send(ex, 200, whereIn("issue_fields", "project_id", form.get("project_ids")))));
        server.createContext("/building/user_care_scopes", exchange -> withUser(exchange, this::userCareScopes));
        server.createContext("/building/task_squads", exchange -> withUser(exchange, this::taskSquads));
        server.createContext("/building/issues/upload", exchange -> withUser(exchange, this::uploadIssues));
        server.createContext("/building/issues", exchange -> withUser(exchange, (ex, user, form) ->
                send(ex, 200, page("issues", "issue_list", form))));
        server.createContext("/building/issue_logs", exchange -> withUser(exchange, (ex, user, form) ->
                send(ex, 200, page("issue_logs", "issue_list", form))));
        server.createContext("/building/issue_members", exchange -> withUser(exchange, (ex, user, form) ->
                send(ex, 200, page("issue_members", "member_list", form))));
        server.createContext("/building/issue_attachments", exchange -> withUser(exchange, (ex, user, form) ->
                send(ex, 200, page("issue_attachments", "attachment_list", form))));
        server.createContext("/building/issue_patches", exchange -> withUser(exchange, this::issuePatches));
        server.createContext("/building/repossession/upload", exchange -> withUser(exchange, this::uploadRepossession));
        server.createContext("/building/repossession", exchange -> withUser(exchange, (ex, user, form) ->
                send(ex, 200, repossession(where("repossession_infos", "project_id", Long.parseLong(form.get("project_id")))))));
        server.createContext("/surveys/", this::surveys);
        server.createContext("/building/acceptance_items", exchange -> withUser(exchange, this::acceptanceItems));
        server.createContext("/building/base_data", exchange -> withUser(exchange, this::baseData));
        server.createContext("/building/issue_logs/upload", exchange -> withUser(exchange, this::uploadIssueLogs));
        server.createContext("/building/todo_issues_by_category", exchange -> withUser(exchange, (ex, user, form) ->
                send(ex, 200, todoIssues(user, form.get("category_cls"), true))));
        server.createContext("/building/todo_issues", exchange -> withUser(exchange, (ex, user, form) ->
                send(ex, 200, todoIssues(user, "26,28,31,30", false))));
        server.createContext("/building/statistics/issue_log", exchange -> withUser(exchange, this::issueLogStatistics));
        server.createContext("/building/statistics/issue_repair_list", exchange -> withUser(exchange, (ex, user, form) -> {
            JsonArray issues = statisticsIssues(user, form);
            JsonObject answer = new JsonObject();
            answer.addProperty("total", issues.size());
            answer.add("issue_list", statisticsPage(issues, form));
            send(ex, 200, answer);
        }));
        server.createContext("/building/statistics/new_issue_list", exchange -> withUser(exchange, (ex, user, form) ->
                send(ex, 200, statisticsPage(statisticsIssues(user, form), form))));
        server.createContext("/building/statistics/issue_list_by_type", exchange -> withUser(exchange, (ex, user, form) ->
                send(ex, 200, statisticsPage(statisticsIssues(user, form), form))));
        server.createContext("/qiniu/", this::qiniu);
        server.createContext("/files/urls", exchange -> withUser(exchange, this::fileUrls));
        server.createContext("/building/statistics/projects", exchange -> withUser(exchange, this::statisticsProjects));
        server.createContext("/building/statistics/project", exchange -> withUser(exchange, this::projectStatistics));
        server.createContext("/polling/task", exchange -> withUser(exchange, this::pollingTaskForUser));
        server.createContext("/polling/records/upload", exchange -> withUser(exchange, this::uploadPollingRecords));
        server.createContext("/polling/records", exchange -> withUser(exchange, this::pollingRecords));
        server.createContext("/polling/signatures", exchange -> withUser(exchange, (ex, user, form) -> {
            if (pollingTask(ex, user, form) != null) {
                send(ex, 200, where("polling_signatures", "task_id", Long.parseLong(form.get("task_id"))));
            }
        }));
        server.createContext("/polling/rate_state", exchange -> withUser(exchange, (ex, user, form) -> {
            JsonObject task = pollingTask(ex, user, form);
            if (task != null) {
                for (String field : new String[]{"rate_state", "rate_start_time", "rate_end_time"}) {
                    task.addProperty(field, Long.parseLong(form.getOrDefault(field, "0")));
                }
                send(ex, 200, new JsonObject());
            }
        }));
    }

    /** Starts the server at the port of the system property server.url once in this JVM. */
    public static synchronized void startForApp() throws IOException {
        if (System.getProperty("stubserver.started") != null) {
            return;
        }
        URI url = URI.create(System.getProperty("server.url", "http://127.0.0.1:18090"));
        new StubServer(url.getPort(), "stubs/server/seed.json").server.start();
        System.setProperty("stubserver.started", "true");
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        for (JsonElement element : array("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("user_name").getAsString().equals(form.get("user_name"))
                    && user.get("password").getAsString().equals(form.get("password"))) {
                JsonObject answer = user.deepCopy();
                answer.remove("password");
                String token = UUID.randomUUID().toString();
                sessions.put(token, user);
                answer.addProperty("token", token);
                answer.addProperty("team_code", where("teams", "id", user.get("team_id").getAsLong())
                        .get(0).getAsJsonObject().get("team_code").getAsString());
                send(exchange, 200, answer);
                return;
            }
        }
        JsonObject refused = new JsonObject();
        refused.addProperty("message", "wrong user name or password");
        send(exchange, 401, refused);
    }

    private interface UserHandler {
        void handle(HttpExchange exchange, JsonObject user, Map<String, String> form) throws IOException;
    }

    /** Answers 401 unless the token names a logged-in user. */
    private void withUser(HttpExchange exchange, UserHandler handler) throws IOException {
        Map<String, String> form = form(exchange);
        JsonObject user = sessions.get(String.valueOf(form.get("token")));
        if (user == null) {
            JsonObject refused = new JsonObject();
            refused.addProperty("message", "not logged in");
            send(exchange, 401, refused);
            return;
        }
        handler.handle(exchange, user, form);
    }

    /** The rows of a seed array whose field equals the value. */
    private JsonArray where(String name, String field, long value) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : array(name)) {
            if (row.getAsJsonObject().get(field).getAsLong() == value) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The rows of a seed array whose field is one of the ids joined with ",". */
    private JsonArray whereIn(String name, String field, String ids) {
        JsonArray rows = new JsonArray();
        for (String id : String.valueOf(ids).split(",")) {
            if (!id.isEmpty() && !id.equals("null")) {
                rows.addAll(where(name, field, Long.parseLong(id)));
            }
        }
        return rows;
    }

    /** The rows of a seed array that belong to the projects of the user's team. */
    private JsonArray inProjects(JsonObject user, String name) {
        JsonArray rows = new JsonArray();
        for (JsonElement project : where("projects", "team_id", user.get("team_id").getAsLong())) {
            rows.addAll(where(name, "project_id", project.getAsJsonObject().get("id").getAsLong()));
        }
        return rows;
    }

    private void userCareScopes(HttpExchange exchange, JsonObject user, Map<String, String> form) throws IOException {
        JsonArray answer = new JsonArray();
        String categories = "," + form.get("category_cls") + ",";
        for (JsonElement row : where("user_care_scopes", "project_id", Long.parseLong(form.get("project_id")))) {
            JsonObject scope = row.getAsJsonObject();
            if (scope.get("user_id").getAsLong() == user.get("user_id").getAsLong()
                    && categories.contains("," + scope.get("category_cls").getAsString() + ",")) {
                answer.add(scope);
            }
        }
        send(exchange, 200, answer);
    }

    /** The squads and members of the task with the id, or of every task of the user's projects. */
    private void taskSquads(HttpExchange exchange, JsonObject user, Map<String, String> form) throws IOException {
        long id = Long.parseLong(form.get("id"));
        JsonArray tasks = where("tasks", "task_id", id);
        if (tasks.size() == 0) {
            tasks = inProjects(user, "tasks");
        }
        JsonArray squads = new JsonArray();
        JsonArray members = new JsonArray();
        for (JsonElement task : tasks) {
            long taskId = task.getAsJsonObject().get("task_id").getAsLong();
            squads.addAll(where("task_squads", "task_id", taskId));
            members.addAll(where("task_members", "task_id", taskId));
        }
        JsonObject answer = new JsonObject();
        answer.add("squadList", squads);
        answer.add("memberList", members);
        send(exchange, 200, answer);
    }

    /** The server's clock, in seconds, as its answers give it. */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JsonObject withTimestamp(JsonObject answer) {
        JsonObject httpResponse = new JsonObject();
        httpResponse.addProperty("timestamp", now());
        answer.add("httpResponse", httpResponse);
        return answer;
    }

    /** The task's rows changed since the time (update_at, in seconds). */
    private JsonArray changedSince(String name, Map<String, String> form) {
        long since = Long.parseLong(form.get("timestamp"));
        JsonArray rows = new JsonArray();
        for (JsonElement row : where(name, "task_id", Long.parseLong(form.get("task_id")))) {
            if (row.getAsJsonObject().get("update_at").getAsLong() >= since) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** One page of the rows changed since the time, after last_id; last_id 0 marks the last page. */
    private JsonObject page(String name, String listField, Map<String, String> form) {
        long lastId = Long.parseLong(form.get("last_id"));
        JsonArray page = new JsonArray();
        boolean more = false;
        synchronized (data) {
            for (JsonElement row : changedSince(name, form)) {
                if (row.getAsJsonObject().get("id").getAsLong() <= lastId) {
                    continue;
                }
                if (page.size() == PAGE_SIZE) {
                    more = true;
                    break;
                }
                page.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add(listField, page);
        answer.addProperty("last_id", more ? page.get(page.size() - 1).getAsJsonObject().get("id").getAsLong() : 0L);
        return withTimestamp(answer);
    }

    private void issuePatches(HttpExchange exchange, JsonObject user, Map<String, String> form) throws IOException {
        JsonObject answer = new JsonObject();
        synchronized (data) {
            answer.add("log_list", changedSince("issue_logs", form));
            answer.add("attachment_list", changedSince("issue_attachments", form));
        }
        send(exchange, 200, withTimestamp(answer));
    }

    /** Keeps the uploaded issues of the user's tasks; answers the uuids of those it dropped. */
    private void uploadIssues(HttpExchange exchange, JsonObject user, Map<String, String> form) throws IOException {
        JsonArray dropped = new JsonArray();
        JsonArray tasks = inProjects(user, "tasks");
        synchronized (data) {
            for (JsonElement element : GSON.fromJson(form.get("data"), JsonArray.class)) {
                JsonObject issue = element.getAsJsonObject();
                if (!issue.has("uuid") || !issue.has("task_id") || !containsRow(tasks, "task_id", issue.get("task_id").getAsLong())) {
                    dropped.add(issue.has("uuid") ? issue.get("uuid").getAsString() : "");
                    continue;
                }
                keepIssue(issue);
            }
        }
        send(exchange, 200, dropped);
    }

    /** The reports with their meter readings, as the app takes them. */
    private JsonObject repossession(JsonArray infos) {
        JsonArray meters = new JsonArray();
        for (JsonElement info : infos) {
            meters.addAll(where("repossession_meter_records", "repossession_id", info.getAsJsonObject().get("id").getAsLong()));
        }
        JsonObject answer = new JsonObject();
        answer.add("repossessionInfo", infos);
        answer.add("repossessionMeterRecord", meters);
        return answer;
    }

    /** Keeps the uploaded reports (a new one gets its server id); answers the reports of their tasks. */
    private void uploadRepossession(HttpExchange exchange, JsonObject user, Map<String, String> form) throws IOException {
        JsonArray infos = array("repossession_infos");
        JsonArray answer = new JsonArray();
        synchronized (data) {
            for (JsonElement element : GSON.fromJson(form.get("data"), JsonArray.class)) {
                JsonObject info = element.getAsJsonObject();
                long id = info.has("id") ? info.get("id").getAsLong() : 0;
                for (int i = infos.size() - 1; i >= 0; i--) {
                    if (infos.get(i).getAsJsonObject().get("id").getAsLong() == id) {
                        infos.remove(i);
                    }
                }
                info.addProperty("id", id > 0 ? id : ++lastRowId);
                info.addProperty("upload_flag", 0);
                infos.add(info);
                for (JsonElement row : where("repossession_infos", "task_id", info.get("task_id").getAsLong())) {
                    if (!answer.contains(row)) {
                        answer.add(row);
                    }
                }
            }
        }
        send(exchange, 200, repossession(answer));
    }

    /** Keeps each uploaded log and the issue it carries; answers the issue uuids of those it dropped. */
    private void uploadIssueLogs(HttpExchange exchange, JsonObject user, Map<String, String> form) throws IOException {
        JsonArray dropped = new JsonArray();
        JsonArray tasks = inProjects(user, "tasks");
        synchronized (data) {
            for (JsonElement element : GSON.fromJson(form.get("data"), JsonArray.class)) {
                JsonObject log = element.getAsJsonObject();
                JsonObject issue = log.getAsJsonObject("issue");
                if (issue == null || !log.has("task_id") || !containsRow(tasks, "task_id", log.get("task_id").getAsLong())) {
                    dropped.add(log.has("issue_uuid") ? log.get("issue_uuid").getAsString() : "");
                    continue;
                }
                keepIssue(issue);
                log.remove("issue");
                log.addProperty("id", ++lastRowId);
                log.addProperty("update_at", now());
                array("issue_logs").add(log);
            }
        }
        send(exchange, 200, dropped);
    }

    /**
     * The open issues (status below 30) of the user's projects whose task is, or with outside false
     * is not, of one of the categories; with their logs and attachments.
     */
    private JsonObject todoIssues(JsonObject user, String categories, boolean inside) {
        JsonArray issues = new JsonArray();
        JsonArray logs = new JsonArray();
        JsonArray attachments = new JsonArray();
        String wanted = "," + categories + ",";
        synchronized (data) {
            for (JsonElement task : inProjects(user, "tasks")) {
                String category = task.getAsJsonObject().get("category_cls").getAsString();
                if (wanted.contains("," + category + ",") != inside) {
                    continue;
                }
                for (JsonElement element : where("issues", "task_id", task.getAsJsonObject().get("task_id").getAsLong())) {
                    JsonObject issue = element.getAsJsonObject().deepCopy();
                    if (issue.get("status").getAsInt() >= 30) {
                        continue;
                    }
                    issue.addProperty("category_cls", Integer.parseInt(category));
                    issues.add(issue);
                    for (JsonElement log : array("issue_logs")) {
                        if (log.getAsJsonObject().get("issue_uuid").getAsString().equals(issue.get("uuid").getAsString())) {
                            logs.add(log);
                        }
                    }
                    for (JsonElement attachment : array("issue_attachments")) {
                        if (attachment.getAsJsonObject().get("issue_uuid").getAsString().equals(issue.get("uuid").getAsString())) {
                            attachments.add(attachment);
                        }
                    }
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("issue_list", issues);
        answer.add("log_list", logs);
        answer.add("attachment_list", attachments);
        return withTimestamp(answer);
    }

    /** Stores the issue in place of the one with its uuid, as changed now. */
    private void keepIssue(JsonObject issue) {
        JsonArray issues = array("issues");
        for (int i = issues.size() - 1; i >= 0; i--) {
            if (issues.get(i).getAsJsonObject().get("uuid").getAsString().equals(issue.get("uuid").getAsString())) {
                issues.remove(i);
            }
        }
        issue.addProperty("id", ++lastRowId);
        issue.addProperty("update_at", now());
        issues.add(issue);
    }

    /** The issue as the statistics show it (paths as lists, its repairer), with its log; 404 for none. */
    private void issueLogStatistics(HttpExchange exchange, JsonObject user, Map<String, String> form) throws IOException {
        JsonObject stored = null;
        for (JsonElement row : where("issues", "task_id", Long.parseLong(form.get("task_id")))) {
            if (row.getAsJsonObject().get("uuid").getAsString().equals(form.get("issue_uuid"))) {
                stored = row.getAsJsonObject();
            }
        }
        if (stored == null) {
            send(exchange, 404, new JsonObject());
            return;
        }
        JsonObject issue = stored.deepCopy();
        for (String path : new String[]{"area_path_name", "category_path_name", "check_item_path_name"}) {
            JsonArray names = new JsonArray();
            if (stored.has(path)) {
                for (String name : stored.get(path).getAsString().split("/")) {
                    names.add(name);
                }
            }
            issue.add(path, names);
        }
        JsonArray followers = new JsonArray();
        for (String id : stored.has("repairer_follower_ids") ? stored.get("repairer_follower_ids").getAsString().split(",") : new String[0]) {
            if (!id.isEmpty()) {
                followers.add(userName(Long.parseLong(id)));
            }
        }
        issue.add("repairer_follower_names", followers);
        JsonArray logs = new JsonArray();
        synchronized (data) {
            for (JsonElement element : array("issue_members")) {
                JsonObject member = element.getAsJsonObject();
                if (member.get("issue_uuid").getAsString().equals(stored.get("uuid").getAsString())) {
                    issue.addProperty("repairer_name", userName(member.get("user_id").getAsLong()));
                    issue.add("plan_end_on", member.get("plan_end_on"));
                }
            }
            if (stored.has("repairer_id")) {
                issue.addProperty("repairer_name", userName(stored.get("repairer_id").getAsLong()));
            }
            for (JsonElement element : array("issue_logs")) {
                JsonObject log = element.getAsJsonObject();
                if (log.get("issue_uuid").getAsString().equals(stored.get("uuid").getAsString())) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("sender_name", log.has("sender_id") ? userName(log.get("sender_id").getAsLong()) : "");
                    entry.add("client_create_at", log.get("client_create_at"));
                    entry.add("desc", log.get("desc"));
                    entry.add("audio_url_list", new JsonArray());
                    logs.add(entry);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("issue", issue);
        answer.add("issue_log_list", logs);
        send(exchange, 200, answer);
    }

    /** The issues of the project that meet the form's filters, the newest change first. */
    private JsonArray statisticsIssues(JsonObject user, Map<String, String> form) {
        List<JsonObject> rows = new ArrayList<>();
        synchronized (data) {
            for (JsonElement element : inProjects(user, "issues")) {
                JsonObject issue = element.getAsJsonObject();
                if (issue.get("project_id").getAsString().equals(form.get("project_id")) && meets(issue, form)) {
                    rows.add(issue);
                }
            }
        }
        rows.sort((a, b) -> Long.compare(b.get("update_at").getAsLong(), a.get("update_at").getAsLong()));
        JsonArray answer = new JsonArray();
        rows.forEach(answer::add);
        return answer;
    }

    /** The form's filters and the issue fields they narrow; an absent, empty, 0 or -1 one narrows nothing. */
    private static final String[][] STATISTICS_FILTERS = {{"task_id", "task_id"}, {"repairer_id", "repairer_id"},
            {"category_key", "category_key"}, {"plan_status", "status"}, {"issue_type", "type"}, {"source", "source"}};

    private static boolean given(String value) {
        return value != null && !value.isEmpty() && !value.equals("0") && !value.equals("-1");
    }

    /** A time of the app (seconds, or milliseconds) in the server's seconds. */
    private static long seconds(String time) {
        long value = Long.parseLong(time);
        return value >= 100_000_000_000L ? value / 1000 : value;
    }

    /** Whether the issue meets each filter of the form: its fields, its area within area_id, created in the time range. */
    private boolean meets(JsonObject issue, Map<String, String> form) {
        for (String[] filter : STATISTICS_FILTERS) {
            String wanted = form.get(filter[0]);
            if (given(wanted) && !(issue.has(filter[1]) && issue.get(filter[1]).getAsString().equals(wanted))) {
                return false;
            }
        }
        if (given(form.get("area_id"))) {
            JsonArray areas = issue.has("area_id") ? where("areas", "id", issue.get("area_id").getAsLong()) : new JsonArray();
            if (areas.size() == 0 || !areas.get(0).getAsJsonObject().get("path").getAsString()
                    .contains("/" + form.get("area_id") + "/")) {
                return false;
            }
        }
        long created = issue.has("client_create_at") ? seconds(issue.get("client_create_at").getAsString()) : 0;
        return (!given(form.get("time_begin_on")) || created >= seconds(form.get("time_begin_on")))
                && (!given(form.get("time_end_on")) || created <= seconds(form.get("time_end_on")));
    }

    /** Page page_num (from 1) of page_size rows. */
    private static JsonArray statisticsPage(JsonArray rows, Map<String, String> form) {
        int size = Integer.parseInt(form.get("page_size"));
        int from = (Integer.parseInt(form.get("page_num")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    /**
     * The image store: /qiniu/{name}?exif gives where the photo was taken, ?imageInfo its size, and
     * no query the image itself (drawn here in its size, scaled down, in a solid colour of its name).
     */
    private void qiniu(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/qiniu/".length());
        JsonObject image = null;
        for (JsonElement element : array("qiniu_images")) {
            if (element.getAsJsonObject().get("name").getAsString().equals(name)) {
                image = element.getAsJsonObject();
            }
        }
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        if (image == null || (query.equals("exif") && !image.has("latitude"))) {
            send(exchange, 404, new JsonObject());
        } else if (query.equals("exif") || query.equals("imageInfo")) {
            send(exchange, 200, image);
        } else {
            java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(image.get("width").getAsInt() / 10,
                    image.get("height").getAsInt() / 10, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D pen = picture.createGraphics();
            pen.setColor(new java.awt.Color(name.hashCode() * 0x9E3779B1 >>> 8));
            pen.fillRect(0, 0, picture.getWidth(), picture.getHeight());
            pen.dispose();
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(picture, "png", bytes);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, bytes.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes.toByteArray());
            }
        }
    }

    /** The image store's addresses of each file named by its md5. */
    private void fileUrls(HttpExchange exchange, JsonObject user, Map<String, String> form) throws IOException {
        JsonObject answer = new JsonObject();
        for (String md5 : String.valueOf(form.get("md5s")).split(",")) {
            JsonArray urls = new JsonArray();
            for (JsonElement element : array("qiniu_images")) {
                JsonObject image = element.getAsJsonObject();
                if (image.has("md5") && image.get("md5").getAsString().equals(md5)) {
                    urls.add(System.getProperty("server.url", "") + "/qiniu/" + image.get("name").getAsString());
                }
            }
            answer.add(md5, urls);
        }
        send(exchange, 200, answer);
    }

    private String userName(long userId) {
        JsonArray users = where("users", "user_id", userId);
        return users.size() == 0 ? "" : users.get(0).getAsJsonObject().get("real_name").getAsString();
    }

    private static boolean containsRow(JsonArray rows, String field, long value) {
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get(field).getAsLong() == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * The survey server: POST /surveys/{id}/answers or /history keeps the JSON sent (with its index),
     * GET gives back what was kept. A request without a bearer token is refused.
     */
    private void surveys(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (parts.length != 4 || auth == null || auth.trim().equals("Bearer")) {
            send(exchange, 401, new JsonObject());
            return;
        }
        String key = parts[2] + "/" + parts[3];
        synchronized (data) {
            if (!surveyData.has(key)) {
                surveyData.add(key, new JsonArray());
            }
            if ("POST".equals(exchange.getRequestMethod())) {
                JsonObject entry;
                try (InputStream in = exchange.getRequestBody()) {
                    entry = GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
                }
                entry.addProperty("index", Integer.parseInt(exchange.getRequestURI().getQuery().replace("index=", "")));
                surveyData.getAsJsonArray(key).add(entry);
            }
            send(exchange, 200, surveyData.getAsJsonArray(key));
        }
    }

    /** The acceptance items of the teams, and those of the projects. */
    private void acceptanceItems(HttpExchange exchange, JsonObject user, Map<String, String> form) throws IOException {
        JsonArray answer = new JsonArray();
        String teams = "," + form.get("team_ids") + ",";
        String projects = "," + form.get("project_ids") + ",";
        for (JsonElement element : array("acceptance_items")) {
            JsonObject item = element.getAsJsonObject();
            boolean ofProject = item.has("project_id") && projects.contains("," + item.get("project_id").getAsString() + ",");
            boolean ofTeam = !item.has("project_id") && teams.contains("," + item.get("team_id").getAsString() + ",");
            if (ofProject || ofTeam) {
                answer.add(item);
            }
        }
        send(exchange, 200, answer);
    }

    /**
     * The project's areas, the categories and check items, its key-procedure tasks with their check items, and the
     * people of its tasks and of the user's team.
     */
    private void baseData(HttpExchange exchange, JsonObject user, Map<String, String> form) throws IOException {
        long projectId = Long.parseLong(form.get("project_id"));
        JsonObject answer = new JsonObject();
        answer.add("areas", where("areas", "project_id", projectId));
        answer.add("categories", array("categories"));
        answer.add("check_items", array("check_items"));
        JsonArray keyProTasks = where("keypro_tasks", "project_id", projectId);
        JsonArray keyProCheckItems = new JsonArray();
        for (JsonElement task : keyProTasks) {
            keyProCheckItems.addAll(where("keypro_task_check_items", "task_id", task.getAsJsonObject().get("id").getAsLong()));
        }
        answer.add("keypro_tasks", keyProTasks);
        answer.add("keypro_task_check_items", keyProCheckItems);
        JsonArray members = new JsonArray();
        for (JsonElement task : where("tasks", "project_id", projectId)) {
            members.addAll(where("task_members", "task_id", task.getAsJsonObject().get("task_id").getAsLong()));
        }
        JsonArray users = new JsonArray();
        for (JsonElement element : array("users")) {
            JsonObject row = element.getAsJsonObject();
            boolean member = row.get("team_id").equals(user.get("team_id"));
            for (JsonElement m : members) {
                member |= m.getAsJsonObject().get("user_id").equals(row.get("user_id"));
            }
            if (member) {
                JsonObject person = new JsonObject();
                person.add("id", row.get("user_id"));
                person.add("real_name", row.get("real_name"));
                users.add(person);
            }
        }
        answer.add("users", users);
        send(exchange, 200, answer);
    }

    private void projects(HttpExchange exchange, JsonObject user, Map<String, String> form) throws IOException {
        long teamId = user.get("team_id").getAsLong();
        JsonObject answer = new JsonObject();
        answer.add("project_list", where("projects", "team_id", teamId));
        answer.add("team_list", where("teams", "id", teamId));
        send(exchange, 200, answer);
    }

    private void statisticsProjects(HttpExchange exchange, JsonObject user, Map<String, String> form) throws IOException {
        long teamId = user.get("team_id").getAsLong();
        String teamName = where("teams", "id", teamId).get(0).getAsJsonObject().get("team_name").getAsString();
        JsonArray answer = new JsonArray();
        for (JsonElement element : where("projects", "team_id", teamId)) {
            JsonObject project = element.getAsJsonObject().deepCopy();
            project.addProperty("team_name", teamName);
            answer.add(project);
        }
        send(exchange, 200, answer);
    }

    private void projectStatistics(HttpExchange exchange, JsonObject user, Map<String, String> form) throws IOException {
        long projectId = Long.parseLong(form.get("project_id"));
        JsonObject answer = new JsonObject();
        answer.addProperty("task_count", where("tasks", "project_id", projectId).size());
        answer.addProperty("issue_count", where("issues", "project_id", projectId).size());
        send(exchange, 200, answer);
    }

    /** Answers a business error: HTTP 400 with the code and message. */
    private static void sendError(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        send(exchange, code == 403 ? 403 : 400, error);
    }

    /** The inspection task of the form's task_id, or null after answering 300100 (not effective) or 403 (no role). */
    private JsonObject pollingTask(HttpExchange exchange, JsonObject user, Map<String, String> form) throws IOException {
        JsonArray tasks = where("polling_tasks", "task_id", Long.parseLong(form.get("task_id")));
        if (tasks.size() == 0 || !tasks.get(0).getAsJsonObject().get("effective").getAsBoolean()) {
            sendError(exchange, 300100, "task not effective");
            return null;
        }
        JsonObject task = tasks.get(0).getAsJsonObject();
        for (JsonElement role : task.getAsJsonArray("roles")) {
            if (role.getAsJsonObject().get("user_id").getAsLong() == user.get("user_id").getAsLong()) {
                return task;
            }
        }
        sendError(exchange, 403, "permission denied");
        return null;
    }

    /** The task with the user's role types in place of everyone's roles. */
    private void pollingTaskForUser(HttpExchange exchange, JsonObject user, Map<String, String> form) throws IOException {
        JsonObject task = pollingTask(exchange, user, form);
        if (task == null) {
            return;
        }
        JsonObject answer = task.deepCopy();
        JsonArray roles = new JsonArray();
        for (JsonElement role : task.getAsJsonArray("roles")) {
            if (role.getAsJsonObject().get("user_id").getAsLong() == user.get("user_id").getAsLong()) {
                roles.add(role.getAsJsonObject().get("role_type"));
            }
        }
        answer.add("roles", roles);
        send(exchange, 200, answer);
    }

    /** The task's top category of the form's category_key, or null after answering 300202 (not in the task). */
    private JsonObject pollingCategory(HttpExchange exchange, JsonObject user, Map<String, String> form) throws IOException {
        JsonObject task = pollingTask(exchange, user, form);
        if (task == null) {
            return null;
        }
        for (JsonElement category : task.getAsJsonArray("top_categories")) {
            if (category.getAsJsonObject().get("key").getAsString().equals(form.get("category_key"))) {
                return category.getAsJsonObject();
            }
        }
        sendError(exchange, 300202, "category not found");
        return null;
    }

    /** The category's records with the time they last changed. */
    private void pollingRecords(HttpExchange exchange, JsonObject user, Map<String, String> form) throws IOException {
        JsonObject category = pollingCategory(exchange, user, form);
        if (category == null) {
            return;
        }
        JsonArray records = new JsonArray();
        for (JsonElement record : where("polling_records", "task_id", Long.parseLong(form.get("task_id")))) {
            if (record.getAsJsonObject().get("category_key").getAsString().equals(form.get("category_key"))) {
                records.add(record);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("updated_at", category.get("updated_at"));
        answer.add("records", records);
        send(exchange, 200, answer);
    }

    /** Keeps the uploaded records (a JSON list) and moves the category's update time on; answers their uuids. */
    private void uploadPollingRecords(HttpExchange exchange, JsonObject user, Map<String, String> form) throws IOException {
        JsonObject category = pollingCategory(exchange, user, form);
        if (category == null) {
            return;
        }
        JsonArray answer = new JsonArray();
        for (JsonElement record : GSON.fromJson(form.get("data"), JsonArray.class)) {
            array("polling_records").add(record);
            answer.add(record.getAsJsonObject().get("uuid"));
        }
        if (answer.size() > 0) {
            category.addProperty("updated_at", now());
        }
        send(exchange, 200, answer);
    }

    private JsonArray array(String name) {
        return data.getAsJsonArray(name);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (String text : new String[]{query, body}) {
                if (text == null || text.isEmpty()) {
                    continue;
                }
                for (String pair : text.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
