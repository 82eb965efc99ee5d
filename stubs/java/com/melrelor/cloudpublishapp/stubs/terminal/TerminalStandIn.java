/*
 * Plays one terminal on the XMPP server. start registers the account and logs in, then attaches
 * the command listener to every chat that is created. answer is synchronized, so commands change
 * the state fields one at a time: it parses each command, runs execute on those fields, and wraps
 * either the result or the error into the reply JSON.
 */
package com.melrelor.cloudpublishapp.stubs.terminal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.melrelor.cloudpublishapp.config.AppConfig;

import com.melrelor.cloudpublishapp.stubs.xmpp.XmppAccounts;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.util.XmppStringUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for a signage terminal: the device end of the platform's XMPP commands. It logs in to
 * the XMPP server (the Prosody of stubs/xmpp) as "&lt;terminal id&gt;@127.0.0.1", registering the
 * account in-band first when it does not exist, and answers every command it receives with a
 * "&lt;command&gt;_resp" message computed from the command and the state it keeps (lock, volume,
 * brightness, power times, alarm phones, programmes, versions, traffic).
 * <p>
 * Wire format (both ways): the chat body is the JSON of a message in bean.message.HMessage's
 * fields. A command is {"senderid": user id, "touserid": device id, "msgtype": command key,
 * "msgcontent": the command's JSON as a string, ...}; the reply is {"id": the command's handleId,
 * "senderid": device id, "touserid": user id, "beId": device id, "msgtype": "&lt;command&gt;_resp",
 * "msgcontent": the reply's JSON (plain text for restart), "createddtm", "status": 1 done or 2
 * failed}. Screenshots are PNG files written under the screenshot directory and sent as file URLs.
 * <p>
 * Run: {@code main(host, port, terminal id, password)}; it stays online until killed.
 */
public class TerminalStandIn implements Closeable {

    private final String domain;
    private final String host;
    private final int port;
    private final String terminalId;
    private final String password;
    private final File screenshotDir;

    private XMPPTCPConnection connection;

    // The terminal's state, changed by the commands.
    private boolean locked;
    private JsonElement volume = new JsonPrimitive(8);
    private JsonElement brightness = new JsonPrimitive(200);
    private JsonElement launchTime = new JsonPrimitive(8 * 3600);
    private JsonElement shutdownTime = new JsonPrimitive(22 * 3600);
    private JsonArray phoneList = new JsonArray();
    private final TreeSet<Long> programmeIds = new TreeSet<>();
    private String softwareVersion = "1";
    private String systemVersion = "1";
    private int restarts;
    /** Bytes of message bodies received and sent since start: the terminal's data traffic. */
    private long traffic;

    public TerminalStandIn(String host, int port, String terminalId, String password) {
        this(AppConfig.ServerConfig.XmppConfig.defaultHost, host, port, terminalId, password,
                new File(System.getProperty("java.io.tmpdir"), "terminal-" + terminalId));
    }

    public TerminalStandIn(String domain, String host, int port, String terminalId, String password, File screenshotDir) {
        this.domain = domain;
        this.host = host;
        this.port = port;
        this.terminalId = terminalId;
        this.password = password;
        this.screenshotDir = screenshotDir;
    }

    /**
     * Connects, registers the account when it is new, logs in and starts answering commands.
     */
    public void start() throws SmackException, IOException, XMPPException {
        XmppAccounts.register(domain, host, port, terminalId, password);
        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setServiceName(domain)
                .setHost(host)
                .setPort(port)
                .setResource("terminal")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .build();
        connection = new XMPPTCPConnection(config);
        ChatManager.getInstanceFor(connection).addChatListener(new ChatManagerListener() {
            @Override
            public void chatCreated(Chat chat, boolean createdLocally) {
                chat.addMessageListener(commandListener);
            }
        });
        // A terminal comes back online by itself after the server or the network drops it.
        ReconnectionManager.getInstanceFor(connection).enableAutomaticReconnection();
        connection.connect();
        connection.login(terminalId, password);
    }

    @Override
    public void close() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    private final ChatMessageListener commandListener = new ChatMessageListener() {
        @Override
        public void processMessage(Chat chat, Message message) {
            String reply = answer(XmppStringUtils.parseLocalpart(message.getFrom()), message.getBody());
            if (reply == null) {
                return;
            }
            try {
                chat.sendMessage(reply);
            } catch (SmackException.NotConnectedException e) {
                System.err.println("terminal " + terminalId + ": reply not sent, " + e);
            }
        }
    };

    /**
     * The reply body for one command body from the account fromUser, or null for anything that is
     * not a command (a reply, or a body that is not a message JSON).
     */
    synchronized String answer(String fromUser, String body) {
        if (body == null) {
            return null;
        }
        JsonObject command;
        try {
            command = new JsonParser().parse(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
        String msgtype = string(command, "msgtype");
        if (msgtype == null || msgtype.endsWith("_resp")) {
            return null;
        }
        traffic += body.getBytes(StandardCharsets.UTF_8).length;
        JsonObject content = contentObject(string(command, "msgcontent"));

        int status = 1;
        JsonElement result;
        try {
            result = execute(msgtype, content);
        } catch (RuntimeException | IOException e) {
            status = 2;
            result = new JsonPrimitive(msgtype + " 执行失败: " + e.getMessage());
        }

        JsonObject reply = new JsonObject();
        JsonElement handleId = content.get("handleId");
        if (handleId != null && handleId.isJsonPrimitive()) {
            putId(reply, "id", handleId.getAsString());
        }
        putId(reply, "senderid", terminalId);
        JsonElement sender = command.get("senderid");
        putId(reply, "touserid", sender != null && sender.isJsonPrimitive() ? sender.getAsString() : fromUser);
        putId(reply, "beId", terminalId);
        reply.addProperty("msgtype", msgtype + "_resp");
        reply.addProperty("msgcontent", result.isJsonPrimitive() ? result.getAsString() : result.toString());
        reply.addProperty("createddtm", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        reply.addProperty("status", status);
        String text = reply.toString();
        traffic += text.getBytes(StandardCharsets.UTF_8).length;
        return text;
    }

    private JsonElement execute(String msgtype, JsonObject content) throws IOException {
        JsonObject out = new JsonObject();
        switch (msgtype) {
            case "screenshot": {
                String[] names = takeScreenshot();
                out.addProperty("url", fileUrl(names[1]));
                out.addProperty("picUrl", names[1]);
                return out;
            }
            case "check_original_screen": {
                String small = firstString(content, "smallPicName", "picUrl", "picName", "url");
                if (small == null) {
                    throw new IllegalArgumentException("no picture named");
                }
                small = new File(small).getName();
                File original = new File(screenshotDir, small.replace("_small.png", ".png"));
                if (!original.isFile()) {
                    throw new IllegalArgumentException("no screenshot " + small);
                }
                out.addProperty("url", fileUrl(original.getName()));
                out.addProperty("picUrl", small);
                return out;
            }
            case "check_network":
                out.addProperty("traffic", traffic);
                return out;
            case "lock_device": {
                JsonElement lock = content.has("lock") ? content.get("lock") : content.get("isLock");
                if (lock == null || !lock.isJsonPrimitive()) {
                    throw new IllegalArgumentException("no lock state");
                }
                locked = lock.getAsBoolean();
                out.addProperty("lock", locked);
                return out;
            }
            case "restart":
                // Unlike a real restart, this only raises a counter: the process, the XMPP
                // connection and every state field (lock, volume, programmes, versions) carry on
                // unchanged.
                restarts++;
                return new JsonPrimitive("终端重启成功(第" + restarts + "次)");
            case "device_check": {
                String[] names = takeScreenshot();
                out.addProperty("checkStatus", 1);
                out.addProperty("imgUrl", fileUrl(names[0]));
                out.add("username", content.get("username"));
                out.addProperty("devicename", terminalId);
                out.addProperty("descript", (locked ? "屏幕已锁定" : "运行正常") + ", 音量" + volume.getAsString()
                        + ", 亮度" + brightness.getAsString() + ", 节目" + programmeIds.size() + "个");
                JsonElement fixStatus = content.get("fixStatus");
                out.add("fixStatus", fixStatus != null ? fixStatus : new JsonPrimitive(0));
                return out;
            }
            case "software_upgrade":
            case "system_upgrade": {
                String version = firstString(content, "versionName", "versionname", "version", "name",
                        "versionCode", "versioncode", "code");
                if (version == null) {
                    throw new IllegalArgumentException("no version");
                }
                if (msgtype.equals("software_upgrade")) {
                    // Unlike a real upgrade, this only stores the version text it was sent; no
                    // package is fetched or installed, and the text is not compared with the
                    // current version.
                    softwareVersion = version;
                } else {
                    systemVersion = version;
                }
                out.addProperty("version", version);
                out.addProperty("softwareVersion", softwareVersion);
                out.addProperty("systemVersion", systemVersion);
                return out;
            }
            case "update_paper": {
                String type = firstString(content, "type");
                TreeSet<Long> ids = new TreeSet<>();
                JsonElement updateList = content.get("updateList");
                if (updateList != null && updateList.isJsonArray()) {
                    for (JsonElement id : updateList.getAsJsonArray()) {
                        ids.add(id.getAsLong());
                    }
                }
                JsonElement programmes = content.get("programmeList");
                if (programmes != null && programmes.isJsonArray()) {
                    for (JsonElement p : programmes.getAsJsonArray()) {
                        if (p.isJsonObject() && p.getAsJsonObject().has("id")) {
                            ids.add(p.getAsJsonObject().get("id").getAsLong());
                        }
                    }
                }
                if ("delete".equals(type)) {
                    // Only programme ids are kept in the set; no programme content is downloaded
                    // or played, so the reply reports ids and no download progress.
                    programmeIds.removeAll(ids);
                } else if ("add".equals(type) || "modify".equals(type)) {
                    programmeIds.addAll(ids);
                } else {
                    throw new IllegalArgumentException("unknown update type " + type);
                }
                out.addProperty("type", type);
                JsonArray current = new JsonArray();
                for (Long id : programmeIds) {
                    current.add(id);
                }
                out.add("programmeIds", current);
                return out;
            }
            case "user_set_batch":
                if (content.has("volume")) volume = content.get("volume");
                if (content.has("brightness")) brightness = content.get("brightness");
                if (content.has("launchTime")) launchTime = content.get("launchTime");
                if (content.has("shutdownTime")) shutdownTime = content.get("shutdownTime");
                out.add("volume", volume);
                out.add("brightness", brightness);
                out.add("launchTime", launchTime);
                out.add("shutdownTime", shutdownTime);
                return out;
            case "alarm_phone": {
                JsonElement phones = content.get("phoneList");
                if (phones == null || !phones.isJsonArray()) {
                    throw new IllegalArgumentException("no phoneList");
                }
                phoneList = phones.getAsJsonArray();
                out.add("phoneList", phoneList);
                return out;
            }
            default:
                throw new IllegalArgumentException("不支持的指令");
        }
    }

    /**
     * Writes the screen as a PNG at full size and a quarter-size copy ("_small"), both filled with
     * the screen's colour: dark when locked, else blue scaled by the brightness. Returns the two
     * file names.
     */
    private String[] takeScreenshot() throws IOException {
        if (!screenshotDir.isDirectory() && !screenshotDir.mkdirs()) {
            throw new IOException("cannot create " + screenshotDir);
        }
        int level = 200;
        try {
            level = Math.max(0, Math.min(255, brightness.getAsInt()));
        } catch (RuntimeException ignored) {
        }
        // Unlike a screen capture, the picture is one flat colour worked out from locked and
        // brightness alone; nothing the terminal would show appears in it. For example, brightness
        // 255 gives 0x3366CC, and brightness 0 gives black.
        int rgb = locked ? 0x202020 : ((0x33 * level / 255) << 16) | ((0x66 * level / 255) << 8) | (0xCC * level / 255);
        String name = "screenshot_" + terminalId + "_" + System.currentTimeMillis() + "_" + traffic;
        String original = name + ".png";
        String small = name + "_small.png";
        writePng(new File(screenshotDir, original), 1280, 720, rgb);
        writePng(new File(screenshotDir, small), 320, 180, rgb);
        return new String[]{original, small};
    }

    private String fileUrl(String name) {
        return "file://" + new File(screenshotDir, name).getAbsolutePath();
    }

    private static void writePng(File file, int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                deflater.write(row);
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            writeChunk(out, "IHDR", header.toByteArray());
            writeChunk(out, "IDAT", pixels.toByteArray());
            writeChunk(out, "IEND", new byte[0]);
        }
    }

    private static void writeChunk(OutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        d.writeInt(data.length);
        d.write(typeBytes);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    private static JsonObject contentObject(String msgcontent) {
        if (msgcontent != null) {
            try {
                JsonElement parsed = new JsonParser().parse(msgcontent);
                if (parsed.isJsonObject()) {
                    return parsed.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
            }
        }
        return new JsonObject();
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static String firstString(JsonObject o, String... keys) {
        for (String key : keys) {
            String value = string(o, key);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return null;
    }

    private static void putId(JsonObject o, String key, String id) {
        if (id == null) {
            return;
        }
        try {
            o.addProperty(key, Long.parseLong(id));
        } catch (NumberFormatException e) {
            o.addProperty(key, id);
        }
    }

    /**
     * args: host port terminal-id password.
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("usage: TerminalStandIn <host> <port> <terminal id> <password>");
            System.exit(2);
        }
        final TerminalStandIn terminal = new TerminalStandIn(args[0], Integer.parseInt(args[1]), args[2], args[3]);
        terminal.start();
        System.out.println("terminal " + args[2] + " online at " + args[0] + ":" + args[1]);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                terminal.close();
            }
        });
        new CountDownLatch(1).await();
    }
}
