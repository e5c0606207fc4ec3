/*
 * Stand-in air conditioner.
 *
 * A real device cannot be had here, so this is a plain stand-in that lets the app's code run; it is
 * not the device's firmware. It runs in-process (tests and the run command start it) on 0.0.0.0 /
 * loopback and speaks the device's side of shared/notes/protocol.md §1-2:
 *  - discovery: answers BE 01 on UDP 1995 (broadcast) and 1993 (group 239.253.0.1) with a BE 02 reply;
 *  - control: TCP 1998, heartbeat AE 00 00, A1/A2/A7 frames and the 21-byte query, CRC checked with
 *    the app's CRC16; answers with the 25-byte status frame or an A8 reply, one frame per write, and
 *    pushes a status every 2 s;
 *  - provisioning: the access-point script on TCP 2008; smart-config packets on UDP 1988, after which
 *    it announces itself with FIRST=1 to the app's discovery ports on 127.0.0.1;
 *  - MQTT: as the device on nodes/<uid>/cmd, nodes/<uid>/status and nodes/<uid>/alive.
 * It keeps a state (d1..d10 of the control frame, indoor temperature, name) changed by the commands it
 * gets; every reply is computed from that state.
 */
package standin;

import com.obbetia.data.skyac.CRC16;
import com.obbetia.utils.Utils;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInAirConditioner {
	public static final int MODE_AUTO = 0, MODE_COOL = 1, MODE_DRY = 2, MODE_FAN = 3, MODE_HEAT = 4;
	public static final int PROTOCOL_TCP = 1, PROTOCOL_TCP_MQTT = 5;
	public static final int DISCOVER_BROADCAST_PORT = 1995, DISCOVER_MULTICAST_PORT = 1993;
	public static final String DISCOVER_GROUP = "239.253.0.1";
	public static final int APP_BROADCAST_PORT = 1992, APP_MULTICAST_PORT = 1990;
	public static final int CONTROL_PORT = 1998, AP_PORT = 2008, SMART_CONFIG_PORT = 1988;
	public static final long PUSH_INTERVAL_MS = 2000;

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final byte[] HEARTBEAT = { (byte) 0xAE, 0, 0 };
	private static final byte[] FRAME_HEAD = { 0x7A, 0x7A };
	private static final byte[] QUERY_HEAD = { 0x01, (byte) 0xFF, 0x01, 0x10 };
	private static final int QUERY_LEN = 21;
	private static final byte ADDR_APP = (byte) 0xD5, ADDR_AC = 0x21, ADDR_WIFI = (byte) 0xD1;
	private static final int TYPE_AIR_CONDITIONER = 0x0002, MODEL = 0x0201;
	/** °F for each 5-bit temperature code when d2 bit 5 is set (the app's table). */
	private static final int[] FAHRENHEIT = { 61, 62, 64, 66, 68, 69, 71, 73, 75, 77, 78, 80, 82, 84, 86, 87,
			61, 63, 65, 67, 68, 70, 72, 74, 76, 77, 79, 81, 83, 85, 86, 88 };

	private final byte[] mac;
	private final String uid;
	private volatile String name;
	private final byte[] d = { 0x01, 0x08, 0x00, (byte) 0x84, 0, 0, 0, 0, 0, 0 }; // off, cool, 24 °C, light
	private volatile int indoor = 26, indoorTenths = 5;
	private volatile int protocol = PROTOCOL_TCP;
	private volatile List<String> wifiList = Collections.singletonList("HomeNet");
	private volatile String ssid, password;
	private volatile boolean first, running, accessPointMode;
	private volatile long lastConfigPacket;
	private final CountDownLatch configSeen = new CountDownLatch(1);
	private final AtomicInteger commands = new AtomicInteger();
	private final List<Closeable> resources = new CopyOnWriteArrayList<Closeable>();
	private final List<OutputStream> clients = new CopyOnWriteArrayList<OutputStream>();
	private final List<Thread> threads = new CopyOnWriteArrayList<Thread>();
	private final Object mqttLock = new Object();
	private volatile MqttClient mqtt;
	private ExecutorService mqttWorker;

	public StandInAirConditioner(byte[] mac, String name) {
		if (mac == null || mac.length != 6) {
			throw new IllegalArgumentException("MAC must have 6 bytes");
		}
		this.mac = mac.clone();
		StringBuilder sb = new StringBuilder();
		for (byte b : mac) {
			sb.append(Utils.changByte16toString(b, true)); // as SkyDiscover makes the UID
		}
		this.uid = sb.toString();
		this.name = name;
	}

	// ---------------------------------------------------------------- life cycle

	/** Opens discovery (UDP 1995, 1993), control (TCP 1998), access point (TCP 2008), smart-config (UDP 1988). */
	public synchronized void start() throws IOException {
		if (running) {
			return;
		}
		running = true;
		try {
			DatagramSocket bc = new DatagramSocket(null);
			bc.setReuseAddress(true);
			bc.setBroadcast(true);
			bc.bind(new InetSocketAddress(DISCOVER_BROADCAST_PORT));
			serveDiscovery(bc);
			serveDiscovery(multicastSocket(DISCOVER_MULTICAST_PORT, DISCOVER_GROUP));
			// The JDK turns IP_MULTICAST_ALL off, so a socket gets only the groups it joined: join the
			// "identify" groups 239.96.13.(cipher length - 1); the cipher is whole 16-byte blocks.
			String[] groups = new String[16];
			for (int k = 1; k <= groups.length; k++) {
				groups[k - 1] = "239.96.13." + (16 * k - 1);
			}
			final MulticastSocket sc = multicastSocket(SMART_CONFIG_PORT, groups);
			spawn("standin-smartconfig", () -> serveSmartConfig(sc));
			final ServerSocket control = serverSocket(CONTROL_PORT);
			spawn("standin-control", () -> accept(control, true));
			final ServerSocket ap = serverSocket(AP_PORT);
			spawn("standin-ap", () -> accept(ap, false));
			spawn("standin-push", this::pushLoop);
		} catch (IOException | RuntimeException e) {
			stop();
			throw e;
		}
		log("started \"" + name + "\"");
	}

	/** Says "off" on MQTT, closes every socket and waits for the threads, so the ports are free again. */
	public void stop() {
		stopMqtt();
		synchronized (this) {
			running = false;
			for (Closeable c : resources) {
				closeQuietly(c);
			}
			resources.clear();
			clients.clear();
		}
		for (Thread t : threads) {
			t.interrupt();
			try {
				t.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Polls the condition every 20 ms; true as soon as it holds, false after the timeout. */
	public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end || Thread.currentThread().isInterrupted()) {
				return false;
			}
			pause(20);
		}
		return true;
	}

	// ---------------------------------------------------------------- identity and state

	public String getUid() { return uid; }
	public String getName() { return name; }
	/** The access point's SSID: the app matches the last 4 characters of the UID. */
	public String getApSsid() { return "SkySAC_" + uid.substring(uid.length() - 4); }
	/** Discovery PROTOCOL value: 1 = TCP (default), 5 = TCP + MQTT. */
	public void setProtocol(int protocol) { this.protocol = protocol; }
	public boolean isRunning() { return running; }
	/** In access-point mode the AC is not on the home LAN: no discovery answers until the access-point script gets SSID and PW. */
	public void setAccessPointMode(boolean on) { accessPointMode = on; }
	/** d1..d10 of protocol.md §1c, a copy. */
	public synchronized byte[] getState() { return d.clone(); }
	public synchronized void setState(byte[] state) { System.arraycopy(state, 0, d, 0, d.length); }
	private synchronized int bits(int index, int mask, int shift) { return (d[index] & mask) >> shift; }
	public boolean isPower() { return bits(0, 0x08, 3) == 1; }
	/** MODE_AUTO 0, MODE_COOL 1, MODE_DRY 2, MODE_FAN 3, MODE_HEAT 4. */
	public int getMode() { return bits(0, 0x07, 0); }
	/** 0 auto, 1..5 gears, 6 stepless. */
	public int getFan() { return bits(0, 0x70, 4); }

	/** In °F when isFahrenheit(), else in °C. */
	public int getSetTemperature() {
		int code = bits(1, 0x1F, 0);
		return isFahrenheit() ? FAHRENHEIT[code] : code + 16;
	}

	public boolean isFahrenheit() { return bits(1, 0x20, 5) == 1; }
	/** d3: 0x00 off, 0x01 up-down, 0x10 left-right, 0x11 both. */
	public int getSwing() { return bits(2, 0xFF, 0); }
	public boolean isLight() { return bits(3, 0x80, 7) == 1; }
	public boolean isHealth() { return bits(3, 0x40, 6) == 1; }
	public boolean isAuxHeat() { return bits(3, 0x10, 4) == 1; }
	public boolean isSleep() { return bits(3, 0x02, 1) == 1; }

	public void setIndoorTemperature(int celsius, int tenths) {
		indoor = celsius;
		indoorTenths = tenths;
	}

	/** Frames handled (control, queries, Wi-Fi module); heartbeats are not counted. */
	public int getCommandCount() { return commands.get(); }
	/** TCP control connections open now. */
	public int getClientCount() { return clients.size(); }
	/** SSIDs the access-point script offers (default "HomeNet"). */
	public void setWifiList(List<String> ssids) { wifiList = new ArrayList<String>(ssids); }
	/** SSID and password received by the access-point script, null before. */
	public String getSsid() { return ssid; }
	public String getPassword() { return password; }
	/** Counted down when the first smart-config packet reaches UDP 1988. */
	public CountDownLatch getConfigLatch() { return configSeen; }
	public boolean isConfigured() { return configSeen.getCount() == 0; }

	// ---------------------------------------------------------------- frames

	/** The 25-byte status frame: 7A 7A D5 21 19 00 00 A3 10 10 T t 00 d1..d10 CRC. */
	public byte[] statusFrame() {
		byte[] p = new byte[13];
		p[0] = (byte) indoor;
		p[1] = (byte) indoorTenths;
		System.arraycopy(getState(), 0, p, 3, d.length);
		return frame(ADDR_AC, (byte) 0xA3, p);
	}

	private static byte[] frame(byte src, byte cmd, byte[] payload) {
		int len = 10 + payload.length + 2;
		byte[] f = Arrays.copyOf(new byte[] { 0x7A, 0x7A, ADDR_APP, src, (byte) len, 0, 0, cmd, 0x10, 0x10 }, len);
		System.arraycopy(payload, 0, f, 10, payload.length);
		System.arraycopy(CRC16.GetCRC16(Arrays.copyOf(f, len - 2)), 0, f, len - 2, 2);
		return f;
	}

	/** 1 when b[i..n) starts with p, 0 when it still may (too few bytes), -1 when it does not. */
	private static int match(byte[] b, int i, int n, byte[] p) {
		for (int k = 0; k < p.length; k++) {
			if (i + k >= n) {
				return 0;
			}
			if (b[i + k] != p[k]) {
				return -1;
			}
		}
		return 1;
	}

	/**
	 * Takes the complete frames at the start of b[0..n) and adds their replies; skips bytes that
	 * start nothing (e.g. a stray urgent byte) and frames with a bad CRC. Returns the bytes used;
	 * the rest is the start of a frame that the next read completes.
	 */
	private int parse(byte[] b, int n, List<byte[]> replies, boolean heartbeats) {
		int i = 0;
		while (i < n) {
			int m = match(b, i, n, HEARTBEAT);
			if (m == 1) {
				if (heartbeats) {
					replies.add(HEARTBEAT.clone());
				}
				i += HEARTBEAT.length;
				continue;
			}
			m = m == 0 ? 0 : match(b, i, n, FRAME_HEAD);
			if (m == 0 || (m == 1 && n - i < 5)) {
				return i;
			}
			int len = m == 1 ? b[i + 4] & 0xFF : 0;
			if (len >= 12 && n - i < len) {
				return i;
			}
			if (len >= 12) {
				byte[] f = Arrays.copyOfRange(b, i, i + len);
				if (Arrays.equals(CRC16.GetCRC16(Arrays.copyOf(f, len - 2)), Arrays.copyOfRange(f, len - 2, len))) {
					commands.incrementAndGet();
					byte[] reply = handleFrame(f);
					if (reply != null) {
						replies.add(reply);
					}
					i += len;
					continue;
				}
			}
			m = match(b, i, n, QUERY_HEAD);
			if (m == 0 || (m == 1 && n - i < QUERY_LEN)) {
				return i;
			}
			if (m == 1 && b[i + QUERY_LEN - 1] == (byte) 0xEF) {
				commands.incrementAndGet();
				replies.add(statusFrame());
				i += QUERY_LEN;
				continue;
			}
			i++;
		}
		return i;
	}

	private byte[] handleFrame(byte[] f) {
		int cmd = f[7] & 0xFF;
		if (cmd == 0xA1 && f.length >= 24) {
			setState(Arrays.copyOfRange(f, 12, 22)); // the app's frame carries the whole state
			log("control: power " + isPower() + ", mode " + getMode() + ", " + getSetTemperature() + "°");
			return statusFrame();
		} else if (cmd == 0xA2) {
			return statusFrame();
		} else if (cmd != 0xA7 || f.length < 13) {
			return null;
		}
		switch (f[10]) {
		case 1: // info: comm error 0, chip brand, chip model, vendor, device type, device model
			return wifiReply(new byte[] { 1, 0, 1, 1, 1, (byte) TYPE_AIR_CONDITIONER, (byte) MODEL });
		case 2: // OTA accepted
			return wifiReply(new byte[] { 2, 1 });
		case 3:
			return wifiReply(concat(new byte[] { 3 }, ssid == null ? new byte[0] : ssid.getBytes(UTF8)));
		case 4:
			return wifiReply(concat(new byte[] { 4, (byte) nameBytes().length }, nameBytes()));
		case 5: // reset begun
			return wifiReply(new byte[] { 5 });
		case 6: // rename: 06 n name
			int n = Math.min(f[11] & 0xFF, f.length - 14);
			if (n > 0) {
				name = new String(f, 12, n, UTF8);
				log("renamed \"" + name + "\"");
			}
			return wifiReply(concat(new byte[] { 6, (byte) nameBytes().length }, nameBytes()));
		default:
			return null;
		}
	}

	private static byte[] wifiReply(byte[] payload) {
		return frame(ADDR_WIFI, (byte) 0xA8, payload);
	}

	/** The name's UTF-8 bytes, cut so the A8 frame's signed length byte stays positive. */
	private byte[] nameBytes() {
		byte[] b = name == null ? new byte[0] : name.getBytes(UTF8);
		return b.length > 100 ? Arrays.copyOf(b, 100) : b;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	// ---------------------------------------------------------------- discovery and smart-config

	/** BE 02 and the TLVs MAC, TYPE, MODEL, PROTOCOL, NAME, FIRST, BIND=0, PROT_VER=1, STOP. */
	public byte[] discoveryReply() {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0xBE);
		o.write(0x02);
		tlv(o, 0x01, mac);
		tlv(o, 0x02, new byte[] { (byte) (TYPE_AIR_CONDITIONER >> 8), (byte) TYPE_AIR_CONDITIONER });
		tlv(o, 0x03, new byte[] { (byte) (MODEL >> 8), (byte) MODEL });
		tlv(o, 0x04, new byte[] { (byte) protocol });
		tlv(o, 0x05, nameBytes());
		tlv(o, 0x06, new byte[] { (byte) (first ? 1 : 0) });
		tlv(o, 0x0A, new byte[] { 0 });
		tlv(o, 0x0C, new byte[] { 0, 1 });
		tlv(o, 0x00, new byte[] { 0 });
		return o.toByteArray();
	}

	private static void tlv(ByteArrayOutputStream o, int id, byte[] value) {
		o.write(id);
		o.write(value.length);
		o.write(value, 0, value.length);
	}

	private void serveDiscovery(final DatagramSocket socket) {
		keep(socket);
		spawn("standin-discover-" + socket.getLocalPort(), () -> {
			byte[] buf = new byte[1024];
			while (running) {
				try {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					socket.receive(p);
					if (!accessPointMode && p.getLength() >= 2 && buf[0] == (byte) 0xBE && buf[1] == 0x01) {
						byte[] r = discoveryReply();
						socket.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
					}
				} catch (IOException e) {
					if (running) {
						log("discovery: " + e);
					}
				}
			}
		});
	}

	/** Sends the discovery reply unsolicited to the app's discovery sockets on 127.0.0.1. */
	public void announce() {
		byte[] r = discoveryReply();
		try (DatagramSocket s = new DatagramSocket()) {
			InetAddress lo = InetAddress.getByName("127.0.0.1");
			s.send(new DatagramPacket(r, r.length, lo, APP_BROADCAST_PORT));
			s.send(new DatagramPacket(r, r.length, lo, APP_MULTICAST_PORT));
		} catch (IOException e) {
			log("announce: " + e);
		}
	}

	/** A packet after 5 s of quiet starts a round: 2 s later FIRST=1 is announced every 500 ms for 3 s. */
	private void serveSmartConfig(DatagramSocket socket) {
		byte[] buf = new byte[1024];
		while (running) {
			try {
				socket.receive(new DatagramPacket(buf, buf.length));
			} catch (IOException e) {
				continue;
			}
			long now = System.currentTimeMillis();
			boolean newRound = now - lastConfigPacket > 5000;
			lastConfigPacket = now;
			configSeen.countDown();
			if (newRound && !first) {
				log("smart-config packets seen, announcing FIRST=1");
				first = true;
				spawn("standin-announce", () -> {
					pause(2000); // as a device: take the whole cipher and join the network before announcing
					for (int k = 0; k < 6 && running; k++) {
						announce();
						pause(500);
					}
					first = false;
				});
			}
		}
	}

	// ---------------------------------------------------------------- TCP servers

	private void accept(ServerSocket server, final boolean control) {
		while (running) {
			final Socket s;
			try {
				s = server.accept();
			} catch (IOException e) {
				continue;
			}
			keep(s);
			spawn(control ? "standin-client" : "standin-ap-client", () -> {
				try {
					if (control) {
						serveControl(s);
					} else {
						serveAccessPoint(s);
					}
				} catch (IOException e) {
					if (running) {
						log((control ? "control: " : "access point: ") + e);
					}
				} finally {
					closeQuietly(s);
					resources.remove(s);
				}
			});
		}
	}

	private void serveControl(Socket s) throws IOException {
		s.setTcpNoDelay(true);
		OutputStream out = s.getOutputStream();
		clients.add(out);
		try {
			send(out, HEARTBEAT);
			InputStream in = s.getInputStream();
			byte[] buf = new byte[4096];
			int n = 0, r;
			while (running && (r = in.read(buf, n, buf.length - n)) >= 0) {
				n += r;
				List<byte[]> replies = new ArrayList<byte[]>();
				int used = parse(buf, n, replies, true);
				used = used == 0 && n == buf.length ? 1 : used; // a length that never completes
				System.arraycopy(buf, used, buf, 0, n - used);
				n -= used;
				for (byte[] reply : replies) {
					send(out, reply);
				}
			}
		} finally {
			clients.remove(out);
		}
	}

	private void pushLoop() {
		while (running) {
			pause(PUSH_INTERVAL_MS);
			for (OutputStream out : clients) {
				try {
					send(out, statusFrame());
				} catch (IOException e) {
					clients.remove(out);
				}
			}
			publishStatus(statusFrame());
		}
	}

	/** One frame per write, flushed, then a gap so the app does not read two frames as one chunk. */
	private static void send(OutputStream out, byte[] frame) throws IOException {
		synchronized (out) {
			out.write(frame);
			out.flush();
			pause(50);
		}
	}

	/** Wi-Fi list with status scanning, "end"; reads {"SSID":…,"PW":…}; connecting, "end"; closes. */
	private void serveAccessPoint(Socket s) throws IOException {
		s.setSoTimeout(60000);
		Writer w = new OutputStreamWriter(s.getOutputStream(), UTF8);
		StringBuilder list = new StringBuilder();
		for (String id : wifiList) {
			list.append(list.length() == 0 ? "" : ",").append("{\"ssid\":").append(quote(id)).append('}');
		}
		w.write("{\"wifilist\":[" + list + "],\"status\":\"scanning\"}\nend\n");
		w.flush();
		BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF8));
		String line;
		do {
			line = r.readLine();
		} while (line != null && !line.contains("{"));
		if (line != null) {
			password = jsonString(line, "PW");
			ssid = jsonString(line, "SSID");
			accessPointMode = false;
			log("access point got SSID \"" + ssid + "\"");
			w.write("{\"status\":\"connecting\"}\nend\n");
			w.flush();
		}
	}

	private static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				b.append('\\').append(ch);
			} else {
				b.append(ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
			}
		}
		return b.append('"').toString();
	}

	/** The string value of "key" in a flat JSON object; null when absent or not a string. */
	static String jsonString(String json, String key) {
		Matcher m = Pattern.compile(Pattern.quote(quote(key)) + "\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		if (!m.find()) {
			return null;
		}
		String v = m.group(1);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < v.length(); i++) {
			char ch = v.charAt(i);
			if (ch == '\\' && v.charAt(i + 1) == 'u') {
				ch = (char) Integer.parseInt(v.substring(i + 2, i + 6), 16);
				i += 5;
			} else if (ch == '\\') {
				ch = v.charAt(++i);
				ch = "bfnrt".indexOf(ch) < 0 ? ch : "\b\f\n\r\t".charAt("bfnrt".indexOf(ch));
			}
			b.append(ch);
		}
		return b.toString();
	}

	// ---------------------------------------------------------------- MQTT

	/** Connects as the device: takes nodes/<uid>/cmd, answers on nodes/<uid>/status, "on" on nodes/<uid>/alive. */
	public void startMqtt(String brokerUrl) throws Exception {
		synchronized (mqttLock) {
			stopMqtt();
			final String base = "nodes/" + uid + "/";
			MqttClient c = new MqttClient(brokerUrl, "standin-" + uid, new MemoryPersistence());
			MqttConnectOptions o = new MqttConnectOptions();
			o.setCleanSession(true);
			o.setWill(base + "alive", "off".getBytes(UTF8), 1, true);
			final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
				Thread t = new Thread(r, "standin-mqtt");
				t.setDaemon(true);
				return t;
			});
			c.connect(o);
			mqttWorker = worker;
			mqtt = c;
			c.subscribe(base + "cmd", 2, (topic, message) -> worker.execute(() -> {
				List<byte[]> replies = new ArrayList<byte[]>();
				parse(message.getPayload(), message.getPayload().length, replies, false);
				for (byte[] reply : replies) {
					publishStatus(reply);
				}
			}));
			c.publish(base + "alive", "on".getBytes(UTF8), 1, true);
			log("mqtt connected to " + brokerUrl);
		}
	}

	/** Publishes "off" (retained) on nodes/<uid>/alive and disconnects. */
	public void stopMqtt() {
		synchronized (mqttLock) {
			MqttClient c = mqtt;
			mqtt = null;
			if (c == null) {
				return;
			}
			try {
				if (c.isConnected()) {
					c.publish("nodes/" + uid + "/alive", "off".getBytes(UTF8), 1, true);
					c.disconnect(2000);
				}
				c.close(true);
			} catch (Exception e) {
				log("mqtt stop: " + e);
			}
			mqttWorker.shutdownNow();
		}
	}

	public boolean isMqttConnected() {
		MqttClient c = mqtt;
		return c != null && c.isConnected();
	}

	private void publishStatus(byte[] frame) {
		MqttClient c = mqtt;
		try {
			if (c != null && c.isConnected()) {
				c.publish("nodes/" + uid + "/status", frame, 1, false);
			}
		} catch (Exception e) {
			log("mqtt publish: " + e);
		}
	}

	// ---------------------------------------------------------------- helpers

	private ServerSocket serverSocket(int port) throws IOException {
		ServerSocket s = new ServerSocket();
		keep(s);
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(port));
		return s;
	}

	private MulticastSocket multicastSocket(int port, String... groups) throws IOException {
		MulticastSocket s = new MulticastSocket(port);
		keep(s);
		try {
			for (String g : groups) {
				s.joinGroup(InetAddress.getByName(g));
			}
		} catch (IOException e) {
			log("cannot join multicast groups on " + port + ": " + e);
		}
		return s;
	}

	/** Closed by stop(); closed at once when already stopped. */
	private void keep(Closeable c) {
		resources.add(c);
		if (!running) {
			closeQuietly(c);
		}
	}

	private void spawn(String name, final Runnable r) {
		Thread t = new Thread(() -> {
			try {
				r.run();
			} finally {
				threads.remove(Thread.currentThread());
			}
		}, name);
		t.setDaemon(true);
		threads.add(t);
		t.start();
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void closeQuietly(Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// closing anyway
		}
	}

	private void log(String msg) {
		System.out.println("[standin " + uid + "] " + msg);
	}

	/** Starts one stand-in (MAC AC:CF:23:00:1A:2B, "Living room"); an argument is an MQTT broker URL. */
	public static void main(String[] args) throws Exception {
		final StandInAirConditioner ac = new StandInAirConditioner(
				new byte[] { (byte) 0xAC, (byte) 0xCF, 0x23, 0x00, 0x1A, 0x2B }, "Living room");
		if (args.length > 0) {
			ac.setProtocol(PROTOCOL_TCP_MQTT);
		}
		ac.start();
		if (args.length > 0) {
			ac.startMqtt(args[0]);
		}
		Runtime.getRuntime().addShutdownHook(new Thread(ac::stop));
		System.out.println("stand-in air conditioner " + ac.getUid() + ", access point " + ac.getApSsid());
		new CountDownLatch(1).await();
	}
}
